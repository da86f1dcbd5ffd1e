package com.valrotia.changevoices.docker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Shared by the docker tests: apps on the (Robolectric) device, and a fresh docker database. */
public final class DockerTestUtil {

    private DockerTestUtil() {
    }

    /**
     * Puts an app on the device; with a launcher entry, its APK is a real one (a manifest only,
     * built with aapt) so that the docker can install it.
     */
    public static ApplicationInfo installHostApp(String packageName, String label, boolean launcher, int flags) throws Exception {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = packageName;
        ai.nonLocalizedLabel = label;
        ai.flags = flags;
        ai.sourceDir = launcher ? buildApk(packageName) : "/data/app/" + packageName + "/base.apk";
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
        return pm.getApplicationInfo(packageName, 0);
    }

    private static String buildApk(String packageName) throws IOException, InterruptedException {
        File dir = Files.createTempDirectory("hostapp").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        try (FileWriter w = new FileWriter(manifest)) {
            w.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName + "\">"
                    + "<application android:label=\"" + packageName + "\"><activity android:name=\".MainActivity\">"
                    + "<intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
                    + "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter>"
                    + "</activity></application></manifest>");
        }
        File apk = new File(dir, "base.apk");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0 || !apk.exists()) {
            throw new IOException("aapt could not build the APK of " + packageName);
        }
        return apk.getPath();
    }

    /** Drops the docker database helpers of an earlier test (they keep that test's application). */
    public static void resetDatabase() throws Exception {
        for (String name : new String[]{"com.valrotia.changevoices.docker.ui.ormlitedb.DatabaseHelper",
                "com.valrotia.changevoices.docker.ui.ormlitedb.DockerAppDao"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
