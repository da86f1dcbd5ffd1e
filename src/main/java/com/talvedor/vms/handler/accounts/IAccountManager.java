/*
 * Declares the core account binder and its stub. Every transaction other than the interface query
 * goes to RemoteBinder.onTransact, together with this interface's class and DESCRIPTOR.
 * asInterface goes through the same helper.
 */
package com.talvedor.vms.handler.accounts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talvedor.vms.handler.RemoteBinder;

/**
 * Binder interface of the core's account service.
 */
public interface IAccountManager extends IInterface {

    abstract class AccountManagerStub extends Binder implements IAccountManager {
        static final String DESCRIPTOR = "com.talvedor.vms.handler.accounts.IAccountManager";

        public AccountManagerStub() {
            // attachInterface makes queryLocalInterface(DESCRIPTOR) on this binder return the stub
            // itself.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountManager asInterface(IBinder obj) {
            return RemoteBinder.asInterface(obj, DESCRIPTOR, IAccountManager.class);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface query is answered here with DESCRIPTOR, before RemoteBinder is
            // consulted.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes that RemoteBinder does not handle fall back to the default handling in Binder.
            return RemoteBinder.onTransact(this, IAccountManager.class, DESCRIPTOR, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }
}
