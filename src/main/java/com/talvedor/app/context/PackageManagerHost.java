package com.talvedor.app.context;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.talvedor.DockerAppInfo;

import java.util.List;

/**
 * Registered in ServiceLocator under this simple name and served by a ServiceProxy over the
 * IPackageProcess binder interface. Obtain it through ServiceLocator.getPackageManagerHost().
 */
public interface PackageManagerHost {

    PackageInfo getPackageInfo(String packageName,int flags,int userId);

    List<PackageInfo> getInstalledPackages(int installFlag,int userId);

    List<ApplicationInfo> getInstalledApplications(int flag, int userId);

    ApplicationInfo getApplicationInfo(String packageName,int flag,int userId);

    List<com.talvedor.vms.handler.pm.ReceiverInfo> getReceiverInfos(String packageName,String action, int userId);

    String getAppProcessName(int uid, String packageName);

    boolean setAppProcessName(int uid, String oldName, String newName);

    String[] getPackagesForUid(int uid);

    List<DockerAppInfo> getInstallDockerApps();

    boolean isRunOnPlugin(String packageName);

    boolean uninstallPackageAsUser(String pkgName, int userId);

    boolean uninstallPackage(String pkgName);

    int installPackage(String packagePath, int userId, String processName, boolean isGuest, boolean bClearUserData);

    boolean userExists(int userId);

    int checkSignatures(String pkg1, String pkg2);

    String getNameForUid(int uid);

    int getAppId(String packageName);

}
