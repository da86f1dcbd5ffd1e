/*
 * Covers two roles. The outer service runs in the host process: it unpacks a guest service intent
 * from an IntentPacket, asks ServiceAndProviderHooks.startComponentIntent for the intent to start,
 * starts it, and stops itself for that start id. SlotService runs inside a stub process and, after
 * registering itself in onCreate, forwards every start, stop, bind and unbind to that process's
 * ServiceManager. The hundred empty subclasses differ only by class name.
 */
package com.talvedor.app.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.handler.AppProcess;
import com.talvedor.vms.handler.ServiceAndProviderHooks;
import com.talvedor.vms.handler.ServiceManager;

/**
 * In the host process, takes a guest PendingIntent for a service (wrapped by IntentPacket) and
 * starts the guest service for its user. Its nested P0..P99 run in the stub process slots and host
 * the guest's services there (AppRequest.getComponentName).
 */
public class StubService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            IntentPacket packet = IntentPacket.fromIntent(intent);
            if (packet.hasIntent()) {
                // The host's own uid is passed as the caller, with "startService" naming the
                // operation. A null result means there is nothing to start, and the request is
                // dropped.
                Intent target = ServiceAndProviderHooks.startComponentIntent(packet.intent, Process.myUid(),
                        packet.userId, "startService", null, 0);
                if (target != null) {
                    startService(target);
                }
            }
        }
        // stopSelf(startId) stops the service only if no newer start request has arrived, so an
        // intent delivered meanwhile is still handled before the service goes away.
        stopSelf(startId);
        // NOT_STICKY keeps the system from recreating this service with a null intent after it is
        // killed. Each request is handled once.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding to the host-side service is not supported.
        return null;
    }

    /**
     * The stub service of a slot: start, stop and bind requests go to the process's ServiceManager.
     */
    public static class SlotService extends StubService {

        /**
         * The ServiceManager is looked up on every call from the process's AppProcess instance,
         * which startHost creates in stub processes.
         */
        private ServiceManager getServiceManager() {
            return AppProcess.getInstance().getServiceManager();
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Android always calls onCreate before onStartCommand or onBind, so registering here
            // gives the ServiceManager this service before the first request reaches it.
            getServiceManager().setService(this);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // A null intent carries no request to forward.
            if (intent == null) {
                return START_NOT_STICKY;
            }
            // Stop requests arrive as start commands tagged with the "stopService" action. Both
            // branches return the ServiceManager's start mode, so it decides whether the system
            // restarts this slot.
            if ("stopService".equals(intent.getAction())) {
                return getServiceManager().stopService(intent);
            }
            return getServiceManager().startService(intent, flags);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Android calls onBind only once for intents that compare equal and reuses the
            // returned binder for later binds of such intents.
            return getServiceManager().bindService(IntentPacket.fromIntent(intent));
        }

        @Override
        public boolean onUnbind(Intent intent) {
            getServiceManager().unbindService(IntentPacket.fromIntent(intent));
            // Returning false tells Android not to call onRebind when clients bind again.
            return false;
        }
    }

    /**
     * P0 through P99 are empty subclasses that behave exactly like SlotService. Only their class
     * names differ.
     */
    public static class P0 extends SlotService {
    }

    public static class P1 extends SlotService {
    }

    public static class P2 extends SlotService {
    }

    public static class P3 extends SlotService {
    }

    public static class P4 extends SlotService {
    }

    public static class P5 extends SlotService {
    }

    public static class P6 extends SlotService {
    }

    public static class P7 extends SlotService {
    }

    public static class P8 extends SlotService {
    }

    public static class P9 extends SlotService {
    }

    public static class P10 extends SlotService {
    }

    public static class P11 extends SlotService {
    }

    public static class P12 extends SlotService {
    }

    public static class P13 extends SlotService {
    }

    public static class P14 extends SlotService {
    }

    public static class P15 extends SlotService {
    }

    public static class P16 extends SlotService {
    }

    public static class P17 extends SlotService {
    }

    public static class P18 extends SlotService {
    }

    public static class P19 extends SlotService {
    }

    public static class P20 extends SlotService {
    }

    public static class P21 extends SlotService {
    }

    public static class P22 extends SlotService {
    }

    public static class P23 extends SlotService {
    }

    public static class P24 extends SlotService {
    }

    public static class P25 extends SlotService {
    }

    public static class P26 extends SlotService {
    }

    public static class P27 extends SlotService {
    }

    public static class P28 extends SlotService {
    }

    public static class P29 extends SlotService {
    }

    public static class P30 extends SlotService {
    }

    public static class P31 extends SlotService {
    }

    public static class P32 extends SlotService {
    }

    public static class P33 extends SlotService {
    }

    public static class P34 extends SlotService {
    }

    public static class P35 extends SlotService {
    }

    public static class P36 extends SlotService {
    }

    public static class P37 extends SlotService {
    }

    public static class P38 extends SlotService {
    }

    public static class P39 extends SlotService {
    }

    public static class P40 extends SlotService {
    }

    public static class P41 extends SlotService {
    }

    public static class P42 extends SlotService {
    }

    public static class P43 extends SlotService {
    }

    public static class P44 extends SlotService {
    }

    public static class P45 extends SlotService {
    }

    public static class P46 extends SlotService {
    }

    public static class P47 extends SlotService {
    }

    public static class P48 extends SlotService {
    }

    public static class P49 extends SlotService {
    }

    public static class P50 extends SlotService {
    }

    public static class P51 extends SlotService {
    }

    public static class P52 extends SlotService {
    }

    public static class P53 extends SlotService {
    }

    public static class P54 extends SlotService {
    }

    public static class P55 extends SlotService {
    }

    public static class P56 extends SlotService {
    }

    public static class P57 extends SlotService {
    }

    public static class P58 extends SlotService {
    }

    public static class P59 extends SlotService {
    }

    public static class P60 extends SlotService {
    }

    public static class P61 extends SlotService {
    }

    public static class P62 extends SlotService {
    }

    public static class P63 extends SlotService {
    }

    public static class P64 extends SlotService {
    }

    public static class P65 extends SlotService {
    }

    public static class P66 extends SlotService {
    }

    public static class P67 extends SlotService {
    }

    public static class P68 extends SlotService {
    }

    public static class P69 extends SlotService {
    }

    public static class P70 extends SlotService {
    }

    public static class P71 extends SlotService {
    }

    public static class P72 extends SlotService {
    }

    public static class P73 extends SlotService {
    }

    public static class P74 extends SlotService {
    }

    public static class P75 extends SlotService {
    }

    public static class P76 extends SlotService {
    }

    public static class P77 extends SlotService {
    }

    public static class P78 extends SlotService {
    }

    public static class P79 extends SlotService {
    }

    public static class P80 extends SlotService {
    }

    public static class P81 extends SlotService {
    }

    public static class P82 extends SlotService {
    }

    public static class P83 extends SlotService {
    }

    public static class P84 extends SlotService {
    }

    public static class P85 extends SlotService {
    }

    public static class P86 extends SlotService {
    }

    public static class P87 extends SlotService {
    }

    public static class P88 extends SlotService {
    }

    public static class P89 extends SlotService {
    }

    public static class P90 extends SlotService {
    }

    public static class P91 extends SlotService {
    }

    public static class P92 extends SlotService {
    }

    public static class P93 extends SlotService {
    }

    public static class P94 extends SlotService {
    }

    public static class P95 extends SlotService {
    }

    public static class P96 extends SlotService {
    }

    public static class P97 extends SlotService {
    }

    public static class P98 extends SlotService {
    }

    /**
     * P99 is the last of the hundred classes.
     */
    public static class P99 extends SlotService {
    }
}
