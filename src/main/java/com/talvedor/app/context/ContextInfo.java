package com.talvedor.app.context;

import android.app.Application;
import android.os.IBinder;

import com.talvedor.app.config.AppConfig;

/**
 * Process, package and user queries about the running app. User ids and uids are passed as ints;
 * getUserIdOf and getAppIdOf derive values from a uid.
 */
public interface ContextInfo {

    String getLibPath();

    Application getApplication();

    ClassLoader getClassLoader();

    String getDataPath();

    int getUserHandle();

    int getFlags();

    int getVersion();

    String getVersionName();

    int getVersionCode();

    int getUidFor(String pkgName);

    boolean isPackageEnabled(String pkgName);

    boolean isBinderValid(IBinder binder);

    int getPid();

    boolean isInForeground();

    boolean isMainProcess();

    String getPluginName();


    boolean isServiceBound();

    boolean isFirstLaunch();

    boolean isUserRunning(int userId);

    int getIdFor(int userId, int appId);

    int checkPermissionFor(String authority, String permName);

    boolean isInstalled();

    int getAppIdOf(int uid);

    int getUserIdOf(int uid);

    boolean isDebuggable();

    IBinder getBinder();

    String getHostPackage();

    String getSourceDir();

    boolean isStubProcess();


    AppConfig getConfig();

}
