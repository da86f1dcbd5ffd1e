/*
 * Handles intercepted calls to the platform notification service for one app identity. Posting and
 * cancelling rewrite the tag argument to identity@id@tag, so entries from different identities
 * stay apart, and record the change per identity. Listing active notifications reverses this: it
 * drops entries with another identity's prefix and restores the tag, package and key of the rest.
 * Enable state and cancel-all are answered from per-identity records without calling the original
 * method.
 */
package notification;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import com.talvedor.vms.android.notification.RedDotNotifier;
import com.talvedor.vms.base.InvocationContext;
import com.talvedor.vms.base.HookedMethods;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.handler.NotificationHandler;

import java.util.Iterator;
import java.util.List;

public class NotificationHook extends NotificationHandler {

    @HookedMethods({"areNotificationsEnabled", "areNotificationsEnabledForPackage"})
    public static Object areNotificationsEnabled(InvocationContext context) throws Throwable {
        // Both hooked names share this answer, taken from the identity's stored state and not from
        // the platform.
        return isNotificationsEnabled(context.getIdentity());
    }

    @HookedMethods({"cancelAllNotifications"})
    public static Object cancelAllNotifications(InvocationContext context) throws Throwable {
        cancelAll(context.getIdentity());
        // Returns 0 without invoking the original method, so the real service never sees this
        // call.
        return 0;
    }

    @HookedMethods({"cancelNotificationWithTag"})
    public static Object cancelNotificationWithTag(InvocationContext context) throws Throwable {
        String pkg = (String) context.getArg(0);
        if (pkg != null) {
            int idIndex = context.findArgIndex(Integer.TYPE);
            // The tag is taken to be the argument just before the first int argument, which is the
            // notification id.
            int tagIndex = idIndex - 1;
            int notifyId = (int) context.getArg(idIndex);
            Object tag = context.getArg(tagIndex);
            // For example identity u0, id 7 and tag null give "u0@7@null"; a null tag becomes the
            // text null.
            String notifyTag = context.getIdentity() + "@" + notifyId + "@" + tag;
            // The original call receives the prefixed tag, so it must match the tag used when the
            // notification was enqueued.
            context.setArg(tagIndex, notifyTag);
            cancelNotification(context.getIdentity(), notifyTag);
        }
        // A null package skips the rewrite, and the original method still runs with the arguments
        // unchanged.
        return context.invokeMethod();
    }

    @HookedMethods({"enqueueNotificationWithTag"})
    public static Object enqueueNotificationWithTag(InvocationContext context) throws Throwable {
        String pkg = (String) context.getArg(0);
        if (pkg != null) {
            int idIndex = context.findArgIndex(Integer.TYPE);
            int tagIndex = idIndex - 1;
            int notifyId = (int) context.getArg(idIndex);
            Object tag = context.getArg(tagIndex);
            String notifyTag = context.getIdentity() + "@" + notifyId + "@" + tag;
            context.setArg(tagIndex, notifyTag);
            Notification notification = (Notification) context.findArg(Notification.class);
            // When RedDotNotifier declines, 0 is returned and the notification is never posted or
            // recorded, though its tag argument was already rewritten.
            if (!RedDotNotifier.getInstance().shouldNotify(notification, context)) {
                return 0;
            }
            // Recorded only after the RedDotNotifier check passes, so the stored tag matches what
            // the service receives below.
            enqueueNotification(context.getIdentity(), notifyTag);
        }
        return context.invokeMethod();
    }

    @HookedMethods({"getAppActiveNotifications"})
    public static Object getAppActiveNotifications(InvocationContext context) throws Throwable {
        // The service's own result is fetched first and adapted to a List so entries can be
        // filtered in place.
        List notifications = (List) context.adapt(context.invokeMethod());

        Iterator iterator = notifications.iterator();
        while (iterator.hasNext()) {
            StatusBarNotification statusBarNotification = (StatusBarNotification) iterator.next();
            // Only entries whose tag starts with this identity and "@" are kept. All others are
            // removed from the list.
            if (statusBarNotification.getTag() != null && statusBarNotification.getTag().startsWith(context.getIdentity() + "@")) {
                try {
                    // The limit of 4 stops splitting after three separators, and part index 3
                    // becomes the tag again.
                    String[] tagParts = statusBarNotification.getTag().split("@", 4);
                    RefField.of(statusBarNotification, "tag").setValue(tagParts[3]);
                    RefField.of(statusBarNotification, "pkg").setValue(context.getAppPackageName());
                    // The key is rebuilt by calling the object's key method after tag and pkg
                    // change, then written back to the key field.
                    String key = (String) RefMethod.of(statusBarNotification.getClass(), "key", new Class[0]).invoke(statusBarNotification, new Object[0]);
                    RefField.of(statusBarNotification, "key").setValue(key);
                } catch (Exception e) {
                    // On any failure the entry is still kept, with the fields that were already
                    // changed.
                    e.printStackTrace();
                }
            } else {
                iterator.remove();
            }
        }

        // The filtered list is adapted back to the form the caller expects.
        return context.adapt(notifications);
    }

    @HookedMethods({"setNotificationsEnabledForPackage"})
    public static Object setNotificationsEnabledForPackage(InvocationContext context) throws Throwable {
        // The first boolean argument is the new state, stored for this identity; the original
        // method is not called.
        boolean value = (boolean) context.findArg(Boolean.TYPE);
        setNotificationsEnabled(context.getIdentity(), value);
        return 0;
    }
}
