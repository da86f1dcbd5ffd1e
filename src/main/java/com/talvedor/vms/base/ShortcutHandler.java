/*
 * Dispatches a guest's broadcast by its action. Shortcut install and uninstall are consumed here.
 * Badge broadcasts that BadgeType recognizes update RedDotNotifier. Anything else is returned with
 * its action wrapped by IntentPacket. A null return tells the caller to send nothing at all.
 */
package com.talvedor.vms.base;

import android.content.Intent;
import android.graphics.Bitmap;

import com.talvedor.ShortCutHelp;
import com.talvedor.app.context.HostContext;
import com.talvedor.vms.android.notification.RedDotNotifier;
import com.talvedor.vms.handler.BadgeType;

/**
 * Handles the launcher broadcasts a guest app sends: shortcut installs become shortcuts to the
 * guest app through the host, badge counts become its red dot, other actions get the virtual mark
 * so that only guest receivers get them.
 */
public class ShortcutHandler {

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    private static final ShortcutHandler instance = new ShortcutHandler();

    public static ShortcutHandler getInstance() {
        return instance;
    }

    /**
     * The intent to send instead, or null when the broadcast is consumed here.
     */
    public Intent dispatch(Intent intent, InvocationContext ic) {
        String action = intent.getAction();
        if (ACTION_INSTALL_SHORTCUT.equals(action)) {
            // Without an inner shortcut intent nothing is created, but the broadcast is still
            // consumed.
            Intent target = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            if (target != null) {
                String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                Bitmap icon = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
                // ShortCutHelp gets the guest package and user of this call, so the shortcut is
                // built for that app and user.
                new ShortCutHelp(HostContext.getInstance(), name, icon, ic.getAppPackageName(), ic.getUserId())
                        .createShortcut(target, null);
            }
            return null;
        }
        if (ACTION_UNINSTALL_SHORTCUT.equals(action)) {
            // Uninstall requests are consumed without any action.
            return null;
        }
        if (BadgeType.handlerBadge(ic, intent)) {
            RedDotNotifier notifier = RedDotNotifier.getInstance();
            if (notifier != null) {
                // The count is read from ic.getBadgeCount, so it must be set on ic before this
                // point; otherwise it is 0.
                notifier.notifyRedDot(ic.getAppPackageName(), ic.getUserId(), ic.getBadgeCount());
            }
            return null;
        }
        // Every other action gets the virtual mark that InvocationContext.toHostIntent and
        // prepareIntent remove again.
        return IntentPacket.wrapIntentAction(intent);
    }
}
