/*
 * Calls selected activity manager methods reflectively for finishing, task lookup, raw-argument
 * launches and orientation requests. Each call fetches the service afresh from
 * ActivityManagerNativeHook instead of caching it. The finishActivity handle can match any of
 * three parameter lists, and finishActivityResult picks its fourth argument by platform level.
 */
package com.talvedor.vms.android.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.IBinder;

import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.FieldHooks;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;

import java.lang.reflect.Method;

public class ActivityManagerHook {

    public static Class<?> PROTO = RefType.construct(ActivityManagerHook.class, "android.app.IActivityManager");
    public static RefMethod<Integer> startActivity;
    /**
     * Three overloads are listed because the trailing parameter varies: none, a boolean or an int.
     */
    @FieldHooks(value = {
            @FieldHook({IBinder.class, int.class, Intent.class}),@FieldHook({IBinder.class, int.class, Intent.class,boolean.class}),@FieldHook({IBinder.class, int.class, Intent.class,int.class})})
    public static RefMethod<Boolean> finishActivity;
    @FieldHook({IBinder.class,boolean.class})
    public static RefMethod<Integer> getTaskForActivity;
    @FieldHook({IBinder.class,String.class,int.class,int.class})
    public static RefMethod<Void> overridePendingTransition;
    @FieldHook({IBinder.class,int.class})
    public static RefMethod<Void> setRequestedOrientation;

    public static boolean finishActivityResult(IBinder token, int resultCode, Intent data) {
        Object am = ActivityManagerNativeHook.getActivityManagerService();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N an int (0) is passed as the fourth argument. Older levels get boolean
            // false, matching the other overload.
            return ActivityManagerHook.finishActivity.invoke(am, token, resultCode, data, 0);
        } else {
            return ActivityManagerHook.finishActivity.invoke(am, token, resultCode, data, false);
        }
    }

    public static int getTaskId(Object token) {
        Object am = ActivityManagerNativeHook.getActivityManagerService();
        // The false fills the boolean second parameter declared on the handle.
        return getTaskForActivity.invoke(am, token,false);
    }

    /**
     * Forwards an already-built argument array unchanged. Any Throwable is printed and swallowed,
     * so the caller gets no sign of failure.
     */
    public static void startActivityWithArgs(Object[] args) {
        try {
            Object am = ActivityManagerNativeHook.getActivityManagerService();
            startActivity.invoke(am, args);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Method getStartActivityMethod() {
        return startActivity.getMethod();
    }

    public static void setRequestedOrientation(ActivityInfo info, Object token) {
        // An unspecified orientation leaves nothing to request, so the service call is skipped.
        // Errors from the call are printed and ignored.
        if (info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            try {
                setRequestedOrientation.invoke(ActivityManagerNativeHook.getActivityManagerService(),token,info.screenOrientation);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
