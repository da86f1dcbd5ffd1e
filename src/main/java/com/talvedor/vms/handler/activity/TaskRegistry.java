/*
 * Keeps TaskRecords in one map keyed by system task id, with each record holding its own userId.
 * attachTask adds activities as they start. removeByPid drops the activities of a dead process,
 * and pruneStaleTasks drops the tasks that the system no longer reports or that are empty. The
 * lookups scan every task under the object's monitor.
 */
package com.talvedor.vms.handler.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;

/**
 * The task model of ActivityManagerService: the TaskRecords of every user, keyed by the system
 * task id each stub activity runs in.
 */
class TaskRegistry {
    private final ActivityManager activityManager;
    /**
     * One map for all users, because task ids come from the system; user filtering is done by each
     * lookup.
     */
    private final SparseArray<TaskRecord> tasks = new SparseArray<>();

    TaskRegistry(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public synchronized ActivityRecord findActivityByToken(int userId, IBinder token) {
        if (token == null) {
            return null;
        }
        // Linear scan of every task; SparseArray visits keys in ascending task id order.
        for (int i = 0; i < tasks.size(); i++) {
            TaskRecord task = tasks.valueAt(i);
            if (task.userId == userId) {
                ActivityRecord record = task.findByToken(token);
                if (record != null) {
                    return record;
                }
            }
        }
        return null;
    }

    public synchronized boolean matchesPackage(int taskId, String packageName, int userId) {
        TaskRecord task = tasks.get(taskId);
        // Any null along the chain (unknown task, no base intent, no component, null packageName),
        // or a task of another user, gives false.
        return task != null && task.userId == userId && task.baseIntent != null
                && task.baseIntent.getComponent() != null
                && packageName != null && packageName.equals(task.baseIntent.getComponent().getPackageName());
    }

    public synchronized Intent getTaskIntent(int taskId) {
        TaskRecord task = tasks.get(taskId);
        // null for an unknown task id.
        return task != null ? task.createTopIntent() : null;
    }

    /**
     * Drops the tasks the system no longer has, and the empty ones.
     */
    public synchronized void pruneStaleTasks() {
        HashSet<Integer> alive = new HashSet<>();
        // getAppTasks lists the tasks of the calling app, so any task missing from it is treated
        // as gone.
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        for (ActivityManager.AppTask appTask : appTasks) {
            try {
                alive.add(appTask.getTaskInfo().id);
            } catch (IllegalArgumentException e) {
                // the task went away while it was being read
            }
        }
        // Walking backwards keeps removeAt from shifting entries not yet visited. For example,
        // with size 3, removing index 1 still leaves index 0 to be checked next.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            TaskRecord task = tasks.valueAt(i);
            if (task.isEmpty() || !alive.contains(task.taskId)) {
                tasks.removeAt(i);
            }
        }
    }

    /**
     * Puts a started activity into the task the system started it in, creating that task on its
     * first activity. The activity token is what later calls of the app name it by.
     */
    public synchronized void attachTask(ActivityRecord record, int taskId, int userId, IBinder token) {
        TaskRecord task = tasks.get(taskId);
        if (task == null) {
            // The affinity and base intent of a new task come from its first activity.
            task = new TaskRecord(taskId, userId, ActivityManagerService.getTaskAffinity(record.activityInfo), record.intent);
            tasks.put(taskId, task);
        }
        // An activity reported under another task id leaves its old task first, so it is listed in
        // only one task.
        if (record.task != null && record.task != task) {
            record.task.removeActivity(record);
        }
        // A repeated attach for the same record does not add it twice.
        if (!task.activities.contains(record)) {
            task.addActivity(record);
        }
        record.attachTaskAndToken(task, token);
    }

    /**
     * A process died: its activities leave every task.
     */
    public synchronized void removeByPid(int pid) {
        for (int i = 0; i < tasks.size(); i++) {
            // Tasks left empty stay in the map until pruneStaleTasks runs.
            tasks.valueAt(i).removeByPid(pid);
        }
    }

    public synchronized TaskRecord findTask(int userId, String affinity) {
        for (int i = 0; i < tasks.size(); i++) {
            TaskRecord task = tasks.valueAt(i);
            // A null affinity never matches. The first matching task in ascending id order is
            // returned.
            if (task.userId == userId && affinity != null && affinity.equals(task.affinity)) {
                return task;
            }
        }
        return null;
    }

    public void bringToFront(TaskRecord task) {
        // Not synchronized: it reads only the task id and asks the system, with no flags, to bring
        // that task forward.
        activityManager.moveTaskToFront(task.taskId, 0);
    }
}
