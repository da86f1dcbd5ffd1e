/*
 * Wraps a service interface in a binder hook whose interceptor puts the host package in place on
 * every call.
 */
package com.talvedor.vms.base;

import android.os.IInterface;

public class BaseServiceHook extends BinderHook {

    protected static final String NOTIFICATION_PACKAGE_KEY = "notificationpackage";


    public BaseServiceHook(IInterface target, String name) {
        super(target, name);
        addInterceptors(
                new PackageFilterHook(true)
        );
    }
}
