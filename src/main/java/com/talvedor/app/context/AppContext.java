/*
 * Finds the process role from the process name: main when the name equals the package, core when
 * it is the package plus CORE_PROCESS_SUFFIX, and stub when the name ends in ENTER_PROCESS_SUFFIX
 * followed by a number. startHost runs first in each process to record the name and start that
 * role's part. In a stub process, bootstrap then supplies the AppRequest, and until it does every
 * guest getter falls back to null, -1, 0 or the host's own value. The uid helpers split and join
 * uids with PER_USER_RANGE.
 */
package com.talvedor.app.context;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.os.IBinder;

import com.talvedor.DockerApi;
import com.talvedor.app.config.AppConfig;
import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.handler.AppProcess;
import com.talvedor.vms.handler.activity.ProcessManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's context in one process of the host (or plugin) APK. It tells the process's role by
 * its name (main, core service, or stub slot N, named "<package>.EnterProcess<N>") and, in a stub
 * process, holds the guest app it was given (bootstrap(AppRequest)).
 */
public abstract class AppContext extends ContextWrapper implements ContextInfo {

    /**
     * A uid is userId * PER_USER_RANGE + appId, as on Android.
     */
    static final int PER_USER_RANGE = 100000;

    private String currentProcessName;

    private AppRequest request;

    private Application application;

    public AppContext(Context base) {
        super(base);
    }

    /**
     * Starts this process's part of the engine: the process manager in the core process, the guest
     * host (AppProcess) and its ApplicationThread binder in a stub process.
     */
    public void startHost(String processName) {
        // The name is recorded before the role checks below, which read it.
        currentProcessName = processName;
        // The cast means startHost works only when the concrete class is a HostContext; any other
        // subclass throws ClassCastException here.
        HostContext host = (HostContext) this;
        if (isCoreProcess()) {
            ProcessManager.init(host);
        } else if (isStubProcess()) {
            AppProcess.createInstance(host);
            host.addBinder(ActivityThreadHelper.getApplicationThread());
        }
    }

    public String getCurrentProcessName() {
        // If startHost has not run, the name is fetched from ActivityThreadHelper once and then
        // cached.
        if (currentProcessName == null) {
            currentProcessName = ActivityThreadHelper.getProcessName();
        }
        return currentProcessName;
    }

    @Override
    public boolean isMainProcess() {
        return getPackageName().equals(getCurrentProcessName());
    }

    public boolean isCoreProcess() {
        return (getPackageName() + DockerConstants.CORE_PROCESS_SUFFIX).equals(getCurrentProcessName());
    }

    /**
     * true in a stub process, where guest apps run.
     */
    @Override
    public boolean isStubProcess() {
        return getVpid() != -1;
    }

    /**
     * The slot of this stub process, -1 in other processes.
     */
    public int getVpid() {
        return getVpid(getCurrentProcessName());
    }

    /**
     * The slot named by a stub process name ("<package>.EnterProcess<N>"), -1 when it names none.
     */
    public int getVpid(String name) {
        if (name == null) {
            return -1;
        }
        // lastIndexOf finds the last occurrence, so text before the slot number may itself contain
        // the suffix. For a name of the form "<package><suffix>12", the result is 12. With nothing
        // after the suffix, or with non-digits such as "3:x", parseInt throws and the method
        // returns -1.
        int index = name.lastIndexOf(DockerConstants.ENTER_PROCESS_SUFFIX);
        if (index < 0) {
            return -1;
        }
        try {
            return Integer.parseInt(name.substring(index + DockerConstants.ENTER_PROCESS_SUFFIX.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The stub process name of slot N is this prefix followed by N.
     */
    public String getProcessPrefix() {
        return getPackageName() + DockerConstants.ENTER_PROCESS_SUFFIX;
    }

    /**
     * WebView data directory suffix of this stub process, one per slot.
     */
    public String getDataDirectorySuffix() {
        return DockerConstants.DOCKER_PREFIX + getVpid();
    }

    /**
     * Takes the guest app the core gave this stub process.
     */
    public void bootstrap(AppRequest request) {
        // A later call replaces the earlier request.
        this.request = request;
    }

    public boolean isConfigured(String packageName) {
        // A null package never matches, and neither does any package before bootstrap.
        return request != null && packageName != null && packageName.equals(request.getAppPackage());
    }

    public String getAppPackage() {
        return request != null ? request.getAppPackage() : null;
    }

    public String getAppProcessName() {
        return request != null ? request.getAppProcessName() : null;
    }

    /**
     * The guest's uid for its user.
     */
    public int getAppUid() {
        return request != null ? request.uid : -1;
    }

    /**
     * The guest's user (0 before a guest is given).
     */
    public int getUserId() {
        // The user comes from the uid: uid 1010123 gives 1010123 / 100000 = user 10.
        return request != null ? getUserIdOf(request.uid) : DockerConstants.DEFAULT_USER_ID;
    }

    @Override
    public AppConfig getConfig() {
        return request != null ? request.getConfig() : null;
    }

    public List<ProviderInfo> getProviders() {
        // Without a request, each call returns a new empty list rather than null.
        return request != null ? request.getProviders() : new ArrayList<ProviderInfo>();
    }

    public boolean isIsolated() {
        // Process.isIsolated is public only from Android P, so earlier versions report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && android.os.Process.isIsolated();
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    /**
     * The core's token for this stub process.
     */
    @Override
    public IBinder getBinder() {
        // This is null until bootstrap, which also covers every non-stub process.
        return request != null ? request.processToken : null;
    }

    @Override
    public String getHostPackage() {
        return getPackageName();
    }

    /**
     * The guest app of this process.
     */
    @Override
    public String getPluginName() {
        return getAppPackage();
    }

    @Override
    public int getIdFor(int userId, int appId) {
        // For example, user 10 and appId 10123 give 10 * 100000 + 10123 = 1010123.
        return userId * PER_USER_RANGE + appId;
    }

    @Override
    public int getAppIdOf(int uid) {
        // 1010123 % 100000 = 10123, while getUserIdOf gives 1010123 / 100000 = 10.
        return uid % PER_USER_RANGE;
    }

    @Override
    public int getUserIdOf(int uid) {
        return uid / PER_USER_RANGE;
    }

    @Override
    public String getLibPath() {
        String pkg = getAppPackage();
        // This is the guest's engine library folder once a guest is set, and the host's native
        // library folder before that.
        return pkg != null ? HostContext.getLibDir(pkg).getPath() : getApplicationInfo().nativeLibraryDir;
    }

    @Override
    public String getDataPath() {
        String pkg = getAppPackage();
        // The guest's data folder for this process's user, or the host's data folder before
        // bootstrap.
        return pkg != null ? HostContext.getUserAppFile(pkg, getUserId()).getPath() : getApplicationInfo().dataDir;
    }

    @Override
    public String getSourceDir() {
        return request != null ? request.publicSourceDir : getApplicationInfo().sourceDir;
    }

    @Override
    public int getUserHandle() {
        return getUserId();
    }

    @Override
    public int getFlags() {
        // These are the host's flags, even in a stub process running a guest.
        return getApplicationInfo().flags;
    }

    @Override
    public int getVersion() {
        // The version comes from the guest's request, while getVersionName and getVersionCode
        // below report the host package.
        return request != null ? request.getVersion() : 0;
    }

    @Override
    public String getVersionName() {
        PackageInfo info = getHostPackageInfo();
        return info != null ? info.versionName : null;
    }

    @Override
    public int getVersionCode() {
        PackageInfo info = getHostPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    private PackageInfo getHostPackageInfo() {
        try {
            // NameNotFoundException is checked, so it is caught even though the lookup asks for
            // this process's own package.
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The guest uid of a package for this process's user, -1 when it is not installed.
     */
    @Override
    public int getUidFor(String pkgName) {
        // Before bootstrap, getUserId is the default user, so the lookup uses that user.
        ApplicationInfo info = DockerApi.getApplicationInfo(pkgName, 0, getUserId());
        return info != null ? info.uid : -1;
    }

    @Override
    public boolean isBinderValid(IBinder binder) {
        // A dead binder counts as invalid, just as null does.
        return binder != null && binder.isBinderAlive();
    }

    @Override
    public int getPid() {
        return android.os.Process.myPid();
    }

    @Override
    public boolean isInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills in this process's importance, and only IMPORTANCE_FOREGROUND
        // counts.
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * true once this process has the core's binders.
     */
    @Override
    public boolean isServiceBound() {
        return ServiceLocator.getCachedContext() != null;
    }

    /**
     * true until the main process has written the engine's webview config on its first start.
     */
    @Override
    public boolean isFirstLaunch() {
        return !HostContext.getWebViewConfigFile().exists();
    }

    @Override
    public boolean isUserRunning(int userId) {
        PackageManagerHost pm = ServiceLocator.getPackageManagerHost();
        // This is false while the package manager host is not reachable yet, whatever users exist.
        return pm != null && pm.userExists(userId);
    }

    @Override
    public int checkPermissionFor(String authority, String permName) {
        // Checks whether the host package holds permName; the authority plays no part in the
        // result.
        return getPackageManager().checkPermission(permName, getPackageName());
    }

    /**
     * true when this process's guest app is installed in the engine.
     */
    @Override
    public boolean isInstalled() {
        return DockerApi.isAppInstalled(getAppPackage());
    }

    @Override
    public boolean isDebuggable() {
        // This reads the host's debuggable flag, not the guest's.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
