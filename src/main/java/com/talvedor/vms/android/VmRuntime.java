/*
 * Pushes a target SDK level into the runtime through reflective handles on the framework's
 * VMRuntime class and its graphics Compatibility class. setTargetSdk first fetches the runtime
 * singleton, because the setter is an instance method. It then updates Compatibility only when
 * that class resolved.
 */
package com.talvedor.vms.android;

import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.RefInt;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;

public class VmRuntime {
    public static Class<?> PROTO = RefType.construct(VmRuntime.class, "dalvik.system.VMRuntime");
    public static RefMethod<Object> getRuntime;
    @FieldHook(int.class)
    public static RefMethod<Void> setTargetSdkVersion;

    public static void setTargetSdk(int sdk){
        Object vmRuntime=getRuntime.invokeStatic();
        setTargetSdkVersion.invoke(vmRuntime,sdk);
        // Compatibility can fail to resolve, leaving PROTO null, in which case the second update
        // is skipped and only the runtime is changed.
        if(Compatibility.PROTO!=null){
            Compatibility.setTargetSdkVersion.invokeStatic(sdk);
        }
    }
    public static class Compatibility{
        public static Class<?> PROTO = RefType.construct(Compatibility.class, "android.graphics.Compatibility");
        public static RefInt sTargetSdkVersion;
        public static RefMethod<Void> setTargetSdkVersion;
    }
}
