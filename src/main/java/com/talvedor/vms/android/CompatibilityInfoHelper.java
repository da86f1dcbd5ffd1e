/*
 * Clears the security-violation flag of a context's LoadedApk. When the four-argument
 * CompatibilityInfo constructor resolves, it also builds a CompatibilityInfo from the context's
 * ApplicationInfo and configuration and sets it on the DisplayAdjustments. Each step runs only if
 * its reflection handle is non-null.
 */
package com.talvedor.vms.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import com.talvedor.vms.android.app.ContextImplHook;
import com.talvedor.vms.android.app.LoadedApkHook;
import com.talvedor.vms.base.BooleanFieldAccessor;
import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.FieldHookByName;
import com.talvedor.vms.base.RefConstructor;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.base.RefMethod;

public class CompatibilityInfoHelper {
    public static Class<?> PROTO = RefType.construct(CompatibilityInfoHelper.class, "android.content.res.CompatibilityInfo");

    @FieldHook({ApplicationInfo.class, int.class, int.class, boolean.class})
    public static RefConstructor ctor;


    public static void applyCompatibility(Context context) {
        Object packageInfo = ContextImplHook.getPackageInfo(context);
        BooleanFieldAccessor mSecurityViolation = LoadedApkHook.mSecurityViolation;
        if (mSecurityViolation != null) {
            mSecurityViolation.setBooleanOn(packageInfo, false);
        }
        if (ctor != null) {

            Configuration configuration = context.getResources().getConfiguration();
            // Arguments follow the FieldHook order: ApplicationInfo, screenLayout,
            // smallestScreenWidthDp, then a fixed false.
            Object compatibilityInfo = ctor.newInstanceWith(context.getApplicationInfo(),
                    configuration.screenLayout,
                    configuration.smallestScreenWidthDp, false);
            // Uses the ContextImpl field when that handle resolved and otherwise uses LoadedApk's,
            // so LoadedApkHook.mDisplayAdjustments must then be non-null.
            Object displayAdjustments = ContextImplHook.mDisplayAdjustments != null ?
                    ContextImplHook.mDisplayAdjustments.getFrom(context) : LoadedApkHook.mDisplayAdjustments.getFrom(packageInfo);
            DisplayAdjustmentsRef.setCompatibilityInfo.invoke(displayAdjustments, compatibilityInfo);
        }
    }


    public static class DisplayAdjustmentsRef {
        public static Class<?> PROTO = RefType.construct(DisplayAdjustmentsRef.class, "android.view.DisplayAdjustments");

        /**
         * Selects the overload by the parameter's class name.
         */
        @FieldHookByName("android.content.res.CompatibilityInfo")
        public static RefMethod<Void> setCompatibilityInfo;
    }


}
