/*
 * Passes a provider interface and its name to BaseServiceHook, adding no members of its own.
 */
package com.talvedor.vms.base;

import android.os.IInterface;

/**
 * Hook of the downloads provider (authority "downloads"): the guest calls it as the host package.
 */
public class DownloadsProviderStub extends BaseServiceHook {
    public DownloadsProviderStub(IInterface target, String name) {
        super(target, name);
    }
}
