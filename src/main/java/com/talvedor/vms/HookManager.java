/*
 * Keeps one process-wide instance. init stores the HostContext and attaches the service hooker to
 * it. setupEnvironment installs the system service proxies and then attaches them. checkEnv is a
 * separate static test of whether guest apps can run at all.
 */
package com.talvedor.vms;

import android.text.TextUtils;

import com.talvedor.app.context.HostContext;
import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.android.SystemHooks;
import com.talvedor.vms.handler.SystemServiceHooker;

/**
 * Process-wide setup of the hooks.
 */
public class HookManager {

    private static final HookManager instance = new HookManager();

    private HostContext context;

    public static HookManager getInstance() {
        return instance;
    }

    /**
     * Attaches the service hooks made so far, and every later one, to the context; hooks only act
     * once attached.
     */
    public void init(HostContext context) {
        this.context = context;
        SystemServiceHooker.getInstance().attach(context);
    }

    /**
     * First step of a guest start: the system service proxies are in place and attached before the
     * guest's Application is made.
     */
    public void setupEnvironment() {
        SystemHooks.apply();
        // Falls back to HostContext.getInstance() when init has not stored a context, so
        // setupEnvironment can also run before init.
        SystemServiceHooker.getInstance().attach(context != null ? context : HostContext.getInstance());
    }

    /**
     * Whether guest apps can run here: a channel is configured for the package, and the framework
     * internals the engine works through can be reached (on newer systems they may be closed to
     * apps).
     */
    public static boolean checkEnv(String channel, String packageName) {
        // An empty channel or package name gives false. So does any of the three framework
        // references being unresolved.
        return !TextUtils.isEmpty(channel) && !TextUtils.isEmpty(packageName)
                && ActivityThreadHelper.currentActivityThread != null
                && ActivityThreadHelper.mActivities != null
                && ActivityThreadHelper.getActivityThread() != null;
    }
}
