/*
 * Helpers shared by the docker tests. installHostApp builds an ApplicationInfo and PackageInfo and
 * registers them with Robolectric's shadow PackageManager. For launcher apps it also adds a
 * MAIN/LAUNCHER activity, so launcher queries find the app. installTinyGuest does the same with a
 * real APK, which tinyApk copies from the test classpath into the cache dir. resetDatabase clears
 * the static singletons of the docker database classes by reflection, so each test builds them
 * again against its own application.
 */
package com.valrotia.changevoices.docker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Shared by the docker tests: apps on the (Robolectric) device, and a fresh docker database. */
public final class DockerTestUtil {

    /**
     * Package name under which installTinyGuest registers the tiny APK; tests use it to find that
     * app again.
     */
    public static final String TINY_GUEST = "org.example.tinyguest";

    private DockerTestUtil() {
    }

    /** Puts an app on the device (its APK path is only handed on). */
    public static ApplicationInfo installHostApp(String packageName, String label, boolean launcher, int flags) throws Exception {
        // The default path "/data/app/<package>/base.apk" names no file on disk; callers only
        // compare it or pass it on, as AddAppActivityTest does with sourceDir.
        return installHostApp(packageName, label, launcher, flags, "/data/app/" + packageName + "/base.apk");
    }

    /**
     * Puts the engine tests' tiny APK (test resource com/talvedor/tiny.apk) on the device as an
     * installed app, so that the docker can install it: package TINY_GUEST, label "Tiny Guest".
     */
    public static ApplicationInfo installTinyGuest() throws Exception {
        return installHostApp(TINY_GUEST, "Tiny Guest", true, 0, tinyApk().getPath());
    }

    /** The tiny APK copied into the app's cache. */
    public static File tinyApk() throws IOException {
        // The file is always named "tiny.apk" in the cache dir, so REPLACE_EXISTING below lets
        // repeated calls overwrite the previous copy instead of failing.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tiny.apk");
        try (InputStream in = DockerTestUtil.class.getResourceAsStream("/com/talvedor/tiny.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return apk;
    }

    /**
     * When launcher is true, a component "<package>.MainActivity" is added with an ACTION_MAIN +
     * CATEGORY_LAUNCHER filter; with launcher false the package has no launcher entry, which
     * AddAppActivityTest relies on to keep such an app out of its list.
     */
    private static ApplicationInfo installHostApp(String packageName, String label, boolean launcher, int flags, String apkPath) throws Exception {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = packageName;
        ai.nonLocalizedLabel = label;
        ai.flags = flags;
        ai.sourceDir = apkPath;
        // Both source paths point at the same APK, so code that reads either field gets the path
        // that was given.
        ai.publicSourceDir = ai.sourceDir;
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.applicationInfo = ai;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(pi);
        if (launcher) {
            ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
            shadowOf(pm).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(main, filter);
        }
        // Returns the ApplicationInfo as the PackageManager now reports it, rather than the object
        // built above, so callers see what the app under test will see.
        return pm.getApplicationInfo(packageName, 0);
    }

    /** Drops the docker database helpers of an earlier test (they keep that test's application). */
    public static void resetDatabase() throws Exception {
        // Each class keeps a static "instance"; nulling it makes the next getInstance() build a
        // new helper bound to the current test's application.
        for (String name : new String[]{"com.valrotia.changevoices.docker.ui.ormlitedb.DatabaseHelper",
                "com.valrotia.changevoices.docker.ui.ormlitedb.DockerAppDao"}) {
            ReflectionHelpers.setStaticField(Class.forName(name), "instance", null);
        }
    }
}
