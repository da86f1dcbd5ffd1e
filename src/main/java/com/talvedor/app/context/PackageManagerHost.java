/*
 * Declares the package registry for hosted apps: package and application lookups per user, install
 * and uninstall, per-user labels, uid-to-name mapping and signature checks.
 * ServiceLocator.getPackageManagerHost returns the object registered under this interface's simple
 * name.
 */
package com.talvedor.app.context;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.talvedor.DockerAppInfo;

import java.util.List;

public interface PackageManagerHost {

    PackageInfo getPackageInfo(String packageName,int flags,int userId);

    List<PackageInfo> getInstalledPackages(int installFlag,int userId);

    List<ApplicationInfo> getInstalledApplications(int flag, int userId);

    ApplicationInfo getApplicationInfo(String packageName,int flag,int userId);

    List<com.talvedor.vms.handler.pm.ReceiverInfo> getReceiverInfos(String packageName,String processName, int userId);

    String getUserLabel(int userId, String packageName);

    boolean setUserLabel(int userId, String packageName, String name);

    String[] getPackagesForUid(int uid);

    List<DockerAppInfo> getInstallDockerApps();

    boolean isRunOnPlugin(String packageName);

    boolean uninstallPackageAsUser(String pkgName, int userId);

    boolean uninstallPackage(String pkgName);

    /**
     * Returns an int status, unlike the boolean uninstall methods; dockerId, apkPath and the
     * fastInstall and upgrade flags describe the install.
     */
    int installPackage(String packageName, int dockerId, String apkPath, boolean fastInstall, boolean upgrade);

    boolean userExists(int userId);

    int checkSignatures(String pkg1, String pkg2);

    String getNameForUid(int uid);

    int getAppId(String packageName);

}
