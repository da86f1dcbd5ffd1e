/*
 * Gathers static pass-throughs from hooks to the core's activity manager, package manager host,
 * component resolver and job/sync manager. Each service is fetched from ServiceLocator on every
 * call rather than held here. Several methods send this process's token from HostContext in place
 * of their caller-identity parameters, so the service works out the app and user itself. List
 * results from the package manager and resolver are copied into new ArrayLists. launch and
 * getUidForSharedUser combine several of these calls.
 */
package com.talvedor.vms.handler;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.talvedor.app.context.AppActivityManager;
import com.talvedor.app.context.ComponentResolver;
import com.talvedor.app.context.HostContext;
import com.talvedor.app.context.JobSyncManager;
import com.talvedor.app.context.PackageManagerHost;
import com.talvedor.app.context.ServiceLocator;
import com.talvedor.vms.base.InvocationContext;
import com.talvedor.vms.handler.pm.ReceiverInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Static door from the hooks and components to the core's services (activity manager, package
 * manager, component resolver, job and sync manager). Calls that the services key by the calling
 * process get this process's token.
 */
public class BaseHook {

    public BaseHook() {
    }

    /**
     * The token the core gave this process; the services read the app and user from it.
     */
    public static IBinder getProcessToken() {
        return HostContext.getInstance().getBinder();
    }

    private static <T> List<T> mutable(List<T> list) {
        // Callers always get a list they may change, never null; for example, a null result
        // becomes an empty ArrayList.
        return list != null ? new ArrayList<T>(list) : new ArrayList<T>();
    }

    // ---- activity manager

    public static AppActivityManager getActivityManager() {
        return ServiceLocator.getActivityManager();
    }

    public static void onActivityStateChanged(int userId, IBinder token, String methodName) {
        getActivityManager().onActivityState(userId, token, methodName);
    }

    public static void onFinishActivity(int userId, IBinder token) {
        getActivityManager().onActivityFinish(userId, token);
    }

    public static Intent getTaskIntent(int taskId) {
        return getActivityManager().getTaskInfo(taskId);
    }

    public static ComponentName findCallingActivity(int userId, IBinder token) {
        return getActivityManager().getCallingComponentName(userId, token);
    }

    public static int startVirtualActivities(Intent[] intents, String[] resolvedTypes, IBinder resultTo, Bundle options, int userId) {
        // userId is not forwarded; the process token carries the calling app and user.
        return getActivityManager().startActivities(intents, resolvedTypes, resultTo, options, getProcessToken());
    }

    public static int startVirtualActivity(Intent intent, ActivityInfo info, IBinder resultTo, Bundle options,
                                           String resultWho, int requestCode, int userId, int callingUid) {
        // Unlike startVirtualActivities, this passes the user and calling uid explicitly instead
        // of the process token.
        return getActivityManager().startActivity(intent, info, resultTo, options, resultWho, requestCode, userId, callingUid);
    }

    public static void killProcess(String processName, int uid) {
        getActivityManager().killApplicationProcess(processName, uid);
    }

    public static ComponentName getActivityClassForToken(int userId, IBinder token) {
        return getActivityManager().getActivityClassForToken(userId, token);
    }

    public static void putIntentSender(IBinder sender, Intent proxy) {
        getActivityManager().setIntentSender(sender, proxy);
    }

    public static Intent getIntentSender(IBinder sender) {
        return getActivityManager().getIntentSender(sender);
    }

    public static List<ActivityManager.RunningAppProcessInfo> filterRunningProcesses(int appUid, List<ActivityManager.RunningAppProcessInfo> processes) {
        // appUid is not forwarded; the service filters the given list by the process token.
        return getActivityManager().getRunningAppProcesses(getProcessToken(), processes);
    }

    public static void onActivityLaunched(IBinder recordBinder, IBinder activityToken, int taskId, int appUid) {
        // The process token takes the place of appUid as the caller's identity.
        getActivityManager().onActivityStarted(recordBinder, activityToken, taskId, getProcessToken());
    }

    public static void onApplicationStarted(int appUid, String packageName) {
        // appUid is not used; the token and package name tell the service which app finished
        // starting.
        getActivityManager().appDoneExecuting(getProcessToken(), packageName);
    }

    /**
     * Asks the core to start (again) the stub process of slot vpid for the package; the slot
     * travels as the stub process name.
     */
    public static void startProcess(int vpid, String packageName, String processName, int userId) {
        // For example, slot 3 becomes the host's process prefix with 3 appended.
        getActivityManager().restartProcess(HostContext.getInstance().getProcessPrefix() + vpid, packageName, processName, userId);
    }

    public static IBinder getProviderBinder(int userId, ProviderInfo info) {
        return getActivityManager().getProviderBinder(userId, info);
    }

    public static boolean isUserRunning(int userId) {
        // A user counts as running whenever the package manager reports that it exists.
        return getPackageManager().userExists(userId);
    }

    /**
     * Starts an app's activity from the host, e.g. from a launcher shortcut. An intent no activity
     * of the user answers starts the app's launcher activity.
     */
    public static int launch(Intent target, int userId) {
        ActivityInfo info = resolveActivityInfo(target, userId);
        if (info == null) {
            // With no matching activity, this falls back to the launcher activity of the intent's
            // package and maps the boolean result to 0 or -1.
            return getActivityManager().launcherApp(userId, target.getPackage()) ? 0 : -1;
        }
        // A copy gets NEW_TASK because the start does not come from an activity, and the caller's
        // intent stays unchanged. The host's own uid is passed as the caller.
        Intent intent = new Intent(target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return getActivityManager().startActivity(intent, info, null, null, null, 0, userId, Process.myUid());
    }

    /**
     * Intents for the host itself go to the system as they are.
     */
    public static boolean interceptIntent(InvocationContext context, Intent intent) {
        // An explicit component's package takes precedence over the intent's package. With neither
        // set, the intent is not treated as the host's.
        String packageName = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        return packageName != null && context.isHostPackage(packageName);
    }

    // ---- package manager

    private static PackageManagerHost getPackageManager() {
        return ServiceLocator.getPackageManagerHost();
    }

    public static List<ReceiverInfo> getReceivers(String packageName, String processName, int userId) {
        return getPackageManager().getReceiverInfos(packageName, processName, userId);
    }

    public static int compareSignatures(String firstPackage, String secondPackage) {
        return getPackageManager().checkSignatures(firstPackage, secondPackage);
    }

    public static void deletePackage(String packageName) {
        // The uninstall always applies to the user of the current process from HostContext.
        getPackageManager().uninstallPackageAsUser(packageName, HostContext.getInstance().getUserId());
    }

    public static List<ApplicationInfo> getInstalledApplications(int flags, int userId) {
        return mutable(getPackageManager().getInstalledApplications(flags, userId));
    }

    public static List<PackageInfo> getInstalledPackages(int flags, int userId) {
        return mutable(getPackageManager().getInstalledPackages(flags, userId));
    }

    public static String getNameForUid(int uid) {
        return getPackageManager().getNameForUid(uid);
    }

    public static PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        return getPackageManager().getPackageInfo(packageName, flags, userId);
    }

    public static String[] getPackagesForUid(int uid) {
        return getPackageManager().getPackagesForUid(uid);
    }

    /**
     * Every app runs under the host's uid, so a shared user that an installed app names has it.
     */
    public static int getUidForSharedUser(String sharedUserName) {
        // Scans the current user's installed packages. The first one with a matching sharedUserId
        // returns the host's uid, while -1 means no match or a null name.
        for (PackageInfo info : getInstalledPackages(0, HostContext.getInstance().getUserId())) {
            if (sharedUserName != null && sharedUserName.equals(info.sharedUserId)) {
                return Process.myUid();
            }
        }
        return -1;
    }

    // ---- component resolver

    private static ComponentResolver getResolver() {
        return ServiceLocator.getPackageResolver();
    }

    public static List<ResolveInfo> queryActivities(Intent intent, String resolvedType, int flags, int userId) {
        return mutable(getResolver().queryIntentActivities(intent, resolvedType, flags, userId));
    }

    public static List<ResolveInfo> queryServices(Intent intent, String resolvedType, int flags, int userId) {
        return mutable(getResolver().queryIntentServices(intent, resolvedType, flags, userId));
    }

    public static List<ResolveInfo> queryReceivers(Intent intent, String resolvedType, int flags, int userId) {
        return mutable(getResolver().queryIntentReceivers(intent, resolvedType, flags, userId));
    }

    public static List<ResolveInfo> queryProviders(Intent intent, String resolvedType, int flags, int userId) {
        return mutable(getResolver().queryIntentContentProviders(intent, resolvedType, flags, userId));
    }

    public static List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        return mutable(getResolver().queryContentProviders(processName, uid, flags));
    }

    public static ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags, int userId) {
        return getResolver().resolveIntent(intent, resolvedType, flags, userId);
    }

    public static ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) {
        return getResolver().resolveService(intent, resolvedType, flags, userId);
    }

    public static ResolveInfo getResolveInfo(Intent intent, int userId) {
        // Resolves the intent as a service, using its own type and no flags.
        return resolveService(intent, intent.getType(), 0, userId);
    }

    public static ActivityInfo resolveActivityInfo(Intent intent, int userId) {
        // Uses flags 0 and the intent's type. The result is null when nothing resolves.
        ResolveInfo info = resolveIntent(intent, intent.getType(), 0, userId);
        return info != null ? info.activityInfo : null;
    }

    public static ProviderInfo resolveProviderInfo(String authority, int flags, int userId) {
        return getResolver().resolveContentProvider(authority, flags, userId);
    }

    public static ActivityInfo getActivityInfo(ComponentName component, int flags, int userId) {
        return getResolver().getActivityInfo(component, flags, userId);
    }

    public static ServiceInfo getServiceInfo(ComponentName component, int flags, int userId) {
        return getResolver().getServiceInfo(component, flags, userId);
    }

    public static ProviderInfo getProviderInfo(ComponentName component, int flags, int userId) {
        return getResolver().getProviderInfo(component, flags, userId);
    }

    public static ActivityInfo getReceiverInfo(ComponentName component, int flags, int userId) {
        return getResolver().getReceiverInfo(component, flags, userId);
    }

    public static int getComponentEnabledSetting(ComponentName component, int userId) {
        return getResolver().getComponentEnabledSetting(component, userId);
    }

    public static void setComponentEnabledSetting(ComponentName component, int state, int flags, int userId) {
        getResolver().setComponentEnabledSetting(component, state, flags, userId);
    }

    public static boolean supportsIntent(ComponentName component, Intent intent, String resolvedType) {
        return getResolver().activitySupportsIntent(component, intent, resolvedType);
    }

    public static int checkPermission(String packageName, String permission, int uid) {
        // The resolver takes the permission before the package name, the reverse of this method's
        // parameter order.
        return getResolver().checkPermission(permission, packageName, uid);
    }

    public static PermissionInfo findPermission(String name, int flags) {
        return getResolver().getPermissionInfo(name, flags);
    }

    public static PermissionGroupInfo getPermissionGroup(String name, int flags) {
        return getResolver().getPermissionGroupInfo(name, flags);
    }

    // ---- jobs, sync and content observers

    public static JobSyncManager getJobManager() {
        return ServiceLocator.getJobSyncManager();
    }

    /**
     * A uri is the container's when one of the user's apps provides its authority.
     */
    public static boolean isVirtualUri(Uri uri, int userId) {
        return uri != null && uri.getAuthority() != null && resolveProviderInfo(uri.getAuthority(), 0, userId) != null;
    }

    public static void notifyVirtualChange(Uri uri, IContentObserver observer, boolean descendants, boolean syncToNetwork, int userId) {
        // userId is not forwarded; the change is attributed through the process token.
        getJobManager().notifyChange(uri, observer, descendants, syncToNetwork, getProcessToken());
    }

    public static void registerVirtualObserver(Uri uri, boolean descendants, IContentObserver observer, int userId) {
        // userId is not forwarded; the observer is registered under the process token.
        getJobManager().registerContentObserver(uri, descendants, observer, getProcessToken());
    }

    public static void unregisterVirtualObserver(IContentObserver observer) {
        // Removal goes by the observer alone, with no uri or token.
        getJobManager().unregisterContentObserver(observer);
    }
}
