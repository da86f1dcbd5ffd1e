/*
 * Static entry points to the engine. Each call fetches the package manager, package resolver or
 * activity manager from ServiceLocator at call time. When that service is missing, the call
 * returns null, false or -1, or does nothing, instead of throwing. getLaunchIntent queries the
 * resolver directly, and isLaunchApp builds on it. copyAppData and restoreAppData work on the
 * files under HostContext's per-user app folders. They use zip archives in a destDir/user/package
 * layout, and restoreAppData expects the archive files to be handed back to it.
 */
package com.talvedor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.talvedor.app.component.ZipUtils;
import com.talvedor.app.context.AppActivityManager;
import com.talvedor.app.context.ComponentResolver;
import com.talvedor.app.context.HostContext;
import com.talvedor.app.context.PackageManagerHost;
import com.talvedor.app.context.ServiceLocator;
import com.talvedor.vms.helper.FileUtils;

import java.io.File;
import java.util.List;

/**
 * The app's door to the engine: static calls over the engine's services (ServiceLocator), usable
 * in the UI, the core and the stub processes.
 */
public class DockerApi {

    /**
     * Null when ServiceLocator has no package manager; otherwise whatever the service returns.
     */
    public static ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        PackageManagerHost pm = ServiceLocator.getPackageManagerHost();
        return pm == null ? null : pm.getApplicationInfo(packageName, flags, userId);
    }

    /**
     * Uses flags 0 and engine user 0.
     */
    public static ApplicationInfo getApplicationInfo(String packageName) {
        return getApplicationInfo(packageName, 0, 0);
    }

    /**
     * The guest's launcher activity for the user, resolved as PackageManager does for a package:
     * first CATEGORY_INFO, then CATEGORY_LAUNCHER. Null when it has none.
     */
    public static Intent getLaunchIntent(String packageName, int userId) {
        ComponentResolver resolver = ServiceLocator.getPackageResolver();
        if (resolver == null || packageName == null) {
            return null;
        }
        // Example: for a package with both an INFO and a LAUNCHER activity, the INFO one is
        // chosen, because LAUNCHER is only tried when the INFO query finds nothing.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_INFO);
        intent.setPackage(packageName);
        List<ResolveInfo> list = resolver.queryIntentActivities(intent, null, 0, userId);
        if (list == null || list.isEmpty()) {
            intent.removeCategory(Intent.CATEGORY_INFO);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            list = resolver.queryIntentActivities(intent, null, 0, userId);
        }
        if (list == null || list.isEmpty()) {
            return null;
        }
        // When several activities match, the first one in the resolver's list is used.
        ActivityInfo info = list.get(0).activityInfo;
        // The package restriction used for the query is dropped in favour of an explicit class
        // name. NEW_TASK lets the intent be started from a context that is not an activity.
        Intent launch = new Intent(intent);
        launch.setPackage(null);
        launch.setClassName(info.packageName, info.name);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launch;
    }

    /**
     * Installs the APK at apkPath into the engine, or gives an installed package to one more
     * engine user. The engine user it went to, negative when nothing was installed; a path that
     * can't be installed throws.
     */
    public static int installPackage(String packageName, String apkPath) {
        PackageManagerHost pm = ServiceLocator.getPackageManagerHost();
        // Flags 0 and the two false options are passed fixed. -1 here means only that the service
        // was missing.
        return pm == null ? -1 : pm.installPackage(packageName, 0, apkPath, false, false);
    }

    public static boolean uninstallPackageAsUser(String packageName, int userId) {
        PackageManagerHost pm = ServiceLocator.getPackageManagerHost();
        // Returns false both when the service is missing and when the service reports failure.
        return pm != null && pm.uninstallPackageAsUser(packageName, userId);
    }

    /**
     * Starts the guest's launcher activity for the user; throws when it can't be started.
     */
    public static boolean launchApp(String packageName, int userId) {
        AppActivityManager am = ServiceLocator.getActivityManager();
        // launcherApp takes the user id before the package name.
        return am != null && am.launcherApp(userId, packageName);
    }

    public static boolean isAppInstalled(String packageName) {
        PackageManagerHost pm = ServiceLocator.getPackageManagerHost();
        // An app id of -1 means not installed. This check takes no user id.
        return pm != null && packageName != null && pm.getAppId(packageName) != -1;
    }

    public static boolean isLaunchApp(String packageName) {
        // Only checks for a launchable activity for engine user 0.
        return getLaunchIntent(packageName, 0) != null;
    }

    public static void killDockerApp(String packageName, int userId) {
        AppActivityManager am = ServiceLocator.getActivityManager();
        // Does nothing when the activity manager service is missing.
        if (am != null) {
            am.killDockerApp(packageName, userId);
        }
    }

    /**
     * One entry per installed (package, user), with uid holding the user id.
     */
    public static List<ApplicationInfo> getInstallDockerApps() {
        PackageManagerHost pm = ServiceLocator.getPackageManagerHost();
        // Null when the service is missing. The -1 user argument goes with the one-entry-per-user
        // result described above.
        return pm == null ? null : pm.getInstalledApplications(0, -1);
    }

    /**
     * The name the user gave the app for this user; empty or null when none.
     */
    public static String getDockerTaskName(String packageName, int userId) {
        PackageManagerHost pm = ServiceLocator.getPackageManagerHost();
        // getUserLabel takes the user id before the package name.
        return pm == null ? null : pm.getUserLabel(userId, packageName);
    }

    /**
     * Archives the app's data and external files of the user to
     * destDir/user/pkg/pkg.7z and destDir/user/pkg/external/pkg.7z (zip archives); a folder
     * that does not exist gives no archive.
     */
    public static void copyAppData(String packageName, int userId, String destDir) {
        // Example: destDir /sdcard/bak, user 2 and package a.b give /sdcard/bak/2/a.b and
        // /sdcard/bak/2/a.b/external.
        File parent = new File(destDir, userId + "/" + packageName);
        File external = new File(parent, "external");
        // Old archives for this user and package are removed first, so a source folder that is now
        // missing leaves no stale archive behind.
        FileUtils.deleteRecursively(parent);
        external.mkdirs();
        // An exception while writing the data archive skips the external one. Errors are printed,
        // not thrown.
        try {
            File dataDir = HostContext.getUserAppFile(packageName, userId);
            if (dataDir.isDirectory()) {
                ZipUtils.zipDirectory(dataDir.getPath(), new File(parent, packageName + ".7z").getPath());
            }
            File sdDir = HostContext.getExternalFile(packageName, userId);
            if (sdDir.isDirectory()) {
                ZipUtils.zipDirectory(sdDir.getPath(), new File(external, packageName + ".7z").getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the app's data (and external files) of the user with the archives copyAppData
     * wrote. A null archive leaves that part as it is.
     */
    public static void restoreAppData(int userId, String packageName, File dataArchive, File externalArchive) {
        try {
            // Each part's folder is deleted before unzipping so that old files do not mix with the
            // restored ones. An archive file that does not exist is treated like null.
            if (dataArchive != null && dataArchive.exists()) {
                File dataDir = HostContext.getUserAppFile(packageName, userId);
                FileUtils.deleteRecursively(dataDir);
                ZipUtils.unzip(dataArchive.getPath(), dataDir.getPath());
            }
            if (externalArchive != null && externalArchive.exists()) {
                File sdDir = HostContext.getExternalFile(packageName, userId);
                FileUtils.deleteRecursively(sdDir);
                ZipUtils.unzip(externalArchive.getPath(), sdDir.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
