/*
 * Declares the core activity manager binder. BaseStub is the base that service objects extend: it
 * answers the interface query itself and hands every other code to RemoteBinder.onTransact with
 * this interface's class. Stub only turns an IBinder back into the interface through
 * RemoteBinder.asInterface.
 */
package com.talvedor.vms.handler.activity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talvedor.app.context.AppActivityManager;
import com.talvedor.vms.handler.RemoteBinder;

/**
 * Binder interface of the core's activity manager; its calls are those of AppActivityManager.
 * Binders the service hands out (ActivityRecord, ProcessToken) come back to it as the same local
 * objects.
 */
public interface ActivityManagerBase extends IInterface, AppActivityManager {

    /**
     * Declared on the interface, so BaseStub's attachInterface and Stub's lookup use the same
     * value.
     */
    String DESCRIPTOR = "com.talvedor.vms.handler.activity.ActivityManagerBase";

    abstract class BaseStub extends Binder implements ActivityManagerBase {

        /**
         * Attaching under DESCRIPTOR lets queryLocalInterface on this binder return the object
         * itself rather than a proxy.
         */
        public BaseStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes that RemoteBinder does not handle fall back to the default handling in Binder.
            return RemoteBinder.onTransact(this, ActivityManagerBase.class, DESCRIPTOR, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }

    final class Stub {
        /**
         * The private constructor means Stub is never instantiated; it only holds the static
         * asInterface.
         */
        private Stub() {
        }

        public static ActivityManagerBase asInterface(IBinder obj) {
            return RemoteBinder.asInterface(obj, DESCRIPTOR, ActivityManagerBase.class);
        }
    }
}
