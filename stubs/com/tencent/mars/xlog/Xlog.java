/*
 * Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Xlog (not on Maven Central, native
 * appender): only the members the engine calls. It writes to android.util.Log while the console
 * output is open. No log file is written, so the config's log and cache folders are not used.
 */
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {

    public static class XLogConfig {
        public String logdir;
        public String cachedir;
    }

    private static volatile boolean consoleLogOpen;

    /**
     * Opens no appender in this stub, unlike Mars, whose appender writes log files into logdir.
     */
    public static void appenderOpen(XLogConfig logConfig) {
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    @Override
    public void log(int priority, String tag, String msg) {
        if (consoleLogOpen) {
            android.util.Log.println(priority, tag, msg);
        }
    }
}
