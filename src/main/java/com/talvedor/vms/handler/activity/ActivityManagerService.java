/*
 * Runs the activity-manager side of a container that hosts apps inside stub processes. It resolves
 * launch intents, keeps activities and tasks in a TaskRegistry, and has ProcessManager start or
 * kill the processes that host them. Launches go from launcherApp or startActivity into
 * startActivityLocked. That method either reuses a task found by affinity or goes to
 * startActivityFromTask to open a new one. For each target, buildActivityIntent and
 * resolveComponent build a wrapper intent aimed at a numbered stub activity. The wrapper goes
 * either to the host context or, by reflection, to the platform startActivity, while process
 * events and activity state callbacks keep the registry current.
 */
package com.talvedor.vms.handler.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;
import android.os.RemoteException;

import com.talvedor.app.R;
import com.talvedor.app.component.FloatActivity;
import com.talvedor.app.component.NormalActivity;
import com.talvedor.app.component.PluginHelper;
import com.talvedor.app.component.StartActivity;
import com.talvedor.app.context.AppActivityManager;
import com.talvedor.app.context.AppRequest;
import com.talvedor.app.context.ComponentResolver;
import com.talvedor.app.context.DockerConstants;
import com.talvedor.app.context.HostContext;
import com.talvedor.app.context.PackageManagerHost;
import com.talvedor.vms.HookManager;
import com.talvedor.vms.android.app.ActivityManagerHook;
import com.talvedor.vms.android.app.ActivityManagerNativeHook;
import com.talvedor.vms.android.app.ActivityManagerState;
import com.talvedor.vms.base.EventListener;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.base.InvocationContext;
import com.talvedor.vms.base.LifecycleEvent;
import com.talvedor.vms.base.Named;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.ThemeCache;
import com.talvedor.vms.handler.BaseHook;
import com.talvedor.vms.helper.AppLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves AppActivityManager calls as a binder stub and also receives process lifecycle events,
 * because the constructor registers it with ProcessManager.
 */
class ActivityManagerService extends ActivityManagerBase.BaseStub implements Named, AppActivityManager, EventListener<ProcessConnection> {

    private final HostContext context;

    /**
     * Resolves intents to activities for a given user, as used by launcherApp.
     */
    private final ComponentResolver packageQuery;

    /**
     * Reports whether a package must run on the plugin, which launcherApp checks before launching.
     */
    private final PackageManagerHost pluginChecker;
    private final ProcessManager processManager;
    private final int magicFlags = 0x18280000;
    /**
     * Maps a sender binder to its intent; concurrent because death callbacks that remove entries
     * arrive on binder threads.
     */
    private final ConcurrentHashMap<IBinder, Intent> intentSenders = new ConcurrentHashMap<>();

    /**
     * Packages listed here skip the themed splash and the delayed start in launcherApp.
     */
    private HashMap<String, Boolean> supportedPackages = new HashMap<>();
    /**
     * Stays false unless the context has a channel and HookManager.checkEnv accepts it;
     * launcherApp refuses every launch above SDK 29 while this is false.
     */
    private boolean hookEnabled = false;
    /**
     * Holds every tracked activity and task; most paths prune stale tasks before reading it.
     */
    TaskRegistry taskStack;

    ActivityManagerService(
            ProcessManager processManager,
            HostContext context,
            ComponentResolver query,
            PackageManagerHost checker) {
        super();
        this.context = context;
        this.processManager = processManager;
        this.packageQuery = query;
        this.pluginChecker = checker;

        // Registration makes OnEvent receive process events, so records of dead processes can be
        // dropped.
        processManager.addProcessListener(this);
        context.addBinder(this);
        taskStack = new TaskRegistry((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        supportedPackages.put("com.tencent.mm", true);
        supportedPackages.put("com.tencent.mobileqq", true);
        supportedPackages.put("com.ss.android.ugc.aweme", true);
        supportedPackages.put("com.smile.gifmaker", true);
        if(context.getChannel() != null) {
            hookEnabled = HookManager.checkEnv(context.getChannel(), context.getPackageName());
        }
    }

    /**
     * Computes the key used to find a task. Example: a single-instance activity "A" in package "p"
     * gets "p/A", so it never shares a task. Otherwise the activity's affinity wins over the
     * application's, and the package name is used when both are null.
     */
    public static String getTaskAffinity(ActivityInfo info) {
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            return info.packageName + "/" + info.name;
        } else if (info.taskAffinity == null && info.applicationInfo.taskAffinity == null) {
            return info.packageName;
        } else if (info.taskAffinity != null) {
            return info.taskAffinity;
        } else {
            return info.applicationInfo.taskAffinity;
        }
    }

    /**
     * Treats a null on either side as a match; otherwise uses Intent.filterEquals, which compares
     * action, data, type, class, package and categories, ignoring extras and flags.
     */
    public static boolean intentFilterEquals(Intent a, Intent b) {
        if (a == null || b == null) {
            return true;
        } else {
            return a.filterEquals(b);
        }
    }

    @Override
    public void appDoneExecuting(IBinder token, String packageName) {
        // The token must be a ProcessToken or the cast throws; the package is added to the names
        // loaded in that process.
        ProcessToken processToken = (ProcessToken) token;
        if (processToken != null) {
            processToken.processRecord.loadedNames.add(packageName);
        }
    }

    @Override
    public ComponentName getActivityClassForToken(int userId, IBinder token) {
        ActivityRecord record = taskStack.findActivityByToken(userId, token);
        if (record != null) {
            return record.component;
        }
        return null;
    }

    @Override
    public List<IBinder> getAppTask(String packageName, IBinder token) {
        ProcessToken processToken = (ProcessToken) token;
        List<IBinder> binderList = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (taskStack.matchesPackage(info.id, packageName, processToken.getDockerId())) {
                IBinder binder = ((IInterface) RefField.of(task, "mAppTaskImpl").getValue()).asBinder();
                binderList.add(binder);
            }
        }
        return binderList;
    }

    @Override
    public ComponentName getCallingComponentName(int userId, IBinder token) {
        // Takes two lookups: the record for the token, then the record of its caller; returns null
        // if either is missing.
        ActivityRecord record = taskStack.findActivityByToken(userId, token);
        if (record != null) {
            ActivityRecord callerRecord = taskStack.findActivityByToken(userId, record.callerToken);
            if (callerRecord != null) {
                return callerRecord.intent.getComponent();
            }
        }
        return null;
    }

    /**
     * Checks the activity, service and provider fields in that order and returns the first that is
     * set; throws if all are null.
     */
    public ComponentInfo getComponentInfo(ResolveInfo info) {
        if (info.activityInfo != null) {
            return info.activityInfo;
        }
        if (info.serviceInfo != null) {
            return info.serviceInfo;
        }
        if (info.providerInfo != null) {
            return info.providerInfo;
        }
        throw new IllegalStateException("Missing ComponentInfo!");
    }

    @Override
    public void restartProcess(String stubProcessName, String packageName, String processName, int userId) {
        processManager.restartProcess(stubProcessName, packageName, processName, userId);
    }

    @Override
    public Intent getIntentSender(IBinder binder) {
        if (binder != null) {
            return intentSenders.get(binder);
        }
        return null;
    }

    @Override
    public String getName() {
        return AppActivityManager.class.getSimpleName();
    }

    @Override
    public IBinder getProviderBinder(int userId, ProviderInfo info) {
        // Gets the provider's process with a caller uid derived from the calling pid, and returns
        // null when no process is available.
        ProcessConnection record = processManager.startProcess(info, userId, processManager.getCallerUid(Binder.getCallingPid()));
        IBinder binder = null;
        if (record != null) {
            binder = record.fetchBinder(info);
        }
        return binder;
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(IBinder token, List<ActivityManager.RunningAppProcessInfo> appProcesses) {
        return processManager.filterRunningAppProcesses(token, appProcesses);
    }

    @Override
    public List<ActivityManager.RunningServiceInfo> getServices(IBinder token, int maxNum, int flags) {
        return processManager.getRunningServices((ProcessToken) token);
    }

    @Override
    public Intent getTaskInfo(int taskId) {
        return taskStack.getTaskIntent(taskId);
    }

    @Override
    public boolean isAppRunning(String packageName, int userId) {
        return processManager.hasRunningProcess(packageName, userId);
    }

    @Override
    public void killApplicationProcess(String processName, int uid) {
        processManager.stopProcess(processName, uid);
    }

    @Override
    public void killDockerApp(String packageName, int userId) {
        processManager.killByPackage(packageName, userId);
    }

    @Override
    public boolean launcherApp(final int userId, String packageName) {
        // Above SDK 29 a launch needs hookEnabled; below SDK 21 it is always refused.
        if(!hookEnabled && Build.VERSION.SDK_INT>29) {
            throw new IllegalArgumentException(context.getString(R.string.android_system_unsupport));
        }

        if(Build.VERSION.SDK_INT<21){
            throw new IllegalArgumentException(context.getString(R.string.android_system_lower));
        }

        if (userId < 0 || packageName == null || packageName.isEmpty()) {
            throw new IllegalArgumentException(context.getString(R.string.param_erro) + " id:" + userId + " packageName:" + packageName);
        }
        // Plugin-hosted packages additionally need the plugin installed and started.
        if (pluginChecker.isRunOnPlugin(packageName)) {
            if (!context.isPluginInstalled()){
                throw new IllegalStateException(context.getString(R.string.plugin_not_install));
            }
            if (!PluginHelper.startPlugin()) {
                throw new UnsupportedOperationException(context.getString(R.string.plugin_need_permission));
            }
        }
        // Tries CATEGORY_INFO first; only an empty result falls back to CATEGORY_LAUNCHER for the
        // same package.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_INFO);
        intent.setPackage(packageName);
        String resolvedType = intent.resolveType(context);
        int requiredFlags;
        requiredFlags = 0;
        List<ResolveInfo> activities = packageQuery.queryIntentActivities(intent, resolvedType, requiredFlags, userId);
        if (activities == null || activities.size() <= 0) {
            intent.removeCategory(Intent.CATEGORY_INFO);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
            activities = packageQuery.queryIntentActivities(intent, resolvedType, requiredFlags, userId);
        }
        if (activities == null || activities.size() <= 0) {
            throw new IllegalArgumentException(context.getString(R.string.app_not_exsit));
        }
        // When several activities match, the first result is taken.
        final ActivityInfo activityInfo = activities.get(0).activityInfo;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(activityInfo.packageName, activityInfo.name);
        boolean isSystemApp = IntentPacket.isSystemUpdateIntent(intent);
        if (isSystemApp) {
            throw new IllegalArgumentException(context.getString(R.string.app_not_support));
        }
        // startActivityFromTask reads this extra back and adds FLAG_ACTIVITY_NO_ANIMATION.
        intent.putExtra(DockerConstants.KEY_EXT, true);
        // Packages not listed that declare a theme on the activity or application first show
        // StartActivity, then start 250 ms later on the prework handler.
        if (supportedPackages.get(activityInfo.packageName) == null ) {
            if (activityInfo.theme != 0 || activityInfo.applicationInfo.theme != 0) {
                StartActivity.launch(activityInfo);
                processManager.getPreworkHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent, activityInfo, null, null, null, 0, userId, Process.myUid());
                    }
                }, 250);
                // Returns before the delayed start runs, so any failure inside that start is not
                // seen by the caller.
                return true;
            }
        }
        startActivity(intent, activityInfo, null, null, null, 0, userId, Process.myUid());
        return true;
    }

    @Override
    public void onActivityFinish(int id, IBinder token) {
        // Falls back to the token itself when it is an ActivityRecord the registry no longer finds
        // by token.
        ActivityRecord record = taskStack.findActivityByToken(id, token);
        if (record == null && token != null && token instanceof ActivityRecord) {
            record = (ActivityRecord) token;
        }
        if (record != null) {
            record.task.removeActivity(record);
        }
    }

    @Override
    public void onActivityStarted(IBinder recordBinder, IBinder activityToken, int taskId, IBinder binder) {
        ProcessToken processToken = (ProcessToken) binder;
        AppRequest process = processToken.processRecord;
        if (process != null) {
            ActivityRecord thisRecord = (ActivityRecord) recordBinder;
            taskStack.pruneStaleTasks();
            taskStack.attachTask(thisRecord, taskId, processToken.getDockerId(), activityToken);
        }
    }

    @Override
    public void onActivityState(int userId, IBinder token, String type) {
        taskStack.pruneStaleTasks();
        ActivityRecord thisRecord = taskStack.findActivityByToken(userId, token);
        if (thisRecord != null) {
            switch (type) {
                case "activityDestroyed":
                    thisRecord.task.removeActivity(thisRecord);
                    break;
                case "activityResumed":
                    thisRecord.task.moveToTop(thisRecord);
                    break;
                case "finishActivityAffinity":
                    String affinity = getTaskAffinity(thisRecord.activityInfo);
                    thisRecord.task.removeAffinity(thisRecord, affinity);
                    break;
            }
        }
    }

    @Override
    public void setIntentSender(IBinder binder, Intent intent) {
        // If linkToDeath fails, the exception is only printed and the intent is still stored, so
        // no death callback will remove that entry.
        if (binder != null && intent != null) {
            try {
                binder.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        intentSenders.remove(binder);
                    }
                }, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            intentSenders.put(binder, intent);
        }
    }

    @Override
    public int startActivities(Intent[] intents, String[] resolvedTypes, IBinder token, Bundle bundle, IBinder binder) {
        int length = intents.length;
        ActivityInfo[] infos = new ActivityInfo[length];
        ProcessToken processToken = (ProcessToken) binder;
        for (int i = 0; i < length; i++) {
            ActivityInfo info = BaseHook.resolveActivityInfo(intents[i], processToken.getDockerId());
            if (info != null) {
                infos[i] = info;
            } else {
                return ActivityManagerState.START_INTENT_NOT_RESOLVED_STATE;
            }
        }
        return startActivitiesLocked(processToken.getDockerId(), intents, infos, resolvedTypes, token, bundle, processToken.getAppId());
    }

    @Override
    public int startActivity(Intent intent, ActivityInfo info, IBinder binder, Bundle bundle, String resultWho, int requestCode, int userId, int callerUid) {
        return startActivityLocked(userId, intent, info, binder, bundle, resultWho, requestCode, callerUid);
    }

    @Override
    public AppRequest startComponent(ResolveInfo info, int userId, int callingUid) {
        ComponentInfo componentInfo = getComponentInfo(info);
        return processManager.startProcess(componentInfo, userId, callingUid);
    }

    @Override
    public void stopDocker() {
        processManager.killAll();
    }

    /**
     * True when any of the given bits is set. Example: the mask on the reuse check passes if only
     * FLAG_ACTIVITY_CLEAR_TASK is present.
     */
    private static boolean hasFlag(Intent intent, int flags) {
        return (intent.getFlags() & flags) != 0;
    }

    @Override
    public void OnEvent(ProcessConnection eventObject, LifecycleEvent event) {
        taskStack.pruneStaleTasks();
        taskStack.removeByPid(eventObject.pid);
    }

    int startActivitiesLocked(int userId, Intent[] intents, ActivityInfo[] infos, String[] resolvedTypes, IBinder binder, Bundle bundle, int callerUid) {
        for (int i = 0; i < intents.length; i++) {
            startActivityLocked(userId, intents[i], infos[i], binder, bundle, null, 0, callerUid);
        }
        return 0;
    }

    private boolean isNotSingleInstance(ActivityRecord record) {
        return record != null && record.activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_INSTANCE;
    }

    /**
     * Picks a task for the target, applies the launch mode and flag rules to it, and starts the
     * target there. It returns 0 on success or when nothing needs starting, and -1 when no process
     * can host the activity.
     */
    int startActivityLocked(int id, Intent intent, ActivityInfo info, IBinder token, Bundle bundle, String resultWho, int requestCode, int callerUid) {

        taskStack.pruneStaleTasks();
        ActivityRecord callerRecord = taskStack.findActivityByToken(id, token);
        // A result target is kept only when the token belongs to a tracked activity.
        IBinder resultTo = callerRecord != null ? token : null;
        String affinity = getTaskAffinity(info);
        boolean isNewTask = hasFlag(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isForwardResult = hasFlag(intent, Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        boolean isNewMultipleTask = isNewTask && hasFlag(intent, Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        boolean isClearTop = hasFlag(intent, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Reorder-to-front only counts when clear-top is absent.
        boolean isPrerentClear = hasFlag(intent, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) && !isClearTop;
        int extraFlags;
        // Exclusion from recents, set in either the manifest or the intent, is carried on both
        // launch paths through extraFlags.
        if ((info.flags & ActivityInfo.FLAG_EXCLUDE_FROM_RECENTS) == 0 && !hasFlag(intent, Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)) {
            extraFlags = 0;
        } else {
            extraFlags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        }
        boolean hasReuseFlags = hasFlag(intent, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskRecord callerTask = callerRecord != null ? callerRecord.task : null;
        TaskRecord affinityTask = null;
        // NEW_TASK with MULTIPLE_TASK skips the lookup, so a new task is always opened.
        if (isNewMultipleTask == false) {
            // Single-instance targets, NEW_TASK starts and callers without a task search by
            // affinity. Others join the caller's task unless the caller is single-instance, in
            // which case a new task is opened.
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE || isNewTask || callerTask == null) {
                affinityTask = taskStack.findTask(id, affinity);
            } else if (isNotSingleInstance(callerRecord)) {
                affinityTask = callerTask;
            }
        }
        // A task whose activities have all finished is treated as absent and falls through to the
        // new-task path.
        if (affinityTask != null && !affinityTask.allFinished()) {
            taskStack.bringToFront(affinityTask);
            // Example: a launcher re-sending the same MAIN intent with identical flags and no
            // reuse flags only brings the task forward and returns 0.
            boolean sameAsBase = !hasReuseFlags && intentFilterEquals(affinityTask.baseIntent, intent) && affinityTask.baseIntent.getFlags() == intent.getFlags();
            if (sameAsBase) {
                return 0;
            }
            // With forward-result, the result goes to the caller's own caller, bypassing the
            // intermediate activity.
            if (isForwardResult && callerRecord != null && callerRecord.callerToken != null) {
                ActivityRecord taskRecord = taskStack.findActivityByToken(id, callerRecord.callerToken);
                if (taskRecord != null) {
                    extraFlags |= Intent.FLAG_ACTIVITY_FORWARD_RESULT;
                    resultTo = taskRecord.token;
                }
            }
            ActivityRecord thisRecord = affinityTask.findByComponent(IntentPacket.toComponentName(info));
            // drop single-top, new/multiple task, reset-if-needed and new-document flags
            int launchFlags = extraFlags | (intent.getFlags() & 0xc7d7ffff);
            int launchMode = info.launchMode;
            // These modes force clear-top so an existing instance is reused after the activities
            // above it finish.
            if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
                launchFlags |= Intent.FLAG_ACTIVITY_CLEAR_TOP;
            }
            // Standard mode without reuse flags always gets a new record, even if the component is
            // already in the task.
            if (launchMode == ActivityInfo.LAUNCH_MULTIPLE && !hasReuseFlags) {
                thisRecord = null;
            }
            // Both flags are consumed here and removed from launchFlags before the intent is sent.
            if ((launchFlags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                launchFlags &= ~Intent.FLAG_ACTIVITY_CLEAR_TOP;
                if (thisRecord != null) {
                    affinityTask.finishAbove(thisRecord, true);
                }
            }
            if ((launchFlags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                launchFlags &= ~Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
                // When reorder applies, finishAbove is called with false and the record is
                // discarded, so a fresh one is created below.
                if (thisRecord != null && isPrerentClear) {
                    affinityTask.finishAbove(thisRecord, false);
                    thisRecord = null;
                }
            }
            if (thisRecord != null) {
                // With NEW_TASK plus CLEAR_TASK, both flags are kept and a new record is created.
                // Otherwise the stored stub intent is relaunched with the new intent attached as
                // its target, and no new record is made.
                if (hasFlag(intent, Intent.FLAG_ACTIVITY_NEW_TASK) && hasFlag(intent, Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
                    launchFlags |= (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    // drop new/multiple task, reset-if-needed and new-document flags
                    int originalFlags = thisRecord.launchIntent.getFlags() & 0xe7d7ffff;
                    thisRecord.launchIntent.setFlags(originalFlags | (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    IntentPacket.putTargetExtra(thisRecord.launchIntent, intent);
                    context.startActivity(thisRecord.launchIntent, bundle);
                    return 0;
                }
                thisRecord = null;
            }
            // Read before the new record is added, so it is the previous top of the task.
            ActivityRecord topRecord = affinityTask.getTop(false);
            if (thisRecord == null) {
                thisRecord = new ActivityRecord(intent, info, resultTo);
                affinityTask.addActivity(thisRecord);
            }
            // A record that already has a launch intent gets that same intent back rather than a
            // rebuilt one.
            Intent targetIntent = buildActivityIntent(id, thisRecord, intent, info, callerUid);
            if (targetIntent != null) {
                targetIntent.addFlags(launchFlags);
            } else {
                // no process for it: the record leaves the task and the start fails
                affinityTask.removeActivity(thisRecord);
                return -1;
            }
            // When the target task is not the caller's, its previous top acts as caller and
            // supplies the process interface and token for the reflective start.
            if (callerTask != affinityTask) {
                callerRecord = topRecord;
            }
            invokeStartActivity(callerRecord.processRecord.remoteInterface, callerRecord.token, targetIntent, resultWho, requestCode, bundle);
            return 0;
        }
        // Reached when no task was found or every activity in it has finished.
        return startActivityFromTask(extraFlags, id, intent, info, bundle, callerUid);
    }

    /**
     * Wraps the intent with a fresh, caller-less record and starts it through the host context
     * with fixed launch flags plus the given flags. It returns -1 if no process can host it.
     */
    private int startActivityFromTask(int flags, int userId, Intent intent, ActivityInfo info, Bundle options, int uid) {
        int launchFlags = 0x18280000;
        Intent targetIntent = createActivityIntent(null, userId, intent, info, uid);
        if (targetIntent != null) {
            targetIntent.addFlags(flags | launchFlags);
            boolean newProcess = false;
            // Any throwable while reading the extra leaves newProcess false.
            try {
                newProcess = intent.getBooleanExtra(DockerConstants.KEY_EXT, false);
            } catch (Throwable e) {
            }
            if (newProcess) {
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            AppLog.logDebug("startActivityLocked----------------: newTask " + targetIntent);
            context.startActivity(targetIntent, options);
            return 0;
        }
        return -1;
    }

    /**
     * Calls the platform startActivity by reflection, finding argument slots by type. Example:
     * Intent at slot 2 puts the resolved type at 3 and the calling package at 1. First IBinder at
     * slot b puts resultWho at b+1 and requestCode at b+2. An InvocationTargetException is only
     * printed, and the caller still returns 0.
     */
    private void invokeStartActivity(IInterface intf, IBinder binder, Intent intent, String resultWho, int requestCode, Bundle bundle) {
        try {
            AppLog.logDebug("startActivityLocked----------------: startActivity " + intent);
            InvocationContext invocationTarget = new InvocationContext(ActivityManagerHook.getStartActivityMethod(), ActivityManagerNativeHook.getActivityManagerService());
            int index = 0;
            // Slot 0 always receives the caller's process interface.
            invocationTarget.setArgument(index++, intf);
            int intentIndex = invocationTarget.findArgIndex(Intent.class);
            int binderIndex = invocationTarget.findArgIndex(IBinder.class);
            int bundleIndex = invocationTarget.findArgIndex(Bundle.class);
            invocationTarget.setArgument(intentIndex++, intent);
            invocationTarget.setArgument(binderIndex++, binder);
            invocationTarget.setArgument(binderIndex++, resultWho);
            invocationTarget.setArgument(binderIndex, requestCode);
            if (bundleIndex != -1) {
                invocationTarget.setArgument(bundleIndex, bundle);
            }
            invocationTarget.setArgument(intentIndex, intent.getType());
            intentIndex -= 2;
            invocationTarget.setArgument(intentIndex, invocationTarget.getPackageName());
            invocationTarget.setArgumentOfType(int.class, 0);
            invocationTarget.setArgumentOfType(boolean.class, false);
            invocationTarget.invokeMethod();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the stub class from the target theme's window flags: floating, translucent or
     * wallpaper themes use FloatActivity, everything else NormalActivity. The package depends on
     * whether the process is a plugin.
     */
    private ComponentName resolveComponent(ActivityInfo info, int vpid, boolean isPlugin) {
        ThemeCache.WindowFlags windowFlags = ThemeCache.getInstance().readWindowFlags(info.packageName, info.theme);
        boolean isFloat = windowFlags != null && (windowFlags.isFloating() || windowFlags.isTranslucent() || windowFlags.isWallpaper());
        Class<?> cls = isFloat ? FloatActivity.class : NormalActivity.class;
        // Example: vpid 3 gives "com.talvedor.app.component.NormalActivity$P3".
        String item = String.format(Locale.ENGLISH, "%s$P%d", cls.getName(), vpid);
        String packageName = context.getPackageNameFor(isPlugin);
        return new ComponentName(packageName, item);
    }

    /**
     * A new record every call means no stored launch intent, so the wrapper intent is always built
     * fresh.
     */
    private Intent createActivityIntent(IBinder binder, int userId, Intent intent, ActivityInfo info, int callerUid) {
        ActivityRecord record = new ActivityRecord(intent, info, binder);
        return buildActivityIntent(userId, record, intent, info, callerUid);
    }

    /**
     * Obtains the hosting process first and returns null if there is none. The first call for a
     * record builds the stub intent and binds the record to the process and that intent. Later
     * calls return the stored intent, so the stub component chosen first stays fixed.
     */
    private Intent buildActivityIntent(int userId, ActivityRecord record, Intent intent, ActivityInfo info, int callerUid) {
        ProcessConnection connection = processManager.startProcess(info, userId, callerUid);
        if (connection == null) {
            return null;
        }
        Intent targetIntent;
        if (record.launchIntent == null) {
            ComponentName component = resolveComponent(info, connection.getVpid(), connection.isPlugin());
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = info;
            targetIntent = IntentPacket.buildBindIntent(intent, resolveInfo, userId, record, component);
            record.attachProcessRecord(connection, targetIntent);
        } else {
            targetIntent = record.launchIntent;
        }
        return targetIntent;
    }
}
