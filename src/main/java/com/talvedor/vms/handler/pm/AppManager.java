/*
 * Makes the JobSyncManager calls reachable over Android Binder. A service extends Stub and
 * implements those calls, and clients turn an IBinder back into an AppManager with
 * Stub.asInterface. Stub answers the descriptor query itself and hands every other transaction to
 * RemoteBinder.onTransact; Binder's own handling runs only when that returns false.
 */
package com.talvedor.vms.handler.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talvedor.app.context.JobSyncManager;
import com.talvedor.vms.handler.RemoteBinder;

/**
 * Binder interface of the core's job, sync, notification and app config manager; its calls are those of JobSyncManager.
 */
public interface AppManager extends IInterface, JobSyncManager {

    abstract class Stub extends Binder implements AppManager {
        static final String DESCRIPTOR = "com.talvedor.vms.handler.pm.AppManager";

        public Stub() {
            // Registers this object under DESCRIPTOR, so a queryLocalInterface call with that
            // descriptor in the same process returns this object.
            attachInterface(this, DESCRIPTOR);
        }

        public static AppManager asInterface(IBinder obj) {
            return RemoteBinder.asInterface(obj, DESCRIPTOR, AppManager.class);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface this binder serves, so it is answered
            // here with DESCRIPTOR before the generic dispatch runs.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return RemoteBinder.onTransact(this, AppManager.class, DESCRIPTOR, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }
}
