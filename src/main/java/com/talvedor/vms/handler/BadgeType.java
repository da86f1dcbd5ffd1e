/*
 * Maps launcher badge broadcasts to the count they carry. Each constant pairs a broadcast action
 * with the extra key that holds the number. Lookups compare the intent's action with each
 * constant's action ignoring case and take the first match. handlerBadge then reads the count and
 * passes it to setBadgeCount.
 */
package com.talvedor.vms.handler;

import android.content.Intent;

import com.talvedor.vms.base.InvocationContext;

public enum BadgeType {
    STANDARD("android.intent.action.BADGE_COUNT_UPDATE", "badge_count"), AWD("org.adw.launcher.counter.SEND", "COUNT"),
    HTC("com.htc.launcher.action.UPDATE_SHORTCUT", "count"),
    LAUNCHER("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", "notificationNum"), OPPO("com.oppo.unsettledevent", "number");

    private String actionKey;
    private String countKey;

    BadgeType(String actionKey, String countKey) {
        this.actionKey = actionKey;
        this.countKey = countKey;
    }


    /**
     * Null when the intent, its action, or a matching constant is missing.
     */
    public static BadgeType getBadgeHandler(Intent injectedIntent) {
        if (injectedIntent == null || injectedIntent.getAction() == null) {
            return null;
        }

        for (BadgeType handler : BadgeType.values()) {
            if (handler.actionKey.equalsIgnoreCase(injectedIntent.getAction())) {
                return handler;
            }
        }

        return null;
    }

    public static boolean handlerBadge(InvocationContext invocationContext, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return false;
        }

        for (BadgeType handler : BadgeType.values()) {

            if (handler.actionKey.equalsIgnoreCase(intent.getAction())) {
                int value = handler.getBadgeCount(intent);
                invocationContext.setBadgeCount(value);
                return true;
            }
        }
        return false;
    }


    public int getBadgeCount(Intent intent) {
        // getIntExtra gives 0 when the extra is absent or not an int.
        return intent.getIntExtra(countKey, 0);
    }

}
