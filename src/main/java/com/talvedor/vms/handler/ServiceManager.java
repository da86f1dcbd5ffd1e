/*
 * Runs an app's services inside this process, with one ServiceRecord per component in a concurrent
 * map. startService and bindService find or create the record, have AppProcess create the Service
 * instance on first use, then start or bind it. unbindService and stopService only look up an
 * existing record. A record is destroyed and removed once it is not started and no client is
 * bound. stopIfIdle stops hostService when that empties the map, so setService must have run by
 * then. ConnectionRecords group clients whose intents are filter-equal and track whether the next
 * bind calls onBind or onRebind.
 */
package com.talvedor.vms.handler;

import android.app.ActivityManager;
import android.app.IServiceConnection;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.SystemClock;
import android.util.ArraySet;

import com.talvedor.app.context.HostContext;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.helper.AppLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {

    final HostContext context;
    final AppProcess process;
    final Handler handler;
    /**
     * Set through setService; stopIfIdle calls stopSelf on it when the last record is removed.
     */
    Service hostService;

    private final ConcurrentHashMap<ComponentName, ServiceRecord> records = new ConcurrentHashMap<ComponentName, ServiceRecord>();

    /**
     * Each client is registered with its ConnectionRecord as cookie. When a client dies, the work
     * is posted to handler. It removes that client and destroys the service if the service is no
     * longer started or bound.
     */
    private RemoteCallbackList<IServiceConnection> connectionCallbacks = new RemoteCallbackList<IServiceConnection>() {
        @Override
        public void onCallbackDied(final IServiceConnection connection, final Object cookie) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppLog.logDebug("getServices mConnectionCallbackList: " + android.os.Process.myTid());
                    ConnectionRecord record = (ConnectionRecord) cookie;
                    if (record.removeConnection(connection)) {
                        record.destroyIfUnused();
                    }
                }
            });
        }
    };


    public ServiceManager(HostContext context, AppProcess process,
                          Handler handler) {
        this.context = context;
        this.process = process;
        this.handler = handler;

    }

    /**
     * Starts the service described by the packed intent inside this process.
     */
    public int startService(Intent intent, int flag) {
        IntentPacket packet = IntentPacket.fromIntent(intent);
        // Without an intent in the packet, nothing is created and START_NOT_STICKY is returned.
        if (!packet.hasIntent()) {
            return Service.START_NOT_STICKY;
        }
        ServiceRecord serviceRecord = getServiceRecord(IntentPacket.getComponentName(packet.resolveInfo), true);
        if (!serviceRecord.createService(packet.resolveInfo.serviceInfo, packet.userId)) {
            return Service.START_NOT_STICKY;
        }

        // startId is post-incremented, and onStart adds 1. So the first start hands 1 to the
        // service and leaves this.startId at 1, and a later stopServiceToken(1) matches it.
        int start = serviceRecord.onStart(packet.intent, flag, serviceRecord.startId++);
        // START_STICKY becomes START_REDELIVER_INTENT; any other result is returned unchanged.
        if (start == Service.START_STICKY) {
            return Service.START_REDELIVER_INTENT;
        }
        return start;

    }

    public void unbindService(IntentPacket intentPacket) {

        // canCreate is false, so unbinding a component with no record does nothing.
        ServiceRecord serviceRecord = getServiceRecord(
                IntentPacket.getComponentName(intentPacket.resolveInfo), false);
        if (serviceRecord != null) {
            serviceRecord.unbind(
                    IServiceConnection.Stub.asInterface(intentPacket.binder), intentPacket.intent);
        }
    }

    /**
     * The service stops only if no client is still bound. startId -1 with fore=true clears the
     * started flag whatever the latest start id is. Every path returns START_NOT_STICKY.
     */
    public int stopService(Intent intent) {
        AppLog.logDebug("stopService in service" + intent);
        IntentPacket packet = IntentPacket.fromIntent(intent);
        if (!packet.hasIntent()) {
        } else {
            ServiceRecord serviceRecord = getServiceRecord(
                    IntentPacket.getComponentName(packet.resolveInfo), false);
            if (serviceRecord == null) {
                return Service.START_NOT_STICKY;
            }
            // startId -1 with fore=true always clears the started flag before the idle check.
            serviceRecord.stopIfIdle(-1, true);
        }
        AppLog.logDebug("stopService in service ok" + intent);
        return Service.START_NOT_STICKY;
    }


    public IBinder bindService(IntentPacket intentPacket) {

        ServiceRecord record = getServiceRecord(
                IntentPacket.getComponentName(intentPacket.resolveInfo), true);

        // Returns null when AppProcess cannot create the service instance.
        if (!record.createService(intentPacket.resolveInfo.serviceInfo, intentPacket.userId)) {
            return null;
        }
        return record.bindConnection(
                IServiceConnection.Stub.asInterface(intentPacket.binder),
                intentPacket.intent);
    }


    public ServiceRecord getServiceRecord(ComponentName componentName, boolean canCreate) {
        ServiceRecord record = records.get(componentName);
        if (record == null && canCreate) {
            record = new ServiceRecord(componentName);
            // putIfAbsent means two threads racing on one component end up sharing one record; the
            // losing new record is discarded.
            ServiceRecord origin = records.putIfAbsent(componentName, record);
            if (origin != null) {
                record = origin;
            }
        }
        return record;
    }

    public ArrayList<ActivityManager.RunningServiceInfo> getRunningServices() {
        AppLog.logDebug("getServices app process getRunningServiceInfos");
        // Each record is copied into a fresh RunningServiceInfo. clientCount is copied as stored,
        // not recomputed as toRunningInfo does.
        ArrayList<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>(
                records.size());
        Iterator<ServiceRecord> it = records.values().iterator();
        while (it.hasNext()) {
            ServiceRecord si = it.next();
            ActivityManager.RunningServiceInfo rsi = new ActivityManager.RunningServiceInfo();
            rsi.pid = si.pid;
            rsi.uid = si.uid;
            rsi.activeSince = si.activeSince;
            rsi.lastActivityTime = si.lastActivityTime;
            rsi.clientCount = si.clientCount;
            rsi.service = si.service;
            rsi.started = si.started;
            rsi.process = si.process;
            running.add(rsi);
        }
        return running;
    }

    public void setService(Service service) {
        this.hostService = service;
    }

    /**
     * Extends RunningServiceInfo so its public fields, such as started, pid and activeSince, hold
     * this record's live state.
     */
    public class ServiceRecord extends ActivityManager.RunningServiceInfo {
        public final List<ConnectionRecord> connections = new ArrayList<ConnectionRecord>();
        public Service serviceInstance;
        public int startId;
        /**
         * Passed to AppProcess when the service is created; ServiceToken lets stopServiceToken
         * reach this record.
         */
        private Binder token = new ServiceToken(this);

        public ServiceRecord(ComponentName componentName) {
            super();
            uid = context.getAppUid();
            process = context.getAppProcessName();
            pid = android.os.Process.myPid();
            service = componentName;
            lastActivityTime = SystemClock.uptimeMillis();
            activeSince = SystemClock.elapsedRealtime();
        }


        public synchronized boolean isStoppable() {
            // True only when an instance exists, the started flag is clear, and every connection
            // record has no clients.
            return serviceInstance != null && !started && hasNoConnections();
        }

        public int getClientCount() {
            return connections.size();
        }

        public ActivityManager.RunningServiceInfo toRunningInfo() {
            clientCount = getClientCount();
            return this;
        }

        public IBinder getToken() {
            return token;
        }

        boolean hasNoConnections() {
            // Looks only at client sets, not bind state; an empty list counts as no connections.
            for (ConnectionRecord connection : connections) {
                if (!connection.hasNoConnections()) {
                    return false;
                }
            }
            return true;
        }

        public synchronized void destroyService() {
            // Callers must ensure serviceInstance is not null; destroyIfUnused checks isStoppable
            // first.
            records.remove(service);
            serviceInstance.onDestroy();
            serviceInstance = null;
        }

        synchronized public int onStart(Intent intent, int flag, int startId) {
            // The service's class loader is set so extras holding the app's own classes can be
            // unparcelled.
            intent.setExtrasClassLoader(serviceInstance.getClassLoader());
            lastActivityTime = SystemClock.uptimeMillis();
            started = true;
            return serviceInstance.onStartCommand(intent, flag, startId + 1);
        }


        /**
         * Only the first connection record whose intent filterEquals intent is examined. onUnbind
         * runs when that intent's last client leaves, unless the record is already bind-pending.
         * Its result decides whether the next bind calls onRebind or onBind.
         */
        public synchronized void unbind(IServiceConnection connection, Intent intent) {
            if (serviceInstance == null) {
                return;
            }
            intent.setExtrasClassLoader(serviceInstance.getClassLoader());
            for (ConnectionRecord record : connections) {
                synchronized (record) {
                    if (!record.intent.filterEquals(intent)) {
                        continue;
                    }
                    // Acts only when the connection was actually in this record; otherwise the
                    // loop still stops here.
                    if (record.removeConnection(connection)) {
                        if (record.isUnused()) {
                            record.setRebindState(serviceInstance.onUnbind(intent));
                        }
                        // fore=false leaves the started flag alone, so a started service keeps
                        // running after its last client unbinds.
                        stopIfIdle(-1, false);
                    }
                    break;
                }
            }
        }

        public synchronized boolean createService(ServiceInfo serviceInfo, int userId) {
            // Created once; later calls reuse the instance and return true. Returns false if
            // AppProcess returns null.
            if (serviceInstance == null)
                serviceInstance = AppProcess.getInstance().startService(getToken(), serviceInfo, userId);
            return serviceInstance != null;
        }


        public synchronized boolean onUnbind(Intent intent) {
            return serviceInstance.onUnbind(intent);
        }

        public synchronized void stopIfIdle(int startId, boolean fore) {
            if (fore) {
                // Example: after two starts this.startId is 2. stopServiceToken(1) then returns
                // here unchanged, while stopServiceToken(2) or -1 clears started.
                if (startId == -1 || startId == this.startId) {
                    started = false;
                } else {
                    return;
                }
            }
            if (serviceInstance != null && !started && hasNoConnections()) {
                serviceInstance.onDestroy();
                serviceInstance = null;
                records.remove(service);
                // The host service is stopped only from this path, once no records are left in the
                // map.
                if (records.isEmpty()) {
                    ServiceManager.this.hostService.stopSelf();
                }
            }
        }

        public synchronized IBinder bindConnection(
                IServiceConnection connection, Intent intent) {

            // Needs serviceInstance set; bindService calls createService first.
            intent.setExtrasClassLoader(serviceInstance.getClassLoader());

            lastActivityTime = SystemClock.uptimeMillis();
            for (ConnectionRecord record : connections) {

                // For a filter-equal intent, the cached binder from the first onBind is returned.
                // onRebind or onBind runs only if the record has no clients and the matching state
                // is pending, and any new onBind result is not used.
                if (record.intent.filterEquals(intent)) {
                    AppLog.logDebug("stopService  onBind find in service" + intent);
                    if (record.isRebindPending()) {
                        serviceInstance.onRebind(intent);
                        AppLog.logDebug("stopService  onBind find in service onRebind" + intent);
                    }
                    if (record.isBindPending()) {
                        serviceInstance.onBind(intent);
                        record.resetState();
                    }
                    record.addConnection(connection);
                    connectionCallbacks.register(connection, record);
                    return record.binder;
                }
            }

            // For a new intent, onBind runs once, and its binder is cached for every later client
            // with an equal intent.
            ConnectionRecord record = new ConnectionRecord(this, intent, serviceInstance.onBind(intent));
            connectionCallbacks.register(connection, record);
            record.addConnection(connection);
            connections.add(record);
            return record.binder;
        }
    }

    public class ServiceToken extends Binder {

        ServiceRecord record;

        public ServiceToken(ServiceRecord record) {
            this.record = record;
        }

        public void stopServiceToken(int startId) {
            record.stopIfIdle(startId, true);
            AppLog.logDebug("TokenAction stopService stopServiceToken: " + record);
        }
    }


    /**
     * state values: 0 is none, 1 means onUnbind returned true (the next bind calls onRebind), and
     * 2 means it returned false (the next bind calls onBind).
     */
    public static class ConnectionRecord {
        public final Set<IServiceConnection> connections = new ArraySet<IServiceConnection>();
        public IBinder binder;
        public Intent intent;
        ServiceRecord record;
        private final int stateRebind = 1;
        private final int stateBind = 2;
        private final int stateNone = 0;
        public int state = stateNone;

        public ConnectionRecord(ServiceRecord record, Intent intent,
                                IBinder binder) {
            super();
            this.record = record;
            this.intent = intent;
            this.binder = binder;
        }

        public void destroyIfUnused() {
            // Locks the ServiceRecord, so the stoppable check and destroy happen together with
            // respect to its other synchronized methods.
            synchronized (record) {
                if (record.isStoppable()) {
                    record.destroyService();
                }
            }
        }

        public synchronized boolean removeConnection(IServiceConnection connection) {
            // True only if the connection was present.
            return connections.remove(connection);
        }

        synchronized public boolean isBindPending() {
            return hasNoConnections() && state == stateBind;
        }

        synchronized public boolean isRebindPending() {
            return hasNoConnections() && state == stateRebind;
        }

        synchronized public boolean isUnused() {
            // Excludes stateBind so onUnbind, which already returned false, is not asked again.
            return connections.isEmpty() && state != stateBind;
        }


        public synchronized void resetState() {
            state = 0;
        }

        public synchronized boolean hasNoConnections() {
            return connections.isEmpty();
        }

        public synchronized void addConnection(IServiceConnection connection) {
            connections.add(connection);
        }

        public synchronized void setRebindState(boolean canRebind) {
            state = canRebind ? stateRebind : stateBind;
        }


        public synchronized boolean disconnect(IServiceConnection connection, Intent intent) {

            // Returns true only when the intent is filter-equal and the connection was present.
            // onUnbind runs when the last client leaves, unless the record is already
            // bind-pending.
            if (this.intent.filterEquals(intent) && connections.remove(connection)) {
                if (connections.isEmpty()) {
                    if (state != stateBind) {
                        boolean canRebind = record.onUnbind(intent);
                        state = canRebind ? stateRebind : stateBind;
                    }
                }
                return true;
            }
            return false;
        }
    }
}
