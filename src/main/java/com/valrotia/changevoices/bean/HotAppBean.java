/*
 * Immutable value built once through the constructor and read through getters; a null apkPath is
 * what marks a tile whose package is not installed on this device.
 */
package com.valrotia.changevoices.bean;

import android.graphics.drawable.Drawable;

/**
 * One tile of the hot apps list (docker home): a package the server names (PkgListBean), with
 * the icon and label of its copy on this device, or its package name when it isn't installed.
 */
public class HotAppBean {

    private String packageName;
    private String appName;
    private Drawable icon;
    /**
     * The installed APK (ApplicationInfo.sourceDir); null when the app isn't on this device.
     */
    private String apkPath;

    /**
     * Arguments are stored as given, with no null checks, so the caller decides what appName and
     * icon hold for a package that isn't installed.
     */
    public HotAppBean(String packageName, String appName, Drawable icon, String apkPath) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.apkPath = apkPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getApkPath() {
        return apkPath;
    }
}
