/*
 * Intercepts the activity-thread launch message whose payload is an ActivityClientRecord and lets
 * the app process take over the launch. accept filters on the payload class and the message code.
 * handle extracts the token and intent and unwraps them into an IntentPacket. After
 * AppProcess.startActivity succeeds, it rewrites the record's intent, activity info and package
 * info. LaunchActivityItemHook reuses applyActivityRecord for transaction-based launches.
 */
package com.talvedor.vms.android.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import android.os.Message;

import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.handler.AppProcess;
import com.talvedor.vms.handler.HookHandler;

public class ActivityRecordHook implements HookHandler<Message, Boolean> {
    public static Class<?> PROTO = RefType.construct(ActivityRecordHook.class, "android.app.ActivityThread$ActivityClientRecord");
    public static RefField<Intent> intent;
    public static RefField<ActivityInfo> activityInfo;
    public static RefField packageInfo;
    /**
     * Fetched once at class initialisation, so the message code compared in accept is fixed for
     * the process.
     */
    private static final int START_ACTIVITY = ActivityThreadHelper.getLaunchActivityCode();
    public static RefField<IBinder> token;
    public static RefField<Activity> activity;

    public static void applyActivityRecord(Object record, Object packageInfo, IntentPacket intentPacket) {
        // Requires an exact class match; a null record or any other object is left untouched.
        if (record != null && record.getClass() == PROTO) {
            intent.setFrom(record, intentPacket.intent);
            activityInfo.setFrom(record, intentPacket.resolveInfo.activityInfo);
            ActivityRecordHook.packageInfo.setFrom(record, packageInfo);
        }
    }

    @Override
    public boolean accept(Message msg) {
        if (PROTO == null || msg.obj == null || msg.obj.getClass() != PROTO || msg.what != START_ACTIVITY) {
            return false;
        }
        return true;
    }


    @Override
    public Boolean handle(Message msg, Object... args) {
        // The caller must pass the AppProcess as the first extra argument.
        AppProcess appProcess = (AppProcess) args[0];
        IBinder activityToken = token.getFrom(msg.obj);
        final Intent launchIntent = intent.getFrom(msg.obj);
        IntentPacket intentPacket = IntentPacket.fromIntent(launchIntent);
        // When the intent does not unwrap to a resolved component, this returns true without
        // touching the record.
        if(!IntentPacket.hasResolvedComponent(intentPacket)){
            return true;
        }
        // The record is rewritten only after the process accepts the launch; a refusal returns
        // false.
        if (appProcess.startActivity(msg, intentPacket, activityToken)) {
            applyActivityRecord(msg.obj, appProcess.getBaseEnv().getClassLoaderHolder(), intentPacket);
            return true;
        }
        return false;
    }
}
