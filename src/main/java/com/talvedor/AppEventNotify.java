/*
 * Callbacks through which the host follows each guest app in its stub process. Attach comes before
 * start, and failures are reported by package and process name. The two start events also carry
 * the uid and the guest's AppConfig.
 */
package com.talvedor;

import android.app.Application;

import com.talvedor.app.config.AppConfig;

/**
 * Events of a guest app's life in its stub process. HostContext forwards them to the
 * ApplicationConfig's appNotify.
 */
public interface AppEventNotify {

    /**
     * The guest Application is made and attached, before its providers and onCreate.
     */
    void onApplicationAttach(Application application, String processName, int uid, AppConfig config);

    /**
     * The guest Application's onCreate has run.
     */
    void onApplicationStart(Application application, String processName, int uid, AppConfig config);

    void onException(String packageName, String processName, Throwable throwable);
}
