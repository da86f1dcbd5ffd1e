/*
 * Creates, rewrites and launches home-screen shortcuts for apps run inside the container, each
 * identified by a package name and a container user id (dockerId). Outgoing shortcuts are wrapped
 * in a host intent from getDockerShortcutIntent. Its extras carry the package, the user id, the
 * real target as an intent URI and, optionally, a start intent URI. The Intent constructor later
 * reads those extras back and parses the URIs, and launcherApp starts the result.
 * getDockerShorcutInfo and getAppShortcuts are inverses: one prefixes a shortcut id with
 * "package@user_" and wraps its intent, the other strips that prefix and rebuilds the app's own
 * ShortcutInfo. Each of the three constructors fills a different subset of the fields, and only
 * those fields are usable afterwards.
 */
package com.talvedor;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvedor.app.context.DockerConstants;
import com.talvedor.app.context.HostContext;
import com.talvedor.vms.base.InvocationContext;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.handler.BaseHook;
import com.talvedor.vms.helper.BitmapHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShortCutHelp {
    /**
     * Display label; when null at construction, the first constructor falls back to the app's
     * loaded label.
     */
    String name;
    /**
     * Bitmap used for the pinned shortcut; when null, the first constructor falls back to the
     * app's loaded icon.
     */
    Bitmap icon;
    HostContext context;
    /**
     * Real target intent parsed from the KEY_URI extra; null when the extra is absent or cannot be
     * parsed.
     */
    private Intent mIntent;
    /**
     * Optional start intent parsed from KEY_START; when set, launcherApp starts it instead of
     * launching the target directly.
     */
    private Intent startIntent;
    private int dockerId;
    private String packageName;
    /**
     * Set only by the first constructor, and reset to null if loading the label or icon fails;
     * updateShortcuts refuses to run without it.
     */
    ApplicationInfo appInfo;

    /**
     * Applies only the non-null arguments to the builder, so a missing label, icon, activity or
     * intent is simply left unset. The category string is the underscore-joined form produced by
     * getDockerCategories.
     */
    public static ShortcutInfo buildShortcutInfo(InvocationContext invocationContext, String sID,
                                                 Icon icon,
                                                 CharSequence longLabel, CharSequence shortLabel,
                                                 ComponentName componentName, Intent intent,
                                                 String category) {
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(invocationContext, sID);
        if (icon != null) {
            builder.setIcon(icon);
        }
        if (longLabel != null) {
            builder.setLongLabel(longLabel);
        }
        if (shortLabel != null) {
            builder.setShortLabel(shortLabel);
        }
        if (componentName != null) {
            builder.setActivity(componentName);
        }
        if (intent != null) {
            builder.setIntent(intent);
        }
        if (category != null) {
            // String.split drops trailing empty strings, so "a_b_" yields ["a","b"]. A category
            // name that itself contains an underscore comes back as two categories.
            String[] cats = category.split("_");
            builder.setCategories(new HashSet<>(Arrays.asList(cats)));
        }
        return builder.build();
    }

    /**
     * Resolves the app inside container user userId. Where name or icon are null, it loads the
     * app's own label and icon through the host package manager.
     */
    public ShortCutHelp(HostContext context, String name, Bitmap icon, String packageName,
                        int userId) {
        this.context = context;
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.dockerId = userId;
        appInfo = DockerApi.getApplicationInfo(packageName, 0, userId);
        if (appInfo != null) {
            PackageManager pm = this.context.getPackageManager();
            try {
                CharSequence label = appInfo.loadLabel(pm);
                if (name == null) {
                    this.name = label.toString();
                }
                if (icon == null) {
                    this.icon = BitmapHelper.toBitmap(appInfo.loadIcon(pm));
                }
            } catch (Throwable e) {
                // Any failure while loading the label or icon discards appInfo, which later makes
                // updateShortcuts return false.
                appInfo = null;
            }
        }
    }

    /**
     * Leaves every field except context unset; suited to callers that only need the
     * intent-building methods.
     */
    public ShortCutHelp(HostContext context) {
        this.context = context;
    }

    /**
     * Upgrades extras written under older key names to the current DockerConstants keys. It runs
     * only when KEY_PACKAGE is absent or empty, so intents already in the current form pass
     * untouched. Keys are matched by substring in a fixed order: "user_id" is copied as an int,
     * then "splash", "uri" and "_pkg" are tried, and KEY_COMPONENT is mapped onto the package key.
     */
    private void fixIntent(Intent intent) {
        String packageName = intent.getStringExtra(DockerConstants.KEY_PACKAGE);
        if (TextUtils.isEmpty(packageName)) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                Set<String> keys = extras.keySet();
                for (String key : keys) {
                    if (key != null) {
                        if (key.contains("user_id")) {
                            // -1 marks a missing or non-int value, so such keys leave KEY_USER_ID
                            // unset.
                            int userId = extras.getInt(key, -1);
                            if (userId != -1) {
                                intent.putExtra(DockerConstants.KEY_USER_ID, userId);
                            }
                        } else if (key.contains("splash")) {
                            fixOldKey(intent, extras, key, DockerConstants.KEY_START);
                        } else if (key.contains("uri")) {
                            fixOldKey(intent, extras, key, DockerConstants.KEY_URI);
                        } else if (key.contains("_pkg")) {
                            fixOldKey(intent, extras, key, DockerConstants.KEY_PACKAGE);
                        } else if (key.equals(DockerConstants.KEY_COMPONENT)) {
                            fixOldKey(intent, extras, key, DockerConstants.KEY_PACKAGE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies a string extra to its new key only when it is non-empty; the old key stays in place.
     */
    private void fixOldKey(Intent intent, Bundle extras, String oldKey, String newKey) {
        String value = extras.getString(oldKey);
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(newKey, value);
        }
    }

    /**
     * Rebuilds a shortcut from a wrapper intent produced by getDockerShortcutIntent, after
     * fixIntent has normalized older key names.
     */
    public ShortCutHelp(Intent intent) {
        fixIntent(intent);
        // A wrapper with no user id extra targets container user 0.
        this.dockerId = intent.getIntExtra(DockerConstants.KEY_USER_ID, 0);
        String splash = intent.getStringExtra(DockerConstants.KEY_START);
        String uri = intent.getStringExtra(DockerConstants.KEY_URI);
        this.packageName = intent.getStringExtra(DockerConstants.KEY_PACKAGE);
        // A malformed URI is only logged, which leaves startIntent or mIntent null.
        if (splash != null) {
            try {
                startIntent = Intent.parseUri(splash, 0);
                restrictParsedIntent(startIntent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        if (uri != null) {
            try {
                this.mIntent = Intent.parseUri(uri, 0);
                restrictParsedIntent(this.mIntent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the selector and the four URI-permission grant flags from an intent parsed out of
     * extras, and keeps all other flags. The parsed intent then carries no selector and grants no
     * URI access when started.
     */
    private static void restrictParsedIntent(Intent intent) {
        intent.setSelector(null);
        intent.setFlags(intent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    /**
     * Converts each wrapped ShortcutInfo in a raw list back to the app's own form. It skips
     * entries that are not ShortcutInfo and shortcuts that belong to another package or user.
     */
    public static List<ShortcutInfo> getAppShortcuts(InvocationContext invocationContext,
                                                     List shortcutInfo) throws Throwable {
        List<ShortcutInfo> list = new ArrayList<>();
        if (shortcutInfo != null) {
            // Walks from the end, so the returned list is in reverse order of the input.
            for (int i = shortcutInfo.size() - 1; i >= 0; i--) {
                Object object = shortcutInfo.get(i);
                if (object instanceof ShortcutInfo) {
                    ShortcutInfo sInfo = getAppShortcuts(invocationContext,
                            (ShortcutInfo) object);
                    if (sInfo != null) {
                        list.add(sInfo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns null when the shortcut has no intent or when its id lacks the calling app's
     * "package@user_" prefix. This keeps shortcuts of other packages and container users out of
     * the result.
     */
    public static ShortcutInfo getAppShortcuts(InvocationContext invocationContext,
                                               ShortcutInfo info) throws URISyntaxException {
        final String pkg = invocationContext.getAppPackageName();
        final int userId = invocationContext.getUserId();
        Intent intent = info.getIntent();
        if (intent == null) {
            return null;
        }
        // For package "a.b" and user 3 the prefix is "a.b@3_", so id "a.b@3_compose" becomes
        // "compose".
        String idPrefix = pkg + "@" + userId + "_";
        if (info.getId().contains(idPrefix)) {
            // replace removes every occurrence of the prefix, not just the leading one.
            String sID = info.getId().replace(idPrefix, "");
            Icon icon;
            try {
                // Reads the icon from the private mIcon field by reflection; if that fails, the
                // rebuilt shortcut simply has no icon.
                icon = (Icon) RefField.of(info,
                        "mIcon").getValue();
            } catch (Exception e) {
                icon = null;
                e.printStackTrace();
            }
            String oldUri = intent.getStringExtra(DockerConstants.KEY_URI);
            Intent targetIntent = null;
            if (!TextUtils.isEmpty(oldUri)) {
                // A malformed stored URI throws URISyntaxException out of this method. An empty or
                // missing URI leaves the rebuilt shortcut without an intent.
                targetIntent = Intent.parseUri(oldUri, 0);
            }
            ComponentName componentName = intent.getParcelableExtra(
                    DockerConstants.KEY_COMPONENT);
            String type = intent.getStringExtra(DockerConstants.KEY_TYPE);
            return buildShortcutInfo(invocationContext, sID, icon, info.getLongLabel(),
                    info.getShortLabel(), componentName, targetIntent, type);
        }
        return null;
    }

    /**
     * Wraps a shortcut published by a contained app so the host can publish it. The icon is
     * rendered to a bitmap, and the intent becomes a host wrapper intent. The id gets the
     * "package@user_" prefix, which getAppShortcuts later strips.
     */
    public static ShortcutInfo getDockerShorcutInfo(InvocationContext invocationContext,
                                                    ShortcutInfo info) {
        Context context = invocationContext.getContext();
        String packageName = invocationContext.getAppPackageName();
        int userId = invocationContext.getUserId();
        Drawable drawable;
        try {
            // Any failure reading or loading mIcon, including a null icon, falls back to the host
            // context's application icon.
            RefField field = RefField.of(info,
                    "mIcon");
            Icon icon = (Icon) field.getValue();
            drawable = icon.loadDrawable(context);
        } catch (Exception e) {
            PackageManager packageManager = invocationContext.getPackageManager();
            drawable = context.getApplicationInfo().loadIcon(packageManager);
            e.printStackTrace();
        }
        Bitmap icon = BitmapHelper.toBitmap(drawable);
        ShortCutHelp helper = new ShortCutHelp(HostContext.getInstance());
        // No start intent and no explicit class are given. The wrapper therefore carries only
        // action, package, target URI, user id, categories and activity.
        Intent shortcutIntent = helper.getDockerShortcutIntent(info, null, packageName,
                userId, null);
        String sID = packageName + "@" + userId + "_" + info.getId();
        return buildShortcutInfo(invocationContext, sID, Icon.createWithBitmap(icon),
                info.getLongLabel(), info.getShortLabel(), null, shortcutIntent, null);
    }

    /**
     * Appends an underscore after each category, e.g. {"a","b"} gives "a_b_", with the set's
     * iteration order deciding the sequence. An empty set gives an empty string, and null stays
     * null.
     */
    private <T> String getDockerCategories(Set<T> categories) {
        if (categories == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (T cat : categories) {
            builder.append(cat);
            builder.append("_");
        }
        return builder.toString();
    }

    /**
     * The wrapper action is the host package name with the ACTION_SHORTCUT suffix appended.
     */
    public static String getShortCutAction(String packageName) {
        return packageName + DockerConstants.ACTION_SHORTCUT;
    }

    /**
     * Wraps the app's launch intent, which becomes KEY_URI, while the caller's targetIntent goes
     * into the start-intent slot (KEY_START). Returns null when the app has no launch intent in
     * that user.
     */
    public Intent createProxyIntent(int userId, ApplicationInfo app, Intent targetIntent,
                                    String callClass) {
        Intent launchIntent = DockerApi.getLaunchIntent(app.packageName, userId);
        if (launchIntent == null) {
            return null;
        }
        return getDockerShortcutIntent(launchIntent, targetIntent, app.packageName,
                userId, callClass);
    }

    /**
     * Pins a launcher shortcut for this package and user. It returns true once the pin request or
     * broadcast has been issued, not when the launcher accepts it.
     */
    public boolean createShortcut(Intent targetIntent, String callClass) {
        // Looks the app up again by package name alone rather than using the appInfo field.
        ApplicationInfo appInfo = DockerApi.getApplicationInfo(packageName);
        if (appInfo == null) {
            return false;
        }
        try {
            Intent shortCut = createProxyIntent(dockerId, appInfo, targetIntent, callClass);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Uses the same id scheme as updateShortcuts, so a later update replaces this
                // pinned shortcut; there is one shortcut per package and user.
                String sID = packageName + "@" + dockerId;
                ShortcutInfo shortcut = new ShortcutInfo.Builder(
                        context,
                        sID)
                        .setLongLabel(name)
                        .setShortLabel(name)
                        .setIcon(Icon.createWithBitmap(this.icon))
                        .setIntent(shortCut)
                        .build();
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (shortcutManager != null) {
                    // The broadcast PendingIntent is the pin-success callback. Its request code,
                    // packageName.hashCode() + dockerId, separates apps and users, and
                    // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same
                    // code.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            context,
                            packageName.hashCode() + dockerId,
                            shortCut,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    shortcutManager.requestPinShortcut(shortcut,
                            pendingIntent.getIntentSender());
                }
            } else {
                // Before API 26 there is no pinning API, so the legacy install-shortcut broadcast
                // carries the wrapper intent, name and bitmap icon instead.
                Intent addShortcutIntent = new Intent();
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCut);
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                // 设置Action为在系统Launcher中添加快捷方式
                addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                // 设置DOCKER快捷方式广播
                context.sendBroadcast(addShortcutIntent);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the host wrapper intent. targetIntent must be non-null because it is serialized with
     * toUri(0); the Intent constructor parses it back with parseUri.
     */
    public Intent getDockerShortcutIntent(Intent targetIntent, Intent splashIntent,
                                          String packageName, int userId, String callClass) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The action is derived from the host package, while setPackage limits resolution to
        // components of this context's package.
        shortcutIntent.setAction(getShortCutAction(context.getHostPackage()));
        shortcutIntent.setPackage(context.getPackageName());
        if (splashIntent != null) {
            shortcutIntent.putExtra(DockerConstants.KEY_START, splashIntent.toUri(0));
        }
        if (callClass != null) {
            // An explicit class, when given, pins the intent to that component instead of
            // resolving by action.
            shortcutIntent.setClassName(context.getPackageName(), callClass);
        }
        shortcutIntent.putExtra(DockerConstants.KEY_PACKAGE, packageName);
        shortcutIntent.putExtra(DockerConstants.KEY_URI, targetIntent.toUri(0));
        shortcutIntent.putExtra(DockerConstants.KEY_USER_ID, userId);
        return shortcutIntent;
    }

    /**
     * Builds the same wrapper from a ShortcutInfo, adding its joined categories and its activity,
     * which getAppShortcuts reads back.
     */
    public Intent getDockerShortcutIntent(ShortcutInfo info, Intent splashIntent,
                                          String packageName, int userId, String callClass) {
        Intent shortcutIntent = getDockerShortcutIntent(info.getIntent(),
                splashIntent, packageName, userId, callClass);
        shortcutIntent.putExtra(DockerConstants.KEY_TYPE, getDockerCategories(info.getCategories()));
        shortcutIntent.putExtra(DockerConstants.KEY_COMPONENT, info.getActivity());
        return shortcutIntent;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUserId() {
        return dockerId;
    }

    /**
     * Without a start intent, the target is launched directly in container user dockerId through
     * BaseHook.launch. Otherwise the start intent is started from the given context, with the
     * target and user id attached.
     */
    public void launcherApp(Context context) {
        if (startIntent == null) {
            try {
                BaseHook.launch(mIntent, dockerId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // The target travels as EXTRA_INTENT and the user id as an int under EXTRA_CC.
            startIntent.putExtra(Intent.EXTRA_INTENT, mIntent);
            startIntent.putExtra(Intent.EXTRA_CC, dockerId);
            context.startActivity(startIntent);
        }
    }

    /**
     * Refreshes the existing shortcut with id "package@user" using the current name, icon and a
     * fresh wrapper intent. It requires appInfo from the first constructor; below API 26 nothing
     * is updated, yet true is returned.
     */
    public boolean updateShortcuts(Intent targetIntent, String callClass) {
        if (appInfo == null) {
            return false;
        }
        try {
            Intent shortcutIntent = createProxyIntent(this.dockerId, appInfo, targetIntent, callClass);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String shortcutId = this.packageName + "@" + this.dockerId;
                ShortcutInfo shortcut = new ShortcutInfo.Builder(
                        context, shortcutId)
                        .setLongLabel(name)
                        .setShortLabel(name)
                        .setIcon(Icon.createWithBitmap(this.icon))
                        .setIntent(shortcutIntent)
                        .build();
                List<ShortcutInfo> list = new ArrayList<>();
                list.add(shortcut);
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (shortcutManager != null) {
                    shortcutManager.updateShortcuts(list);
                }
            }
        } catch (Throwable e) {
            // Any failure, including one raised by ShortcutManager, is reported as false.
            return false;
        }
        return true;
    }
}
