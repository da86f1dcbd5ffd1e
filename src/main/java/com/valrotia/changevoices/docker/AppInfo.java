/*
 * Mutable data holder for an app's package name, label, icon, path, requested permissions, target
 * SDK and clone settings.
 */
package com.valrotia.changevoices.docker;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public int userId [];
    public boolean cloneMode;
    public Drawable icon;
    public String packageName;
    public CharSequence name;
    public String path;
    public int cloneCount;
    public String requestedPermissions[];
    public int targetSdkVersion;
}
