/*
 * Declares the package-manager style queries answered for hosted apps: intent resolution to
 * activities, services, receivers and providers, component info lookups, enabled-state settings
 * and permission data. Most lookups take flags and a userId. ServiceLocator.getPackageResolver
 * returns the object registered under this interface's simple name.
 */
package com.talvedor.app.context;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import java.util.List;

public interface ComponentResolver {

    /**
     * The four queryIntent methods share one signature; resolvedType is the MIME type of the
     * intent, as in the platform PackageManager.
     */
    List<ResolveInfo> queryIntentActivities(Intent intent,String resolvedType,int flags,int userId);

    List<ResolveInfo> queryIntentServices(Intent intent,String resolvedType,int flags,int userId);

    List<ResolveInfo> queryIntentReceivers(Intent intent,String resolvedType,int flags,int userId);

    List<ResolveInfo> queryIntentContentProviders(Intent intent,String resolvedType,int flags,int userId);

    ActivityInfo getReceiverInfo(ComponentName component,int flags,int userId);

    ProviderInfo getProviderInfo(ComponentName component, int flags, int userId);

    ServiceInfo getServiceInfo(ComponentName component,int flags,int userId);

    ActivityInfo getActivityInfo(ComponentName component,int flags,int userId);

    IBinder getPackageInstaller();

    /**
     * Unlike the component lookups, this one selects providers by process name and uid rather than
     * by user id.
     */
    List<ProviderInfo> queryContentProviders(String processName, int uid,int flags);

    int getComponentEnabledSetting(ComponentName componentName,int userId);

    /**
     * Counterpart of getComponentEnabledSetting for the same component and user.
     */
    void setComponentEnabledSetting(ComponentName componentName,
                                    int newState, int flags, int userId);

    ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags, int userId);

    ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId);

    ProviderInfo resolveContentProvider(String name,int flags,int userId);

    PermissionInfo getPermissionInfo(String name,int flags);

    PermissionGroupInfo getPermissionGroupInfo(String name,int flags);

    /**
     * Takes a calling uid rather than a userId, so the check is made against one caller's
     * identity.
     */
    int checkPermission(String permName, String packageName, int callingUid);

    /**
     * Checks one named component against an intent and its resolved type, without a user id.
     */
    boolean activitySupportsIntent(ComponentName className,Intent intent,String resolvedType);

    String[] getDangrousPermissions(String packageName);

}
