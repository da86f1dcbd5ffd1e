/*
 * Reads and writes the info and provider fields of the activity manager's provider holder, whose
 * class is looked up under either of two names. isEnabled is true only when one of them was bound.
 */
package com.talvedor.vms.android.content;

import android.content.pm.ProviderInfo;
import android.os.IBinder;
import android.os.IInterface;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;

/**
 * The holder the activity manager returns for a content provider: its info and interface.
 */
public class ProviderHolderHelper {
    public static Class<?> PROTO = RefType.construct(ProviderHolderHelper.class, "android.app.ContentProviderHolder", "android.app.IActivityManager$ContentProviderHolder");
    public static RefField<ProviderInfo> info;
    public static RefField<IInterface> provider;

    public static boolean isEnabled() {
        return PROTO != null;
    }

    public static IInterface getProviderInterface(Object holder) {
        return provider.getFrom(holder);
    }

    public static void setProviderInterface(Object holder, IInterface providerInterface) {
        provider.setFrom(holder, providerInterface);
    }

    public static ProviderInfo getProviderInfo(Object holder) {
        return info.getFrom(holder);
    }

    public static void setProviderInfo(Object holder, ProviderInfo providerInfo) {
        info.setFrom(holder, providerInfo);
    }

    /**
     * Uses the same binder-to-interface conversion as ProviderClientHelper.create. The result can
     * then be stored into a holder with setProviderInterface.
     */
    public static IInterface wrapProviderBinder(IBinder binder) {
        return RefType.asInterface("android.content.ContentProviderNative").invokeStatic(binder);
    }
}
