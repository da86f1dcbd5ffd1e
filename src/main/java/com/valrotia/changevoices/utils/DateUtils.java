/*
 * Formats epoch milliseconds as year-month-day hours:minutes, using the device's default time
 * zone.
 */
package com.valrotia.changevoices.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getDateToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
