/*
 * Keeps one task's activity stack, bottom first and top last, in a CopyOnWriteArrayList so it can
 * be iterated while entries are removed. Its methods look records up by token or component and
 * move a record to the top. They also finish runs of records through ActivityManagerHook before
 * dropping them, and addActivity links each added record back to this task.
 */
package com.talvedor.vms.handler.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.talvedor.vms.android.app.ActivityManagerHook;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

class TaskRecord {
    public Intent baseIntent;
    public int taskId;
    public int userId;
    public String affinity;
    public final CopyOnWriteArrayList<ActivityRecord> activities;

    TaskRecord(int taskId, int userId, String affinity, Intent intent) {
        this.activities = new CopyOnWriteArrayList<ActivityRecord>();
        this.taskId = taskId;
        this.userId = userId;
        this.affinity = affinity;
        baseIntent = intent;
    }

    /**
     * Removing inside the for-each is allowed because the copy-on-write iterator walks a snapshot.
     */
    public void removeByPid(int pid) {
        for (ActivityRecord activityRecord : activities) {
            if (activityRecord.processRecord.pid == pid) {
                activities.remove(activityRecord);
            }
        }
    }

    /**
     * A record not yet in the list is simply appended.
     */
    public void moveToTop(ActivityRecord r) {
        activities.remove(r);
        activities.add(r);
    }

    public void removeActivity(ActivityRecord r) {
        activities.remove(r);
    }

    /**
     * A task with no activities counts as all finished.
     */
    public boolean allFinished() {
        synchronized (activities) {
            boolean allFinished = true;
            for (ActivityRecord activityRecord : this.activities) {
                if (activityRecord.finished == false) {
                    allFinished = false;
                }
            }
            return allFinished;
        }
    }

    public boolean isEmpty() {
        return activities.isEmpty();
    }

    public void addActivity(ActivityRecord ar) {
        ar.task = this;
        activities.add(ar);
    }

    /**
     * Tokens are compared by identity.
     */
    public ActivityRecord findByToken(IBinder token) {
        for (ActivityRecord r : activities) {
            if (r.token == token) {
                return r;
            }
        }
        return null;
    }


    /**
     * Finishes the given activity and the ones below it, as long as they
     * share the given affinity.
     */
    public void removeAffinity(ActivityRecord topRecord, String affinity) {
        // If topRecord is absent, indexOf gives -1 and nothing is finished. Example: in [A(x),
        // B(y), C(y)] with top C and affinity y, C and then B are collected, and A stops the walk.
        int index = activities.indexOf(topRecord);
        ArrayList<ActivityRecord> removed = new ArrayList<ActivityRecord>();
        while (index >= 0) {
            ActivityRecord record = activities.get(index);
            if (ActivityManagerService.getTaskAffinity(record.activityInfo).equals(affinity) == false) {
                break;
            } else {
                removed.add(record);
            }
            index--;
        }
        // Finishing waits until the walk is done, so the indexes used while collecting stay valid.
        for (ActivityRecord r : removed) {
            ActivityManagerHook.finishActivityResult(r.token, 0, null);
            activities.remove(r);
        }
    }


    /**
     * With includeFinished false, finished records are skipped from the top down, and null is
     * returned if all of them are finished.
     */
    public ActivityRecord getTop(boolean includeFinished) {
        if (activities.isEmpty()) {
            return null;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityRecord r = activities.get(i);
            if (includeFinished || r.finished == false) {
                return r;
            }
        }
        return null;
    }


    /**
     * The intent targets the base intent's component and carries the top activity's component
     * under the extra "top"; it is null for an empty task.
     */
    Intent createTopIntent() {
        int count = activities.size();
        if (count <= 0) {
            return null;
        }
        ComponentName topComponent = activities.get(count - 1).component;
        Intent intent = new Intent();
        intent.setComponent(baseIntent.getComponent());
        intent.putExtra("top", topComponent);
        return intent;
    }

    /**
     * Searches from the top down, so with duplicates the highest record is returned.
     */
    public ActivityRecord findByComponent(ComponentName component) {
        int count = activities.size();
        while (count-- > 0) {
            ActivityRecord record = activities.get(count);
            if (record.component.equals(component)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Walks from the bottom up. Once activity is found, it and everything above it are finished
     * and removed, with activity itself kept unless includeSelf is true. If activity is not in
     * the task, nothing happens.
     */
    public void finishAbove(ActivityRecord activity, boolean includeSelf) {
        if (activity == null){
            return;
        }
        boolean find = false;
        // The loop walks a snapshot, so removing records inside it skips no entries.
        for (ActivityRecord r: this.activities) {

            if (r == activity){
                find = true;
                if (!includeSelf){
                    continue;
                }
            }
            // find the activity
            if (find){
                ActivityManagerHook.finishActivityResult(r.token , 0 , null);
                activities.remove(r);
            }

        }
    }
}
