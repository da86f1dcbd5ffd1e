/*
 * Holds one hosted activity's state in a Binder, so the service can hand it out as an IBinder and
 * cast callback binders back to it. The service fills it in stages: the constructor sets the
 * intent, activity and caller, attachProcessRecord adds the process and stub intent, and
 * attachTaskAndToken adds the task and real token.
 */
package com.talvedor.vms.handler.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.IBinder;

class ActivityRecord extends Binder {
    public IBinder token;
    public boolean finished;
    public int resultCode;

    public IBinder callerToken;
    public ProcessConnection processRecord;

    public Intent intent;
    public ActivityInfo activityInfo;
    public ComponentName component;

    public TaskRecord task;
    //used by launch activity
    public Intent launchIntent;

    public ActivityRecord(Intent intent, ActivityInfo info, IBinder caller) {
        this.intent = intent;
        this.activityInfo = info;
        // For an activity alias, the component names the real target activity instead of the
        // alias.
        if (info.targetActivity != null) {
            component = new ComponentName(info.packageName, info.targetActivity);
        } else {
            component = new ComponentName(info.packageName, info.name);
        }
        this.callerToken = caller;
    }

    public void attachProcessRecord(ProcessConnection record, Intent newIntent) {
        this.processRecord = record;
        this.launchIntent = newIntent;
    }

    public void attachTaskAndToken(TaskRecord task, IBinder token) {
        this.task = task;
        this.token = token;
    }

    /**
     * True until attachProcessRecord assigns a process.
     */
    public boolean isLaunching() {
        return processRecord == null;
    }
}
