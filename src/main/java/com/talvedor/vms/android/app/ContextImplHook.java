/*
 * Reads and patches ContextImpl internals reflectively: package info, package names, the
 * receiver-restricted context and the outer-context link. The Context passed in must really be a
 * ContextImpl for these field and method handles to apply to it.
 */
package com.talvedor.vms.android.app;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;

import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;

public class ContextImplHook {

    public static Class<?> PROTO = RefType.construct(ContextImplHook.class, "android.app.ContextImpl");
    public static RefField<Object> mPackageInfo;
    public static RefField<PackageManager> mPackageManager;
    public static RefField<Object> mDisplayAdjustments;
    public static RefMethod<Context> getReceiverRestrictedContext;
    public static RefField<String> mOpPackageName;
    public static RefField<String> mBasePackageName;
    @FieldHook(Context.class)
    public static RefMethod<Void> setOuterContext;

    /**
     * The base package name is always written. The op package name is updated too only when that
     * field handle exists, keeping the two names equal.
     */
    public static void setBasePackageName(Context context, String packageName) {
        mBasePackageName.setFrom(context, packageName);
        if (mOpPackageName != null) {
            mOpPackageName.setFrom(context, packageName);
        }
    }

    public static Context getRestrictedContext(Context context) {
        return getReceiverRestrictedContext.invoke(context);
    }

    public static Object getPackageInfo(Context context) {
        return mPackageInfo.getFrom(context);
    }

    public static void setOuterContext(Context context, Service service) {
        // Makes the given Service the outer context, through the setter whose single parameter is
        // a Context.
        setOuterContext.invoke(context,service);
    }

}
