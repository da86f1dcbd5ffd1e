/*
 * Reflection mirror of android.os.ServiceManager: getService takes a service name and returns its
 * IBinder, and sCache is the static name-to-binder cache.
 */
package com.talvedor.vms.android;

import android.os.IBinder;

import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;

import java.util.Map;

/**
 * android.os.ServiceManager: the service lookup and the cache of service binders.
 */
public class ServiceManagerRef {
    public static Class<?> PROTO = RefType.construct(ServiceManagerRef.class, "android.os.ServiceManager");

    @FieldHook(String.class)
    public static RefMethod<IBinder> getService;
    public static RefField<Map<String, IBinder>> sCache;
}
