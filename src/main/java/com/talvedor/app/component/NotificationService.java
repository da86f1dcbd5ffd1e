/*
 * Promotes a running Service to a foreground service with an ongoing notification titled with the
 * app's label. From Android O the builder is tied to the daemon channel, which those versions
 * require, and before O the plain builder is used.
 */
package com.talvedor.app.component;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

import com.talvedor.app.context.DockerConstants;

/**
 * Keeps the engine's core service in the foreground with a notification on the "docker_daemon"
 * channel.
 */
public class NotificationService {

    /**
     * startForeground needs a nonzero id, and reusing 1 means a second attach replaces the same
     * notification instead of adding another.
     */
    static final int NOTIFICATION_ID = 1;

    public static void attach(Service service) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(service, DockerConstants.KEY_DAEMON)
                : new Notification.Builder(service);
        // An app without its own icon reports 0, and a notification without a valid small icon is
        // rejected, so the system default icon is used instead.
        int icon = service.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(service.getApplicationInfo().loadLabel(service.getPackageManager()))
                .setOngoing(true);
        try {
            service.startForeground(NOTIFICATION_ID, builder.build());
        } catch (RuntimeException e) {
            // Android 12+ may refuse a foreground start from the background; the service still runs.
            e.printStackTrace();
        }
    }
}
