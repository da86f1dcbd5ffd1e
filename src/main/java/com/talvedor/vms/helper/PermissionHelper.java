/*
 * Answers two questions for a guest app's permissions: whether runtime granting applies on this
 * device, and whether every permission in a list is already held. The second is checked one
 * permission at a time through HostContext.
 */
package com.talvedor.vms.helper;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.talvedor.app.context.HostContext;

/**
 * Runtime permission checks for guest apps, which run with the host's permissions.
 */
public class PermissionHelper {

    /**
     * Whether the app's permissions must be granted at run time on this device.
     */
    public static boolean needsRuntimePermissions(HostContext context, ApplicationInfo appInfo) {
        // True for any non-null ApplicationInfo on API 23 or later; neither the context nor the
        // app's target SDK affects the result.
        return appInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Whether the host (or the plugin apk) holds every one of the permissions.
     */
    public static boolean hasPermissions(HostContext context, String[] permissions, boolean isPlugin) {
        // A null array means nothing to check and counts as granted; an empty array also ends up
        // true because the loop does not run.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            // isPlugin is passed unchanged to HostContext.hasPermission, and the first permission
            // that is not held ends the loop with false.
            if (!context.hasPermission(isPlugin, permission)) {
                return false;
            }
        }
        return true;
    }
}
