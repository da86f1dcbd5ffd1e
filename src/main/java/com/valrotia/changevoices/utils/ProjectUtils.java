/*
 * Formats an epoch-millisecond time as a local date-time string, using the device's default time
 * zone and locale.
 */
package com.valrotia.changevoices.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProjectUtils {

    public static String transferLongToDate(long millis) {
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe to share.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
