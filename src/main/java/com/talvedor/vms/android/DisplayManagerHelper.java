/*
 * Replaces the mDm binder interface on the DisplayManagerGlobal singleton with a BinderHook proxy,
 * so calls made through that singleton go to the proxy.
 */
package com.talvedor.vms.android;

import android.os.IInterface;

import com.talvedor.vms.base.BinderHook;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.base.RefMethod;

public class DisplayManagerHelper {

    public static Class<?> PROTO = RefType.construct(DisplayManagerHelper.class, "android.hardware.display.DisplayManagerGlobal");

    public static RefMethod<Object> getInstance;

    public static RefField<IInterface> mDm;

    /**
     * 替换DisplayManagerGlobal对象的mDm字段.
     * @param hook DisplayManagerService对应的BinderHook对象
     */
    public static void setDisplayManager(BinderHook hook) {
        // The singleton is fetched on every call, and the proxy from hook.getProxy() is stored
        // into its mDm field.
        mDm.setFrom(getInstance.invokeStatic(), hook.getProxy());
    }
}
