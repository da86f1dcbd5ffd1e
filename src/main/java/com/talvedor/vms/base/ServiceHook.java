/*
 * Makes a service binder hook with the host-package filter; the empty addHooks call adds nothing,
 * since an empty array is skipped.
 */
package com.talvedor.vms.base;

import android.os.IInterface;

public class ServiceHook extends BaseServiceHook {
    public ServiceHook(IInterface target, String name) {
        super(target, name);
        addHooks();
    }
}
