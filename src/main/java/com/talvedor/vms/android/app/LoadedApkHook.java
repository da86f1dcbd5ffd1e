/*
 * Reflection mirror of android.app.LoadedApk. The wrapper methods take the LoadedApk instance as a
 * plain Object.
 */
package com.talvedor.vms.android.app;

import android.app.Application;
import android.app.Instrumentation;

import com.talvedor.vms.base.BooleanFieldAccessor;
import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;

/**
 * android.app.LoadedApk: the loaded package a guest context runs from.
 */
public class LoadedApkHook {

    public static Class<?> PROTO = RefType.construct(LoadedApkHook.class, "android.app.LoadedApk");
    public static BooleanFieldAccessor mSecurityViolation;
    public static RefField<Object> mDisplayAdjustments;
    public static RefMethod<ClassLoader> getClassLoader;
    /**
     * The listed parameter types select the overload makeApplication(boolean, Instrumentation).
     */
    @FieldHook({boolean.class, Instrumentation.class})
    public static RefMethod<Application> makeApplication;

    /**
     * Calling it loads this class, so the mirror is resolved before the first guest package is
     * loaded.
     */
    public static void init() {
    }

    /**
     * Creates the package's Application without calling onCreate; null when it fails.
     */
    public static Application makeApplication(Object loadedApk) {
        if (loadedApk == null || makeApplication == null) {
            return null;
        }
        // false as the first argument lets the package's own Application class be used. The null
        // Instrumentation is what leaves onCreate uncalled.
        return makeApplication.invoke(loadedApk, false, null);
    }

    public static ClassLoader getClassLoader(Object loadedApk) {
        return getClassLoader.invoke(loadedApk);
    }
}
