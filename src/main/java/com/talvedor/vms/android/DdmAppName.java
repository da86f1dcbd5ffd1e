/*
 * Renames the current process: it first sets argv[0] through Process.setArgV0, then sets the DDM
 * application name through whichever setAppName overload resolved.
 */
package com.talvedor.vms.android;

import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.FieldHooks;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.base.RefMethod;

/**
 * 设置进程名称及DdmHandleAppName中的应用名称
 */

public class DdmAppName {

    public static Class PROTO = RefType.construct(DdmAppName.class, "android.ddm.DdmHandleAppName");

    /**
     * Both overloads are listed, and getParamCount later tells which one was bound.
     */
    @FieldHooks({
            @FieldHook(String.class),
            @FieldHook({String.class, int.class})
    })
    public static RefMethod<Void> setAppName;

    public static void setProcessName(String processName) {
        RefMethod.of(android.os.Process.class, "setArgV0", String.class).invokeStatic(processName);
        if (setAppName.getParamCount() == 2) {
            // The two-argument form receives 0 as its int argument.
            setAppName.invokeStatic(processName, 0);
        } else {
            setAppName.invokeStatic(processName);
        }
    }
}
