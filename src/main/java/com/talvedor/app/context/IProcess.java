/*
 * Binder interface in the AIDL-generated style with one call, getSystemContext, which returns a
 * Bundle or null. The serving side extends Stub and implements the call, and onTransact unpacks
 * incoming transactions for it; clients get an IProcess from Stub.asInterface, which returns the
 * local object in the same process and otherwise a Proxy. The Proxy writes the interface token,
 * transacts, and reads back a presence flag followed by the Bundle, the same layout onTransact
 * writes. When the remote side does not handle the call, the Proxy falls back to a default
 * implementation registered once through setDefaultImpl.
 */
package com.talvedor.app.context;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IProcess extends IInterface {
    Bundle getSystemContext() throws RemoteException;

    abstract class Stub extends Binder implements IProcess {
        /**
         * Must match the token the Proxy writes and the name getInterfaceDescriptor returns, both
         * repeated as literals below.
         */
        private static final String DESCRIPTOR = "com.talvedor.app.context.IProcess";
        /**
         * Equals IBinder.FIRST_CALL_TRANSACTION, the first code available to user-defined calls.
         */
        static final int TRANSACTION_GET_SYSTEM_CONTEXT = 1;

        public Stub() {
            // attachInterface lets queryLocalInterface return this object to callers in the same
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IProcess asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IProcess)) {
                return new Proxy(obj);
            }
            return (IProcess) queryLocalInterface;
        }

        public static IProcess getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can be set only once: any call after a successful one throws, even with a null argument,
         * while a first call with null returns false and sets nothing.
         */
        public static boolean setDefaultImpl(IProcess iProcess) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iProcess == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iProcess;
                return true;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor; any other unknown code goes
            // to Binder's default handling.
            if (code != TRANSACTION_GET_SYSTEM_CONTEXT) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // enforceInterface throws a SecurityException if the caller's token differs from
            // DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            Bundle systemContext = getSystemContext();
            reply.writeNoException();
            if (systemContext != null) {
                // Flag 1 and then the Bundle, or flag 0 for null; the Proxy reads the flag before
                // deciding whether to read a Bundle.
                reply.writeInt(1);
                systemContext.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IProcess {

            public static IProcess sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public Bundle getSystemContext() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Bundle _result;
                try {
                    data.writeInterfaceToken("com.talvedor.app.context.IProcess");
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_GET_SYSTEM_CONTEXT, data, reply, 0);
                    // transact returns false when the remote side does not handle the code; only
                    // then, and only with a default registered, is the local default used.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().getSystemContext();
                        return _result;
                    }

                    // Rethrows an exception the remote side wrote in place of writeNoException.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        _result = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Runs on the default-implementation return path as well.
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            public String getInterfaceDescriptor() {
                return "com.talvedor.app.context.IProcess";
            }
        }
    }

    /**
     * Implementation with no binder and a null Bundle result, so callers receive null from
     * getSystemContext.
     */
    class DefaultImpl implements IProcess {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public Bundle getSystemContext() throws RemoteException {
            return null;
        }
    }
}
