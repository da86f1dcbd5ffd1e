/*
 * Exposes ActivityManager's service singleton field and two start-result codes. Each code is read
 * from the framework field when its handle is present.
 */
package com.talvedor.vms.android.app;

import android.app.ActivityManager;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefInt;
import com.talvedor.vms.base.RefType;

public class ActivityManagerState {

    public static Class<?> PROTO = RefType.construct(ActivityManagerState.class, ActivityManager.class);

    public static final int USER_OP_SUCCESS = 0;

    public static RefField<Object> IActivityManagerSingleton;

    public static RefInt START_INTENT_NOT_RESOLVED;
    /**
     * Computed once during class initialisation, after the preceding static fields. A null handle
     * yields the fallback -1.
     */
    public static final int START_INTENT_NOT_RESOLVED_STATE = START_INTENT_NOT_RESOLVED == null ? -1 : START_INTENT_NOT_RESOLVED.getTargetInt();

    public static RefInt START_NOT_CURRENT_USER_ACTIVITY;
    /**
     * Same scheme, with -8 as the fallback when the field handle is null.
     */
    public static final int START_NOT_CURRENT_USER_ACTIVITY_STATE = START_NOT_CURRENT_USER_ACTIVITY == null ? -8 : START_NOT_CURRENT_USER_ACTIVITY.getTargetInt();

}
