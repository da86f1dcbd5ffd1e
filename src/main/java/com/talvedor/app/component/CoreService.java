/*
 * Bound service whose binder hands the process start information held by ProcessManager to clients
 * over the IProcess interface. It also attaches NotificationService when it is created.
 */
package com.talvedor.app.component;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.talvedor.app.context.IProcess;
import com.talvedor.vms.handler.activity.ProcessManager;

public class CoreService extends Service {
    Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return new IProcess.Stub() {
            @Override
            public Bundle getSystemContext() throws RemoteException {
                return ProcessManager.getInstance().getStartInfo();
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationService.attach(this);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the last intent.
        return Service.START_STICKY;
    }
}
