package com.talvedor.vms.android.app;

import android.content.Intent;
import android.os.IInterface;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;

public class LaunchActivityItemHook {

    public static Class<?> PROTO = RefType.construct(LaunchActivityItemHook.class,"android.app.servertransaction.LaunchActivityItem");
    public static RefField<IInterface> mActivityClientController;
    public static RefField<Intent> mIntent;

    /**
     * Returns null when mActivityClientController is unbound, so callers must check for null.
     */
    public static IInterface getActivityClientController(Object item) {
        return mActivityClientController == null ? null : mActivityClientController.getFrom(item);
    }

    /**
     * No null guard, so mIntent must be bound.
     */
    public static Intent getIntent(Object item) {
        return mIntent.getFrom(item);
    }

    /**
     * Does nothing when the field is unbound.
     */
    public static void setActivityClientController(Object item, IInterface ac) {
        if (mActivityClientController != null) {
            mActivityClientController.setFrom(item, ac);
        }
    }
}
