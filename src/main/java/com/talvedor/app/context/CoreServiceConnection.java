/*
 * Binds the host app's CoreService and exposes the Bundle that service returns from
 * getSystemContext, which callers reach through ServiceLocator. bindCoreService builds the service
 * intent, creates two notification channels on Android O and above, and binds with
 * BIND_AUTO_CREATE. onServiceConnected wraps the binder as IProcess, hands the raw binder to
 * ServiceProxy and pushes the context into ServiceLocator. fetchSystemContext polls while the
 * connection is not ready, and onServiceConnected wakes a thread waiting in that loop through the
 * shared waitCount and this object's monitor.
 */
package com.talvedor.app.context;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.talvedor.app.component.CoreService;

import java.util.concurrent.atomic.AtomicInteger;

public class CoreServiceConnection implements ServiceConnection {

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; readers copy it to
     * a local before use so a disconnect between the null check and the call cannot clear it under
     * them.
     */
    IProcess coreService = null;
    Intent serviceIntent;
    /**
     * Set once bindService returns without throwing; nothing here resets it, so fetchSystemContext
     * starts a bind only while it is false.
     */
    boolean bound = false;
    /**
     * Counts threads currently inside the timed wait in fetchSystemContext; onServiceConnected
     * calls notify only when it is above zero.
     */
    volatile AtomicInteger waitCount = new AtomicInteger(0);

    public void createNotificationChannel(Context context, String channelId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create a notification manager object.
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels are only available in OREO and higher.
            // So, add a check on SDK version.
            if (android.os.Build.VERSION.SDK_INT >=
                    android.os.Build.VERSION_CODES.O&&notificationManager.getNotificationChannel(channelId)==null) {

                // Create the NotificationChannel with all the parameters.
                NotificationChannel notificationChannel = new NotificationChannel(channelId,channelId,
                        NotificationManager.IMPORTANCE_HIGH);

                // The channel is created silent and without a badge; its id doubles as its visible
                // name.
                notificationChannel.setSound(null, null);
                notificationChannel.setShowBadge(false);
                try {
                    notificationManager.createNotificationChannel(notificationChannel);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    }

    public void bindCoreService() {
        if(serviceIntent == null) {
            serviceIntent = new Intent();
            // Without an intent from setServiceIntent, the target is CoreService inside the host's
            // own package.
            ComponentName name = new ComponentName(HostContext.getInstance().getPackageName(), CoreService.class.getName());
            serviceIntent.setComponent(name);
        }

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            createNotificationChannel(HostContext.getInstance(), DockerConstants.KEY_DAEMON);
            createNotificationChannel(HostContext.getInstance(),DockerConstants.KEY_DEFAULT);
        }
        try {
            // Binding is asynchronous: bindService returns before onServiceConnected delivers the
            // binder, which is why fetchSystemContext has to poll.
            HostContext.getInstance().bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
            bound = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        coreService = IProcess.Stub.asInterface(service);
        ServiceProxy.setCoreBinder(service);
        try {
            ServiceLocator.setSystemContext(coreService.getSystemContext());
            // notify wakes a single waiting thread; any other waiter resumes only when its 100 ms
            // wait times out.
            if(waitCount.get()>0) {
                synchronized (this) {
                    notify();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        coreService = null;
    }

    public void setServiceIntent(Intent coreServiceIntent) {
        this.serviceIntent = coreServiceIntent;
    }

    Bundle fetchSystemContext(){
        Bundle systemContext = null;
        // Fast path: with a live connection one remote call answers, and a RemoteException yields
        // null with no retry.
        IProcess service = coreService;
        if(service != null) {
            try {
                systemContext = service.getSystemContext();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return systemContext;
        }
        if(!bound) {
            bindCoreService();
        }
        // Retry until the service is connected or the provider answers
        int iRetry = 10;
        // Ten rounds, each ending in a wait of up to 100 ms, bound the stall to about one second
        // plus the provider calls; after the last round the last provider result, possibly null,
        // is returned.
        while (iRetry-->0){
            IProcess connected = coreService;
            if(connected!=null) {
                try {
                    systemContext = connected.getSystemContext();
                    return systemContext;
                }catch (RemoteException e){
                    e.printStackTrace();
                }
            }
            // Fallback through the core provider authority with method get and arg service; a
            // non-null Bundle ends the loop even if the binder never connects.
            systemContext = HostContext.getInstance().callProvider(HostContext.getInstance().getCoreProviderAuthority(), "get", "service", new Bundle(), 3);
            if(systemContext!=null)
                return systemContext;
            synchronized (this) {
                try {
                    // The increment happens inside the lock before wait, and finally undoes it
                    // even on interrupt, so waitCount stays balanced.
                    waitCount.incrementAndGet();
                    wait(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }finally {
                    waitCount.decrementAndGet();
                }
            }
        }
        return systemContext;
    }

}
