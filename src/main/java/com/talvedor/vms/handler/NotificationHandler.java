/*
 * Static forwards from the notification hooks to the JobSyncManager returned by getJobManager,
 * keyed by an identity string for one app of one user.
 */
package com.talvedor.vms.handler;

/**
 * Per-identity notification state kept by the core's JobSyncManager, for the notification hooks.
 * The identity names one app of one user.
 */
public class NotificationHandler extends BaseHook {

    public static boolean isNotificationsEnabled(String identity) {
        return getJobManager().areNotificationsEnabledForPackage(identity);
    }

    public static void cancelAll(String identity) {
        getJobManager().cancelAllNotification(identity);
    }

    /**
     * The manager takes the tag first and the identity second, the reverse of this method's
     * parameters; enqueueNotification below does the same.
     */
    public static void cancelNotification(String identity, String tag) {
        getJobManager().removeNotification(tag, identity);
    }

    public static void enqueueNotification(String identity, String tag) {
        getJobManager().addNotification(tag, identity);
    }

    public static void setNotificationsEnabled(String identity, boolean enabled) {
        getJobManager().setNotificationsEnabledForPackage(identity, enabled);
    }
}
