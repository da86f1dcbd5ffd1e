/*
 * Logs, for debugging, every declared method of the interfaces of a class, and tags the methods
 * whose name is a key in the hook map.
 */
package com.talvedor.method;

import com.talvedor.vms.base.BaseHook;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.helper.AppLog;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Debug listing of a service's interface methods and which of them are hooked.
 */
public class SdkDumper {

    private static final String TAG = "SdkDumper";

    /**
     * Logs one line per interface method of targetClass, marked when hookMap holds a hook for it.
     * Nothing is logged unless logEnabled; a null hookMap marks nothing.
     */
    public static void dumpInterfaces(Class<?> targetClass, Map<String, BaseHook> hookMap, boolean logEnabled) {
        if (!logEnabled || targetClass == null) {
            return;
        }
        for (Class<?> iface : RefType.getInterfaces(targetClass)) {
            for (Method method : iface.getDeclaredMethods()) {
                // Matching is by method name only, so every overload of a hooked name is tagged.
                boolean hooked = hookMap != null && hookMap.containsKey(method.getName());
                AppLog.debugFormat(TAG, "%s.%s%s", iface.getName(), method.getName(), hooked ? " [hooked]" : "");
            }
        }
    }
}
