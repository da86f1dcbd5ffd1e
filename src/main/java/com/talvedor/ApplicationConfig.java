/*
 * Holds the two values given to HostContext.bootstrap as public mutable fields, which the
 * constructor sets without checking them.
 */
package com.talvedor;

/**
 * What the host hands to HostContext.bootstrap: the package of the plugin APK (which runs the
 * guests the host's ABI cannot) and the receiver of guest app events, which may be null.
 */
public class ApplicationConfig {

    public String pluginPackageName;

    public AppEventNotify appNotify;

    public ApplicationConfig(String pluginPackageName, AppEventNotify appNotify) {
        this.pluginPackageName = pluginPackageName;
        this.appNotify = appNotify;
    }
}
