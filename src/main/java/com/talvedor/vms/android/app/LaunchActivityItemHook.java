/*
 * Reads and rewrites the fields of a LaunchActivityItem: its intent, its activity info and, where
 * the handle exists, its activity client controller. ClientTransactionHook calls these after
 * AppProcess accepts a launch. applyRecordForToken extends the same rewrite to the record the
 * activity thread is launching for that token.
 */
package com.talvedor.vms.android.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import android.os.IInterface;

import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.helper.AppLog;

public class LaunchActivityItemHook {

    public static Class<?> PROTO = RefType.construct(LaunchActivityItemHook.class,"android.app.servertransaction.LaunchActivityItem");
    public static RefField<IInterface> mActivityClientController;
    public static RefField<Intent> mIntent;
    public static RefField<ActivityInfo> mInfo;

    public static IInterface getActivityClientController(Object item) {
        // An unresolved handle yields null, which ClientTransactionHook treats as having no
        // controller to wrap.
        return mActivityClientController == null ? null : mActivityClientController.getFrom(item);
    }

    public static Intent getIntent(Object item) {
        return mIntent.getFrom(item);
    }

    public static void setLaunchIntentAndInfo(Object item, IntentPacket intentPacket) {
        mIntent.setFrom(item, intentPacket.intent);
        AppLog.logDebug("fixActivityInfo-----" + intentPacket.resolveInfo);
        // Assumes resolveInfo and its activityInfo are non-null. Callers reach this only after
        // IntentPacket.hasResolvedComponent passed.
        mInfo.setFrom(item, intentPacket.resolveInfo.activityInfo);
    }

    public static void applyRecordForToken(IBinder token, Object packageInfo, IntentPacket intentPacket) {
        Object r = ActivityThreadHelper.getLaunchingActivity(token);
        // applyActivityRecord leaves a null or mismatched record untouched, so a token with no
        // launching record changes nothing.
        ActivityRecordHook.applyActivityRecord(r, packageInfo, intentPacket);
    }

    public static void setActivityClientController(Object item, IInterface controller) {
        if (mActivityClientController != null) {
            mActivityClientController.setFrom(item, controller);
        }
    }
}
