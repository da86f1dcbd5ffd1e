/*
 * Installs one BinderHook's proxy as the window manager service in up to two static slots. One is
 * WindowManagerGlobal's own field; the other is a holder class inside PhoneWindow, looked up under
 * two package paths. Each slot is written only when its handle resolved, so either one may be
 * skipped.
 */
package com.talvedor.vms.android;

import android.os.IInterface;

import com.talvedor.vms.base.BinderHook;
import com.talvedor.vms.base.FieldHookByName;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;

public class WindowManagerGlobalHook {

    public static Class<?> PROTO = RefType.construct(WindowManagerGlobalHook.class, "android.view.WindowManagerGlobal");
    public static RefField<IInterface> sWindowManagerService;
    @FieldHookByName(type="class",value={"com.android.internal.policy.impl.PhoneWindow$WindowManagerHolder","com.android.internal.policy.PhoneWindow$WindowManagerHolder"})
    public static RefField<IInterface> sWindowManager;

    public static void setWindowManager(BinderHook binderHook) {
        if (sWindowManagerService != null) {
            sWindowManagerService.setValue(binderHook.getProxy());
        }
        if (sWindowManager != null) {
            sWindowManager.setValue(binderHook.getProxy());
        }
    }

}
