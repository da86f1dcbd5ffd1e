/*
 * A process-wide singleton whose one method queries the package manager for launcher activities,
 * turns each qualifying application into an AppInfo with package name, label, icon and APK path,
 * and sorts the result by label. Nothing is cached: every call queries and loads again.
 */
package com.valrotia.changevoices.docker.repo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.valrotia.changevoices.application.App;
import com.valrotia.changevoices.docker.AppInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The apps of this device that can be added to the docker: every app with a launcher entry,
 * except this app and the system's own.
 */
public class AppRepository {

    private static final AppRepository sInstance = new AppRepository();

    public static AppRepository get() {
        return sInstance;
    }

    /**
     * Sorted by name (Chinese names by their pinyin order). Slow (loads labels and icons): call it
     * off the main thread.
     */
    public List<AppInfo> getSortAppList() {
        Context context = App.getApplication();
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(launcher, 0);
        List<AppInfo> list = new ArrayList<>();
        // An app with several launcher activities appears once per activity in the query, so the
        // set keeps only its first.
        Set<String> seen = new HashSet<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            ApplicationInfo ai = resolveInfo.activityInfo.applicationInfo;
            // Skipped: this app's own package, any app flagged FLAG_SYSTEM (updated system apps
            // keep that flag too), and packages already seen.
            if (context.getPackageName().equals(ai.packageName) || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || !seen.add(ai.packageName)) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.packageName = ai.packageName;
            info.name = ai.loadLabel(pm);
            info.icon = ai.loadIcon(pm);
            info.path = ai.sourceDir;
            list.add(info);
        }
        // name is a CharSequence, so String.valueOf turns it into a String for the collator, which
        // compares under the Chinese locale.
        Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(list, (a, b) -> collator.compare(String.valueOf(a.name), String.valueOf(b.name)));
        return list;
    }
}
