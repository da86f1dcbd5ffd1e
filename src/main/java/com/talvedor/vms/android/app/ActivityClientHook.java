/*
 * Replaces the static activity client controller in ActivityClient with a given interface.
 * ClientTransactionHook.attachClientController calls it with the proxy from its BinderHook.
 */
package com.talvedor.vms.android.app;

import android.os.IInterface;

import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;

public class ActivityClientHook {
    public static Class<?> PROTO = RefType.construct(ActivityClientHook.class, "android.app.ActivityClient");
    public static RefMethod<IInterface> setActivityClientController;

    public static void setActivityClientController(IInterface controller) {
        ActivityClientHook.setActivityClientController.invokeStatic(controller);
    }
}
