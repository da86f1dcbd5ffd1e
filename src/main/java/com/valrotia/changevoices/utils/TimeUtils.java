/*
 * Throttles clicks app-wide through one static timestamp shared by every caller. A click is
 * accepted only when at least 500 ms have passed since the last accepted click.
 */
package com.valrotia.changevoices.utils;

/**
 * Click throttle shared by the screens.
 */
public class TimeUtils {

    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * Returns true when the click may proceed, that is when enough time has passed since the last
     * accepted click.
     */
    public static boolean isClickAllowed() {
        long curClickTime = System.currentTimeMillis();
        // Example: after a click accepted at 1000, a click at 1300 is refused and one at 1500 is
        // accepted. Refused clicks do not move the timestamp, and the initial 0 lets the first
        // click through.
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }
}
