/*
 * Sends log messages to logcat and appends each one as a line to a per-day text file in a logs
 * folder on external storage. The static flag enabled gates both outputs. Every logging method
 * builds its message, writes it to logcat at a matching priority and passes it to writeLogFile
 * with a level word and tag. deleteOldLog removes the file of the day keepDays before today.
 */
package com.talvedor.vms.helper;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.talvedor.vms.base.RefField;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

public class AppLog {
    public static boolean enabled = true;
    /**
     * Computed once when the class loads, from the external storage root.
     */
    private static String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "logs";
    private static int keepDays = 3;
    private static String logSuffix = "-log.txt";
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * String.format runs even when logging is off, so a format that does not fit its arguments
     * throws before anything is written; logcat gets info priority while the file line says
     * "debug".
     */
    public static void debugFormat(String tag, String format, Object... args) {
        //INFO
        String msg = String.format(format, args);
        if (enabled) Log.i(tag, msg);
        writeLogFile("debug", tag, msg);
    }

    public static void logStackTrace(String msg)
    {
        // The exception is built only to capture the current call stack and is never thrown.
        Throwable stack = new RuntimeException().fillInStackTrace();
        String stackTraceStr = Log.getStackTraceString(stack);

        if (enabled) Log.e("erro", "start-log: " + msg, stack);
        // Logcat receives the throwable itself, while the file line gets the stack as text after
        // the message.
        writeLogFile("erro", "debug", "start-log: " + msg+ "  " +stackTraceStr);
    }

    public static void infoFormat(String tag, String format, Object... args) {
        //INFO
        if (enabled) Log.i(tag, String.format(format, args));
        writeLogFile("info", tag, String.format(format, args));
    }

    public static void verboseFormat(String tag, String format, Object... args) {
        String msg = String.format(format, args);
        writeLogFile("verbose", tag, msg);
        if (enabled) Log.v(tag, msg);
    }

    public static void warnFormat(String tag, String format, Object... args) {
        String msg = String.format(format, args);
        if (enabled) Log.w(tag, msg);
        writeLogFile("warn", tag, msg);
    }

    /**
     * Always logs at error priority under the tag "erro", with "debug" as the file tag.
     */
    public static void logDebug(String msg)
    {
        if (enabled) Log.e("erro", "start----------debug " + msg);
        writeLogFile("erro", "debug", "start-log " + msg);
    }

    public static void errorFormat(String tag, String format, Object... args) {
        String msg = String.format(format, args);
        writeLogFile("erro", tag, msg);
        if (enabled) Log.e(tag, msg);
    }

    public static void logError(String tag, String msg)
    {
        if (enabled) Log.e(tag, msg);
        writeLogFile("erro", tag, msg);
    }

    public static void logVerbose(String tag, String msg)
    {
        if (enabled) Log.v(tag, msg);
        writeLogFile("verbose", tag, msg);
    }

    /**
     * While the Bundle still holds its data as a raw parcel, Bundle.toString shows only its size,
     * so the keys are listed instead, e.g. "Bundle[a=1,b=x,]" with a trailing comma; reading
     * keySet unparcels the data.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Object parcelledData = RefField.ofName("android.os.BaseBundle", "mParcelledData").getFrom(bundle);
        if (parcelledData != null) {
            Set<String> keys = bundle.keySet();
            StringBuilder sb = new StringBuilder("Bundle");
            sb.append("[");
            if (keys != null) {
                for (String key : keys) {
                    sb.append(key).append("=").append(bundle.get(key)).append(",");
                }
            }
            return sb.append("]").toString();
        } else {
            return bundle.toString();
        }
    }

    /**
     * In lenient mode Calendar rolls a day below 1 back into the previous month, e.g. March 2 with
     * keepDays 3 sets day -1, which is February 27 in a non-leap year.
     */
    private static Date cutoffDate() {
        Date now = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, day - keepDays);
        return c.getTime();
    }

    public static String throwableToString(Throwable throwable)
    {
        return Log.getStackTraceString(throwable);
    }

    public static void logException(String tag, Throwable throwable)
    {
        String errorThrowable = throwableToString(throwable);
        writeLogFile("erro", tag, errorThrowable);
        if (enabled) Log.e(tag, errorThrowable);
    }

    /**
     * Prints only the String and String[] fields declared on ApplicationInfo, straight to logcat,
     * ignoring enabled and writing nothing to the file; an array prints one line per element and a
     * null array prints none.
     */
    public static void logApplicationInfo(ApplicationInfo applicationInfo) {
        Log.e("debug", "ApplicationInfo----------------------------------start--------------");
        for (Field filed : ApplicationInfo.class.getDeclaredFields()) {
            if (filed.getType() == String[].class || filed.getType() == String.class) {
                if (filed.getType() == String[].class) {
                    try {
                        String[] ss = (String[]) filed.get(applicationInfo);
                        if (ss != null) {
                            for (String s : ss) {
                                Log.e("debug", "ApplicationInfo----------------array:  " + filed.getName() + "  :  " + s);
                            }
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String s = (String) filed.get(applicationInfo);
                        Log.e("debug", "ApplicationInfo----------------  filed:  " + filed.getName() + " : " + s);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.e("debug", "ApplicationInfo----------------------------------end--------------");

    }

    /**
     * Each call opens the day's file, appends one line and closes it. The line is the time, pid,
     * thread id, level, tag and message, separated by four spaces. The file is named by the day as
     * yyyy-MM-dd followed by "-log.txt".
     */
    private static void writeLogFile(String level, String tag, String msg) {
        // The flag also stops file output, not only logcat.
        if (!enabled) return;
        try {
            Date currentDate = new Date();
            String currentDay = dayFormat.format(currentDate);
            String logTime = timeFormat.format(currentDate);
            String log = logTime + "    " + android.os.Process.myPid() + "    " + android.os.Process.myTid() + "    " + level + "    " + tag + "    " + msg;
            File folderFile = new File(logDir);
            // Creates the logs folder on first use, including any missing parents.
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }

            // 当日志文件
            File logFile = new File(folderFile.toString(), currentDay + logSuffix);
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (Exception e) {
                }
            }
            // Append mode keeps earlier lines from the same day, and it also creates the file if
            // createNewFile did not.
            FileWriter writer = new FileWriter(logFile, true);
            BufferedWriter bw = new BufferedWriter(writer);
            bw.write(log);
            bw.newLine();
            bw.close();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the single file dated exactly keepDays before today, e.g. the file from three
     * days ago when keepDays is 3.
     */
    public static void deleteOldLog() {
        String currentDay = dayFormat.format(cutoffDate());
        File logFile = new File(logDir, currentDay + logSuffix);
        if (logFile.exists()) {
            logFile.delete();
        }
    }

}
