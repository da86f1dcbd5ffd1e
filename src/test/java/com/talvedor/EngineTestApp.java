/*
 * Clears the engine's process-wide state each time the test app attaches, so the app's own start
 * finds nothing left from an earlier test. resetEngine first quits the worker threads still held
 * by the old HostContext and ProcessManager, and only then nulls their singletons. It then nulls
 * further singletons, empties static maps and the theme cache, and gives the service locator a
 * fresh connection. Most fields are reached by name through reflection, so renaming one in the
 * engine breaks this at run time, not at compile time.
 */
package com.talvedor;

import android.content.Context;
import android.os.HandlerThread;

import com.talvedor.app.context.HostContext;
import com.talvedor.vms.base.ThemeCache;
import com.talvedor.vms.handler.activity.ProcessManager;
import com.valrotia.changevoices.application.App;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app, started afresh for each engine test. Robolectric runs every test in one JVM, where the
 * engine's per-process singletons would outlive the test that made them; this drops them before
 * the app's own start (App.attachBaseContext) builds the engine again, as a new process would.
 */
public class EngineTestApp extends App {

    @Override
    protected void attachBaseContext(Context base) {
        // The reset has to come before super: run afterwards, it would clear the engine that
        // super.attachBaseContext has just built.
        resetEngine();
        super.attachBaseContext(base);
    }

    private static void resetEngine() {
        HostContext host = HostContext.getInstance();
        // When no HostContext exists yet there is no work looper to quit, so the step is skipped.
        if (host != null) {
            host.getWorkLooper().quit();
        }
        ProcessManager manager = ProcessManager.getInstance();
        if (manager != null) {
            // Both threads are read by field name from the old manager before its instance field
            // is nulled below; once that field is cleared, nothing here could reach them.
            ReflectionHelpers.<HandlerThread>getField(manager, "preworkThread").quit();
            ReflectionHelpers.<HandlerThread>getField(manager, "pluginPreworkThread").quit();
        }
        ReflectionHelpers.setStaticField(HostContext.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(ProcessManager.class, "instance", null);
        // ThemeCache keeps its instance, and only the contents of its map are dropped.
        ReflectionHelpers.<Map<?, ?>>getField(ThemeCache.getInstance(), "cache").clear();
        for (String name : new String[]{"com.talvedor.vms.handler.AppService.JobStore",
                "com.talvedor.vms.handler.AppService.JobSchedulerManager",
                "com.talvedor.vms.android.notification.RedDotNotifier"}) {
            // Each class is loaded through the same class loader as this class, so the statics
            // changed are the ones the app's code uses.
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(EngineTestApp.class.getClassLoader(), name), "instance", null);
        }
        Class<?> pms = ReflectionHelpers.loadClass(EngineTestApp.class.getClassLoader(), "com.talvedor.vms.handler.pm.PackageManagerService");
        for (String map : new String[]{"packagesByName", "packagesById", "syncAdapterInfos", "authenticatorInfos"}) {
            // The maps are emptied in place, so any code still holding one of them sees it empty.
            ReflectionHelpers.<Map<?, ?>>getStaticField(pms, map).clear();
        }
        // Package ids count from 0 again, so each test hands out the same ids in the same order.
        ReflectionHelpers.setStaticField(pms, "nextAvailableId", 0);
        Class<?> locator = ReflectionHelpers.loadClass(EngineTestApp.class.getClassLoader(), "com.talvedor.app.context.ServiceLocator");
        Class<?> proxy = ReflectionHelpers.loadClass(EngineTestApp.class.getClassLoader(), "com.talvedor.app.context.ServiceProxy");
        ReflectionHelpers.setStaticField(locator, "systemContext", null);
        // A new CoreServiceConnection is made through its no-argument constructor and replaces the
        // old connection.
        ReflectionHelpers.setStaticField(locator, "connection",
                ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(EngineTestApp.class.getClassLoader(), "com.talvedor.app.context.CoreServiceConnection")));
        ReflectionHelpers.setStaticField(proxy, "systemContext", null);
        ReflectionHelpers.setStaticField(proxy, "coreBinder", null);
        for (Object fetcher : ReflectionHelpers.<Map<String, ?>>getStaticField(locator, "fetchers").values()) {
            try {
                // The remote field is looked up on ServiceProxy, so every value in fetchers must
                // be a ServiceProxy. A reflective failure turns into an AssertionError that fails
                // the test.
                Field remote = proxy.getDeclaredField("remote");
                remote.setAccessible(true);
                remote.set(fetcher, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
