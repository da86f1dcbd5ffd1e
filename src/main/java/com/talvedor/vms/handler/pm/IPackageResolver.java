/*
 * Declares the binder contract for the core's component resolver, with ComponentResolver supplying
 * its methods, plus a Stub base for the implementing side. On the calling side, asInterface wraps
 * an IBinder through RemoteBinder. On the serving side, onTransact replies to the descriptor query
 * directly and routes every other code through RemoteBinder. Binder's own onTransact runs only
 * when RemoteBinder does not handle the code.
 */
package com.talvedor.vms.handler.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talvedor.app.context.ComponentResolver;
import com.talvedor.vms.handler.RemoteBinder;

/**
 * Binder interface of the core's component resolver; its calls are those of ComponentResolver.
 */
public interface IPackageResolver extends IInterface, ComponentResolver {

    abstract class Stub extends Binder implements IPackageResolver {
        /**
         * This must equal the string used by the calling side, because both attachInterface and
         * RemoteBinder key on it.
         */
        static final String DESCRIPTOR = "com.talvedor.vms.handler.pm.IPackageResolver";

        public Stub() {
            // After this call, Binder.queryLocalInterface(DESCRIPTOR) finds this object, so a
            // lookup in the same process can skip the binder.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPackageResolver asInterface(IBinder obj) {
            return RemoteBinder.asInterface(obj, DESCRIPTOR, IPackageResolver.class);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is handled before RemoteBinder sees the code, so it never
            // depends on RemoteBinder's dispatch.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return RemoteBinder.onTransact(this, IPackageResolver.class, DESCRIPTOR, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }
}
