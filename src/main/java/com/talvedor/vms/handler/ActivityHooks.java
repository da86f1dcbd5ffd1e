/*
 * Intercepts activity-manager binder calls for apps running in a virtual user space. Each static
 * method handles the method names listed in its annotation and receives an InvocationContext that
 * wraps the intercepted call. A handler rewrites arguments and then calls the original, answers
 * from BaseHook's virtual state without calling the system, or does both. Lifecycle and finish
 * calls are reported to BaseHook first. Task queries get their top and base components replaced
 * from stored task intents. Activity starts are resolved against virtual activities first and
 * reach the host system only when nothing virtual matches.
 */
package com.talvedor.vms.handler;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.talvedor.DockerApi;
import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.android.app.ActivityManagerState;
import com.talvedor.vms.base.BinderHook;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.base.InvocationContext;
import com.talvedor.vms.base.HookedMethods;
import com.talvedor.vms.base.MethodProxy;

import java.util.ArrayList;
import java.util.List;

public class ActivityHooks extends BaseHook {

    /**
     * Reports the state change for the activity identified by the first IBinder argument to
     * BaseHook, then forwards the call unchanged.
     */
    @HookedMethods(value = {"activityPaused", "activityResumed", "activityDestroyed", "finishActivityAffinity"})
    public static Object handleActivityStateChange(InvocationContext joinPoint) throws Throwable {
        IBinder token = (IBinder) joinPoint.findArg(IBinder.class);
        BaseHook.onActivityStateChanged(joinPoint.getUserId(), token, joinPoint.getMethodName());
        return joinPoint.callOriginal();
    }

    @HookedMethods("finishActivity")
    public static Object finishActivity(InvocationContext joinPoint) throws Throwable {
        IBinder token = (IBinder) joinPoint.findArg(IBinder.class);
        Intent resultIntent = (Intent) joinPoint.findArg(Intent.class);
        BaseHook.onFinishActivity(joinPoint.getUserId(), token);
        if (resultIntent != null) {
            joinPoint.setArg(2, joinPoint.toHostIntent(resultIntent));
        }
        return joinPoint.callOriginal();
    }

    @HookedMethods("getActivityClientController")
    public static Object getActivityClientController(InvocationContext joinPoint) throws Throwable {
        IInterface activityClientController = (IInterface) joinPoint.callOriginal();
        BinderHook hook = new BinderHook(activityClientController, "activityClientController");
        hook.addAnnotatedHooks(ActivityHooks.class);
        return hook.getProxy();
    }

    @HookedMethods("getAppTasks")
    public static Object getAppTasks(InvocationContext joinPoint) throws Throwable {
        List<IBinder> appTasks = new ArrayList<>();
        List<IBinder> rawTasks = BaseHook.getActivityManager().getAppTask(joinPoint.getAppPackageName(), getProcessToken());
        for (IBinder rawTask : rawTasks) {
            BinderHook taskHook = BinderHook.create("android.app.IAppTask$Stub", rawTask, "activityClientController");
            taskHook.addHooks(new MethodProxy[] {
                            new MethodProxy("getTaskInfo") {
                                @Override
                                public Object invokeOriginal(InvocationContext invocationContext) throws Throwable {
                                    ActivityManager.RecentTaskInfo info = (ActivityManager.RecentTaskInfo) invocationContext.callOriginal();
                                    // A task with no stored intent keeps the component values the
                                    // system reported. The stored intent's "top" extra supplies
                                    // the top component, and its component supplies the base
                                    // component.
                                    Intent taskIntent = BaseHook.getTaskIntent(info.id);
                                    if (taskIntent != null) {
                                        info.topActivity = taskIntent.getParcelableExtra("top");
                                        info.baseActivity = taskIntent.getComponent();
                                    }
                                    return info;
                                }
                            }});
            appTasks.add(taskHook.getProxy().asBinder());
        }
        return appTasks;
    }

    @HookedMethods("getCallingActivity")
    public static Object getCallingActivity(InvocationContext joinPoint) throws Throwable {
        IBinder token = (IBinder) joinPoint.findArg(IBinder.class);
        return BaseHook.findCallingActivity(joinPoint.getUserId(), token);
    }

    @HookedMethods("getCallingPackage")
    public static Object getCallingPackage(InvocationContext joinPoint) throws Throwable {
        IBinder token = (IBinder) joinPoint.findArg(IBinder.class);
        ComponentName callingComponent = BaseHook.findCallingActivity(joinPoint.getUserId(), token);
        return callingComponent != null ? callingComponent.getPackageName() : null;
    }

    @HookedMethods("getTasks")
    public static Object getTasks(InvocationContext joinPoint) throws Throwable {
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = (List<ActivityManager.RunningTaskInfo>) joinPoint.callOriginal();
        for (ActivityManager.RunningTaskInfo info : runningTaskInfos) {
            Intent taskIntent = BaseHook.getTaskIntent(info.id);
            if (taskIntent != null) {
                info.topActivity = taskIntent.getParcelableExtra("top");
                info.baseActivity = taskIntent.getComponent();
            }
        }
        return runningTaskInfos;
    }

    @HookedMethods("overridePendingTransition")
    public static Object overridePendingTransition(InvocationContext joinPoint) throws Throwable {
        return joinPoint.shouldCallOriginal()? joinPoint.callOriginal() : Integer.valueOf(0);
    }

    @HookedMethods("setTaskDescription")
    public static Object setTaskDescription(InvocationContext joinPoint) throws Throwable {
        ActivityManager.TaskDescription taskDescription = (ActivityManager.TaskDescription) joinPoint.findArg(ActivityManager.TaskDescription.class);
        Application context = joinPoint.getApplication();
        if (context != null) {
            try {
                String label = taskDescription.getLabel();
                Bitmap icon = taskDescription.getIcon();
                // User numbers are shown one-based. For example, user 1 gives " (2)", so the label
                // "Notes" becomes "Notes (2)".
                String suffix = " (" + (joinPoint.getUserId() + 1) + ")";
                String name = joinPoint.getAppLabel();
                if (name == null || name.isEmpty()) {
                    if (label == null) {
                        label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                    }
                    // This check keeps the suffix from being added twice. "Notes (2)" stays "Notes
                    // (2)" for user 1.
                    if (!label.endsWith(suffix)) {
                        name = label + suffix;
                    } else {
                        name = label;
                    }
                }
                // Only the label changes; the icon and primary color are copied over. The new
                // description replaces argument 1.
                taskDescription = new ActivityManager.TaskDescription(name, icon, taskDescription.getPrimaryColor());
                joinPoint.setArg(1, taskDescription);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return joinPoint.callOriginal();
    }

    @HookedMethods("startActivities")
    public static Object startActivities(InvocationContext joinPoint) throws Throwable {
        Intent[] intents = (Intent[]) joinPoint.findArg(Intent[].class);
        String[] resolvedTypes = (String[]) joinPoint.findArg(String[].class);
        IBinder resultTo = (IBinder) joinPoint.findArg(IBinder.class);
        Bundle options = (Bundle) joinPoint.findArg(Bundle.class);
        int userId = joinPoint.getUserId();
        return BaseHook.startVirtualActivities(intents, resolvedTypes, resultTo, options, userId);
    }

    @HookedMethods({"startActivity", "startActivityAndWait", "startActivityAsUser", "startActivityWithConfig", "startVoiceActivity",
                    "startActivityAsCaller"})
    public static Object startActivity(InvocationContext joinPoint) throws Throwable {
        int intentOffset = joinPoint.findArgIndex(Intent.class);
        Intent intent = (Intent) joinPoint.getArg(intentOffset);
        // A start with no intent argument fails with the not-resolved state and does not reach the
        // system.
        if (intent == null) {
            return ActivityManagerState.START_INTENT_NOT_RESOLVED_STATE;
        }
        int indexOfToken = joinPoint.findArgIndex(IBinder.class);
        String resolvedType = (String) joinPoint.getArg(intentOffset + 1);
        intent = (Intent) joinPoint.getArg(intentOffset);
        // Keeps the intent's data but sets the type from the caller's resolved type, so resolution
        // below sees the type the caller passed.
        intent.setDataAndType(intent.getData(), resolvedType);
        IBinder resultTo = (IBinder) joinPoint.getArg(indexOfToken);
        Bundle options = (Bundle) joinPoint.findArg(Bundle.class);
        String resultWho = null;
        int requestCode = 0;
        // resultWho and requestCode are read only when a result token exists. Otherwise they stay
        // null and 0.
        if (resultTo != null) {
            resultWho = (String) joinPoint.getArg(indexOfToken + 1);
            requestCode = (Integer) joinPoint.getArg(indexOfToken + 2);
        }
        int targetUserId = joinPoint.getUserId();

        // A home intent is swapped for the app's own launch intent from the host package manager.
        // If there is none, the home intent passes to the system unchanged.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            Intent launcherIntent = joinPoint.getHostPackageManager().getLaunchIntentForPackage(joinPoint.getAppPackageName());
            if (launcherIntent != null) {
                joinPoint.setArg(intentOffset, launcherIntent);
            }
            return joinPoint.callOriginal();
        }

        if (BaseHook.interceptIntent(joinPoint, intent)) {
            return joinPoint.callOriginal();
        }

        String packageName = intent.getPackage();
        joinPoint.prepareArgs();
        // An explicit target package that is not installed in the virtual space is left to the
        // system.
        if (packageName != null && !DockerApi.isAppInstalled(packageName)) {
            return joinPoint.callOriginal();
        }

        // The argument just before the intent is overwritten with the package name from the
        // context.
        joinPoint.setArg(intentOffset - 1, joinPoint.getPackageName());
        joinPoint.prepareIntent(intent);

        ActivityInfo info = BaseHook.resolveActivityInfo(intent, targetUserId);
        // If no virtual activity matches, an installed target package fails outright and anything
        // else goes to the host. Host activities also need isComponentAllowed, unless the action is
        // VIEW or a broadcast action.
        if (info == null) {
            //hand over to system if it can not be resolved
            if ((intent.getPackage() != null && DockerApi.isAppInstalled(intent.getPackage()))) {
                return ActivityManagerState.START_INTENT_NOT_RESOLVED_STATE;
            }
            joinPoint.setArg(intentOffset, joinPoint.toHostIntent(intent));
            ResolveInfo resolveInfo = joinPoint.getHostPackageManager().resolveActivity(intent, 0);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {

                if (!Intent.ACTION_VIEW.equals(intent.getAction()) && !IntentPacket.isBroadcastAction(intent.getAction()) && !joinPoint.isComponentAllowed(resolveInfo.activityInfo)) {
                    return ActivityManagerState.START_INTENT_NOT_RESOLVED_STATE;
                }
                return joinPoint.callOriginal();
            }
            // This is a second attempt at host resolution through the intent itself. The call is
            // forwarded only when that attempt finds an activity.
            if (intent.resolveActivityInfo(joinPoint.getHostPackageManager(), 0) != null) {
                return joinPoint.callOriginal();
            }
            return ActivityManagerState.START_INTENT_NOT_RESOLVED_STATE;
        }
        // Launches inside the virtual space. A zero result counts as success, as the check below
        // shows.
        int result = BaseHook.startVirtualActivity(intent, info, resultTo, options, resultWho, requestCode, joinPoint.getUserId(), joinPoint.getCallingUid());

        // deliver an empty result to the caller when the start did not succeed
        if (result != 0) {
            // A negative requestCode means the caller expects no result.
            if (resultTo != null && requestCode >= 0) {
                ActivityThreadHelper.dispatchActivityResult(resultTo, resultWho, requestCode, null, 0);
            }
        }
        return result;
    }

    @HookedMethods("startActivityIntentSender")
    public static Object startActivityIntentSender(InvocationContext joinPoint) throws Throwable {
        int intentOffset = joinPoint.findArgIndex(Intent.class);
        Intent intent = (Intent) joinPoint.findArg(Intent.class);
        int indexOfToken = joinPoint.findArgIndex(IBinder.class);
        IBinder resultTo = (IBinder) joinPoint.getArg(indexOfToken);
        String resultWho = (String) joinPoint.getArg(indexOfToken + 1);
        int requestCode = (Integer) joinPoint.getArg(indexOfToken + 2);
        int flagsMask = (Integer) joinPoint.getArg(indexOfToken + 3);
        int flagsValues = (Integer) joinPoint.getArg(indexOfToken + 4);
        Bundle options = (Bundle) joinPoint.getArg(indexOfToken + 5);
        Intent wrapedIntent = IntentPacket.buildWrappedIntent(null, joinPoint.getUserId(), intent, resultTo, resultWho, requestCode, options, flagsMask, flagsValues);
        joinPoint.setArg(intentOffset, wrapedIntent);
        return joinPoint.callOriginal();
    }
}
