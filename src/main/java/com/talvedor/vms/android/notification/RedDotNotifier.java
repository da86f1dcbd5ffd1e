/*
 * Keeps one count per guest identity ("package@userId") and reports every change to a listener as
 * a red dot. shouldNotify raises the count for each allowed notification and then calls
 * notifyRedDot, which stores the count and tells the listener. Both methods guard the shared
 * counts map with its own lock. The constructor stores itself as the shared instance, so the last
 * notifier created is the one getInstance returns.
 */
package com.talvedor.vms.android.notification;

import android.app.Notification;

import com.talvedor.RedDotLisener;
import com.talvedor.app.context.HostContext;
import com.talvedor.vms.base.InvocationContext;
import com.talvedor.vms.handler.NotificationHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the notifications of each guest app and user and reports the count as its red dot.
 */
public class RedDotNotifier {

    private static RedDotNotifier instance;

    private final Map<String, Integer> counts = new HashMap<>();
    private RedDotLisener listener;

    public RedDotNotifier(HostContext context) {
        instance = this;
    }

    /**
     * The notifier the HostContext made.
     */
    public static RedDotNotifier getInstance() {
        return instance;
    }

    public void setListener(RedDotLisener listener) {
        this.listener = listener;
    }

    /**
     * False when the guest's notifications are turned off; else the notification counts toward
     * the guest's red dot (its own number when it gives one).
     */
    public boolean shouldNotify(Notification notification, InvocationContext ic) {
        String identity = ic.getIdentity();
        if (!NotificationHandler.isNotificationsEnabled(identity)) {
            return false;
        }
        int count;
        synchronized (counts) {
            Integer last = counts.get(identity);
            // A positive number on the notification replaces the count. Otherwise the count is the
            // stored value plus one, starting at 1 when nothing is stored. For example, a stored 2
            // with number 0 gives 3.
            count = notification != null && notification.number > 0 ? notification.number : (last == null ? 0 : last) + 1;
            counts.put(identity, count);
        }
        notifyRedDot(ic.getAppPackageName(), ic.getUserId(), count);
        return true;
    }

    /**
     * Sets the red dot of a guest app and user, for example from a launcher badge broadcast.
     */
    public void notifyRedDot(String packageName, int userId, int count) {
        synchronized (counts) {
            // This uses the same key format as InvocationContext.getIdentity, so a count set here
            // is the one shouldNotify continues from. The listener is called outside the lock.
            counts.put(packageName + "@" + userId, count);
        }
        if (listener != null) {
            listener.onRedDotChanged(packageName, userId, count);
        }
    }
}
