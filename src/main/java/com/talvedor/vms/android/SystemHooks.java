/*
 * Installs proxies over the framework's cached service interfaces. For each service, apply fetches
 * the current interface and wraps it in a BinderHook with its handler classes. Where the framework
 * caches the interface, the proxy is written back there. A service or mirror that cannot be found
 * only skips its own step. The applied flag is set before any work starts, so a second call never
 * runs the steps again.
 */
package com.talvedor.vms.android;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.IInterface;

import com.talvedor.vms.android.app.ActivityManagerNativeHook;
import com.talvedor.vms.base.BaseHook;
import com.talvedor.vms.base.BinderHook;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.handler.ActivityHooks;
import com.talvedor.vms.handler.ActivityManagerHooks;
import com.talvedor.vms.handler.PackageManagerHooks;
import com.talvedor.vms.handler.ServiceAndProviderHooks;
import com.talvedor.vms.handler.SyncHooks;

import notification.NotificationHook;
import shortcut.ShortcutAppsHook;
import shortcut.ShortcutInfoHook;

/**
 * Puts the guest process's service proxies in place of the system services it talks to:
 * activity manager, activity task manager, package manager, notifications, content (sync) and
 * shortcuts. The proxies only act once attached to the HostContext.
 */
public class SystemHooks {

    /**
     * Read and written only inside the synchronized apply.
     */
    private static boolean applied;

    /**
     * Mirror of ActivityTaskManager. apply checks both PROTO and the singleton field for null
     * before using them.
     */
    public static class ActivityTaskManagerRef {
        public static Class<?> PROTO = RefType.construct(ActivityTaskManagerRef.class, "android.app.ActivityTaskManager");
        public static RefMethod<IInterface> getService;
        public static RefField<Object> IActivityTaskManagerSingleton;
    }

    public static class NotificationManagerRef {
        public static Class<?> PROTO = RefType.construct(NotificationManagerRef.class, NotificationManager.class);
        public static RefMethod<IInterface> getService;
        public static RefField<IInterface> sService;
    }

    public static class ContentResolverRef {
        public static Class<?> PROTO = RefType.construct(ContentResolverRef.class, ContentResolver.class);
        public static RefMethod<IInterface> getContentService;
        public static RefField<IInterface> sContentService;
    }

    /**
     * Runs once per process; later calls do nothing.
     */
    public static synchronized void apply() {
        if (applied) {
            return;
        }
        // Set before any hook is built, so a later call does nothing even if this call threw
        // partway through.
        applied = true;

        IInterface am = ActivityManagerNativeHook.getActivityManagerService();
        if (am != null) {
            // One proxy combines ActivityManagerHooks and ServiceAndProviderHooks and becomes the
            // default activity manager.
            BinderHook hook = new BinderHook(am, Context.ACTIVITY_SERVICE);
            hook.addAnnotatedHooks(ActivityManagerHooks.class, ServiceAndProviderHooks.class);
            ActivityManagerNativeHook.setDefault(hook.getProxy());
        }

        if (ActivityTaskManagerRef.PROTO != null && ActivityTaskManagerRef.IActivityTaskManagerSingleton != null) {
            IInterface atm = ActivityTaskManagerRef.getService.invokeStatic();
            if (atm != null) {
                BinderHook hook = new BinderHook(atm, "activity_task");
                hook.addAnnotatedHooks(ActivityHooks.class);
                Object singleton = ActivityTaskManagerRef.IActivityTaskManagerSingleton.getValue();
                // Replaces the instance held inside the framework singleton, so later getService
                // calls return the proxy.
                ActivityManagerNativeHook.SingletonHook.mInstance.setFrom(singleton, hook.getProxy());
            }
        }

        BinderHook pm = new BinderHook("android.content.pm.IPackageManager$Stub", "package");
        // hasBinder is false when the service cannot be found; the package manager is then left
        // untouched.
        if (pm.hasBinder()) {
            pm.addAnnotatedHooks(PackageManagerHooks.class);
            ActivityThreadHelper.replacePackageManager(pm);
        }

        IInterface nm = NotificationManagerRef.getService.invokeStatic();
        if (nm != null) {
            BinderHook hook = new BinderHook(nm, Context.NOTIFICATION_SERVICE);
            hook.addAnnotatedHooks(NotificationHook.class);
            // NotificationManager caches its interface in sService, so writing the proxy there
            // makes later notification calls go through it.
            NotificationManagerRef.sService.setValue(hook.getProxy());
        }

        IInterface content = ContentResolverRef.getContentService.invokeStatic();
        if (content != null) {
            BinderHook hook = new BinderHook(content, "content");
            hook.addAnnotatedHooks(SyncHooks.class);
            ContentResolverRef.sContentService.setValue(hook.getProxy());
        }

        // ShortcutInfoHook takes the pin and result-intent requests. ShortcutAppsHook takes the
        // calls that set or list dynamic, manifest and pinned shortcuts.
        BinderHook shortcut = new BinderHook("android.content.pm.IShortcutService$Stub", Context.SHORTCUT_SERVICE);
        if (shortcut.hasBinder()) {
            shortcut.addHooks(new BaseHook[]{
                    new ShortcutInfoHook("requestPinShortcut", "createShortcutResultIntent"),
                    new ShortcutAppsHook(null, "setDynamicShortcuts", "addDynamicShortcuts", "updateShortcuts",
                            "getShortcuts", "getDynamicShortcuts", "getManifestShortcuts", "getPinnedShortcuts")
            });
        }
    }
}
