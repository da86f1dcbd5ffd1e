/*
 * Declares the binder contract for the core's package manager, reusing PackageManagerHost's
 * methods, and a Stub base class that a server-side implementation extends. asInterface turns a
 * received IBinder into a callable IPackageProcess through RemoteBinder. onTransact answers the
 * descriptor query itself and hands every other transaction code to RemoteBinder. It falls back to
 * Binder's default handling only when RemoteBinder returns false.
 */
package com.talvedor.vms.handler.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talvedor.app.context.PackageManagerHost;
import com.talvedor.vms.handler.RemoteBinder;

/**
 * Binder interface of the core's package manager; its calls are those of PackageManagerHost.
 */
public interface IPackageProcess extends IInterface, PackageManagerHost {

    abstract class Stub extends Binder implements IPackageProcess {
        /**
         * Both ends match on this exact string: attachInterface registers it, and asInterface and
         * RemoteBinder.onTransact compare against it.
         */
        static final String DESCRIPTOR = "com.talvedor.vms.handler.pm.IPackageProcess";

        public Stub() {
            // Registering under DESCRIPTOR lets Binder.queryLocalInterface(DESCRIPTOR) return this
            // same object inside this process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPackageProcess asInterface(IBinder obj) {
            return RemoteBinder.asInterface(obj, DESCRIPTOR, IPackageProcess.class);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered here with the descriptor, so a caller can check
            // which interface the binder carries before calling anything else.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return RemoteBinder.onTransact(this, IPackageProcess.class, DESCRIPTOR, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }
}
