/*
 * Gets the activity manager service and replaces the process-wide instance with a hook object.
 * setDefault tries three storage layouts in order. First is ActivityManager's singleton field,
 * then gDefault holding the interface directly, then gDefault holding a Singleton whose cached
 * instance is overwritten.
 */
package com.talvedor.vms.android.app;

import android.os.IInterface;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;

public class ActivityManagerNativeHook {

    public static Class<?> PROTO = RefType.construct(ActivityManagerNativeHook.class, "android.app.ActivityManagerNative");
    public static RefMethod<IInterface> getDefault;
    public static RefField<Object> gDefault;

    public static IInterface getActivityManagerService() {
        return getDefault.invokeStatic();
    }

    public static void setDefault(Object hook) {
        // This check comes first, so the ActivityManager singleton wins whenever that handle
        // resolved. If it did not, the declared type of gDefault decides.
        if (ActivityManagerState.IActivityManagerSingleton != null) {
            Object singleton = ActivityManagerState.IActivityManagerSingleton.getValue();
            SingletonHook.mInstance.setFrom(singleton, hook);
        // gDefault holds either the service interface itself or a Singleton wrapping it
        } else if (gDefault.getType() == ActivityManagerHook.PROTO) {
            gDefault.setValue(hook);
        } else if (gDefault.getType() == SingletonHook.PROTO) {
            Object singleton = gDefault.getValue();
            SingletonHook.mInstance.setFrom(singleton, hook);
        }
    }

    /**
     * Handle on android.util.Singleton's cached instance, shared by both branches that store a
     * wrapped service.
     */
    public static class SingletonHook {
        public static Class<?> PROTO = RefType.construct(SingletonHook.class, "android.util.Singleton");
        public static RefField<Object> mInstance;
        public static RefMethod<Object> get;
    }

}
