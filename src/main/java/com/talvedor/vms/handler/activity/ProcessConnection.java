/*
 * Tracks one guest process that is reached through a content provider and driven by Bundle calls
 * on a ContentProviderClient. startProcess gets that client, sends a start request, and records
 * the returned pid and application-thread binder. It then links to the binder's death so
 * binderDied can tell the ProcessListener. configure, getRunningServices, fetchBinder and
 * dispatchIntent reuse the same providerClient and return empty or null results until a start has
 * set it. reset clears the client, the start task and the configuring flag and marks the
 * connection stale, and kill does nothing while stale is set.
 */
package com.talvedor.vms.handler.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.talvedor.app.component.CoreService;
import com.talvedor.app.component.PluginHelper;
import com.talvedor.app.config.AppConfig;
import com.talvedor.app.context.AppRequest;
import com.talvedor.app.context.DockerConstants;
import com.talvedor.app.context.HostContext;
import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.handler.pm.parser.PackageConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

final class ProcessConnection extends AppRequest implements ServiceConnection, IBinder.DeathRecipient {

    private static final String TAG = ProcessConnection.class.getSimpleName();
    public ApplicationInfo appInfo;
    public ContentProviderClient providerClient;
    public IInterface remoteInterface;
    public HostContext hostContext;
    public int pid;
    /**
     * Synchronized so isLoaded can query it from any thread; within this class isLoaded only reads
     * it.
     */
    final Set<String> loadedNames = Collections.synchronizedSet(new HashSet<String>());
    public int callingUid;
    private long timestamp = 0;
    /**
     * Starts false; clearStale() and reset() are the only places it changes.
     */
    private volatile AtomicBoolean stale = new AtomicBoolean(false);
    /**
     * Guards configure so that only the first call after construction or reset() sends the config
     * request; reset() sets it back to false so the next start can configure again.
     */
    private AtomicBoolean configuring = new AtomicBoolean(false);
    /**
     * Shared by every concurrent startProcess caller: non-null once a start has been scheduled,
     * and set back to null by reset() so the next startProcess builds a fresh task.
     */
    private volatile FutureTask<IBinder> startTask;
    ProcessListener listener;
    /**
     * Builds a connection from only the host context and a vpid. processName is first the
     * context's prefix followed by the vpid (prefix "p" with vpid 3 gives "p3"), and then
     * setProcessName receives the name from getEnterProcessName.
     */
    public ProcessConnection(HostContext context,ProcessListener processListener,int vpid, boolean helperProcess) {
        super(context);
        this.hostContext = context;
        appInfo = context.getApplicationInfo();

        this.vpid = vpid;
        this.processName = context.getProcessPrefix()+vpid;

        this.running = true;
        this.runtimeExtras = context.getRuntimeExtras();
        this.useHelperProcess = helperProcess;

        this.listener = processListener;
        setProcessName(getProcessName(context));
        setPackageName(context.getPackageNameFor(useHelperProcess));
    }

    /**
     * Fills the connection from the component, its package config and the user. uid is chosen per
     * userId. packageName starts as the app's package, but initConfig later calls setPackageName
     * with the host-side package name from getPackageNameFor.
     */
    public ProcessConnection(HostContext context,ProcessListener listener,ComponentInfo info,int userId,int vpid,int callingUid,
                      PackageConfig config, AppConfig appConfig,List<ProviderInfo> providerInfos) {
        super(context);
        this.hostContext = context;
        appInfo = info.applicationInfo;
        uid = config.getUid(userId);
        this.vpid = vpid;
        this.callingUid = callingUid;
        this.processName = info.processName;
        this.packageName = appInfo.packageName;
        this.useHelperProcess = config.isRunOnPlugin();
        this.publicSourceDir = appInfo.publicSourceDir;
        this.running = true;
        this.enabledForUser = config.isFastInstalled();
        this.label =config.getLabel(userId);
        this.enabled = config.isFastInstalled();
        this.runtimeExtras = context.getRuntimeExtras();
        this.listener = listener;
        initConfig(appConfig,providerInfos);
    }

    /**
     * Refills an existing connection with the same fields the second constructor sets, but keeps
     * vpid, running, runtimeExtras and listener as they were.
     */
    public void init(ComponentInfo info, int userId, int callingUid, PackageConfig config, AppConfig appConfig, List<ProviderInfo> providerInfos){
        this.appInfo = info.applicationInfo;
        this.uid = config.getUid(userId);
        this.callingUid = callingUid;
        this.packageName = appInfo.packageName;
        this.processName = info.processName;
        this.useHelperProcess = config.isRunOnPlugin();
        this.label =config.getLabel(userId);
        this.enabled = config.isFastInstalled();
        this.publicSourceDir = appInfo.publicSourceDir;
        this.enabledForUser = config.isFastInstalled();
        initConfig(appConfig,providerInfos);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    public void binderDied() {
        // Reports a death only while a start task and a client both exist, so a death arriving
        // after reset(), which nulls both, is ignored.
        if(startTask != null && providerClient != null) {
            if(listener != null)listener.onProcessDied(this);
        }
    }

    public Boolean configure(){
        // Only the first caller sends the request. Later callers get true without any remote call,
        // even if the first attempt returned false.
        if(configuring.compareAndSet(false,true)) {
            Log.e(TAG, "config process pid: " + pid + "　　vpid:　" + vpid + "　　processname:" + getProcessName() + "　pkg:" + getPackageName() + " client: " + (providerClient != null));
            if (providerClient != null) {
                Bundle extra = new Bundle();
                // The connection object itself is the parcelled config payload.
                extra.putParcelable(DockerConstants.KEY_CONFIG_APP, this);
                Bundle processResult = hostContext.callClient(providerClient, DockerConstants.KEY_CONFIG_APP,null, extra);
                // Success means only that the remote side returned a non-null Bundle.
                return processResult != null;
            }
            return false;
        }else{
            return true;
        }
    }

    public ContentProviderClient getProviderClient() {
        return providerClient;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<ActivityManager.RunningServiceInfo> getRunningServices() {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        // Returns an empty list when there is no client or the reply lacks the service key.
        if (providerClient != null) {
            Bundle out = hostContext.callClient(providerClient, DockerConstants.KEY_SERVICE,null, null);
            if(out != null && out.containsKey(DockerConstants.KEY_SERVICE)){
                services = out.getParcelableArrayList(DockerConstants.KEY_SERVICE);
            }
        }
        return services;
    }

    public boolean isStale() {
        return this.stale.get();
    }

    /**
     * Acts only while the connection is marked not stale; otherwise the call does nothing.
     */
    public void kill(){
        // Unbinds first, then ends the pid recorded by startProcess: through PluginHelper when the
        // helper process is used, otherwise through Process.killProcess.
        if(!isStale()){
            try {
                HostContext.getInstance().unbindService(ProcessConnection.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(useHelperProcess){
                PluginHelper.killProcess(pid);
            }else {
                try {
                android.os.Process.killProcess(pid);
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }
        }
    }

    public void clearStale(){
        this.stale.set(false);
    }

    public void reset(){
        synchronized (this){
            this.stale.set(true);
            this.configuring.set(false);
            this.startTask = null;
            this.providerClient = null;
        }
    }

    /**
     * Starts the remote process at most once per start task and returns its application-thread
     * binder, or null on failure. The task is created under the lock but run outside it, so
     * waiting callers block in get() rather than on this monitor.
     */
    public IBinder startProcess() {

        boolean toStart = false;
        IBinder binder = null;
        synchronized (this){
            Log.e(TAG, "startProcess process " + getProcessName() +"  " + getProcessName(hostContext));

            // Only the caller that creates the task runs it; others wait for its result.
            if(startTask == null) {
                toStart = true;

                Log.e(TAG, "startProcess process create task " + startTask);

                startTask =
                        new FutureTask<IBinder>(new Callable<IBinder>() {
                            @Override
                            public IBinder call() throws Exception {

                                Log.e(TAG, "startProcess create task " + getProcessName() + "  " + getPackageName() + "  " + getVersion() + "　vpid:" + vpid);
                                // A new attempt clears stale so kill() can act on this process
                                // again.
                                clearStale();

                                // Gets a client for this connection's authority. Without it the
                                // task falls through to reset() and returns null.
                                providerClient = hostContext.acquireClient(getAuthority(), 1);
                                Log.e(TAG, "startProcess create task getContentProviderClient " + providerClient);

                                if (providerClient != null) {
                                    Bundle extra = new Bundle();
                                    // The start request carries an Intent aimed at CoreService in
                                    // the host context.
                                    extra.putParcelable(DockerConstants.KEY_INTENT, new Intent(hostContext, CoreService.class));
                                    Bundle processResult = hostContext.callClient(providerClient, DockerConstants.KEY_START,null, extra);
                                    Log.e(TAG, "startProcess create task invokeProvider " + processResult);

                                    // A null reply counts as a failed start. reset() nulls
                                    // startTask, so a later startProcess call builds a new task
                                    // and tries again.
                                    if(processResult == null){
                                        Log.e(TAG, "startProcess create start task  failed  " + processResult);
                                        ProcessConnection.this.reset();
                                        kill();
                                        return null;
                                    }

                                    // The remote pid comes back under KEY_EXT, and kill() later
                                    // uses it.
                                    pid = processResult.getInt(DockerConstants.KEY_EXT);

                                    IBinder binder = processResult.getBinder(DockerConstants.KEY_APP);
                                    remoteInterface = ActivityThreadHelper.asApplicationThread(binder);

                                    Log.e(TAG, "startProcess process " + getProcessName() + "  " + getPackageName() + "  " + getVersion()  + "　pid:　" + pid + "　vpid:" + vpid);
                                    // Linking to death is what lets binderDied fire when the
                                    // remote process goes away.
                                    binder.linkToDeath(ProcessConnection.this,0);

                                    return binder;
                                }

                                Log.e(TAG, "startProcess get EnterProcess failed"  + getProcessName() + "  " + getPackageName() + "  " + getVersion()  + "　vpid:" + vpid);
                                reset();
                                return null;
                            }
                        }
                        );

            }
        }

        Log.e(TAG, "startProcess process startProcess " + startTask);

        // Only the thread that created the task runs it, on its own thread.
        if(toStart) {
            startTask.run();
        }
        try {
            // startTask is re-checked because reset() may have nulled it meanwhile. get() blocks
            // until run() finishes, and once the task is done every later caller gets the same
            // cached binder until reset().
            if(startTask != null)binder = startTask.get();
            Log.e(TAG, "startProcess process startProcess ok " + startTask);

        } catch (ExecutionException e) {
            // Errors from the task or an interrupted wait are printed, and null is returned.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return binder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;

        ProcessConnection that = (ProcessConnection) o;

        // Equality depends only on processName, so two connections with different vpids or pids
        // but the same name compare equal.
        return processName != null ? processName.equals(that.processName) : that.processName == null;

    }

    public boolean isLoaded(String name) {
        return loadedNames.contains(name);
    }

    /**
     * binderDied calls it when a started process dies; Android delivers binderDied on a binder
     * thread.
     */
    interface ProcessListener{
        void onProcessDied(ProcessConnection connection);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean launchApp(HostContext context) {
        // Uses the launch intent of the context's plugin package. Returns false when that package
        // has no launch intent or startActivity throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPluginPackage());
        if(intent != null) {
            try {
                context.startActivity(intent);
                return true;
            }catch (Exception e){
                Log.d(TAG, " err: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return false;
    }

    public void initConfig(AppConfig appConfig, List<ProviderInfo> providerInfos){
        // bootstrap runs first, then providers and names are set, and ProcessToken is created
        // last, after the process and package names are in place.
        bootstrap(appConfig);

        setProviders(providerInfos);
        setProcessName(getProcessName(hostContext));
        setPackageName(hostContext.getPackageNameFor(useHelperProcess));
        this.processToken = new ProcessToken(this);
    }

    public String getProcessName(HostContext context) {
        // The name depends only on vpid and the helper flag, not on the component's own
        // processName.
        return context.getEnterProcessName(vpid, useHelperProcess);
    }

    public IBinder fetchBinder(ProviderInfo info) {
        // Asks the remote process for the binder of the given provider. Returns null without a
        // client or when no reply comes back.
        if(providerClient != null){
            Bundle extra = new Bundle();
            extra.putParcelable(DockerConstants.KEY_PROVIDER, info);
            Bundle out = hostContext.callClient(providerClient, DockerConstants.KEY_PROVIDER,null,extra);
            if(out != null){
               return out.getBinder(DockerConstants.KEY_PROVIDER);
            }
        }
        return null;
    }

    public void dispatchIntent(IBinder token, Intent intent, boolean async) {
        if(providerClient != null ) {
            // The async flag travels as 1 or 0. The call's reply is not used, and without a client
            // the intent is dropped.
            Bundle data = IntentPacket.buildServiceBundle(4, null, intent, token, 0, async ? 1 : 0);
            hostContext.callClient(providerClient,DockerConstants.KEY_SERVICE,null,data);
        }
    }

}
