/*
 * Passes the settings provider interface and its name to BaseServiceHook, adding no members of its
 * own.
 */
package com.talvedor.vms.base;

import android.os.IInterface;

/**
 * Hook of the settings provider (authority "settings"): the guest calls it as the host package.
 */
public class SettingsProviderHook extends BaseServiceHook {
    public SettingsProviderHook(IInterface target, String name) {
        super(target, name);
    }
}
