/*
 * Declares the contract for tracking and steering app processes, activities, tasks, running
 * services and content-provider binders, mostly keyed by binder tokens and user ids.
 * ServiceLocator.getActivityManager returns whatever object is registered under this interface's
 * simple name, so renaming the interface changes its lookup key.
 */
package com.talvedor.app.context;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.util.List;

public interface AppActivityManager {

    /**
     * Receives an existing process list together with the caller's binder and returns a list of
     * the same element type.
     */
    List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(IBinder caller,List<ActivityManager.RunningAppProcessInfo> processInfoList);

    ComponentName getActivityClassForToken(int userId,IBinder token);

    void appDoneExecuting(IBinder token,String packageName);

    void restartProcess(String stubProcessName,String packageName,String processName, int userId);

    List<IBinder> getAppTask(String packageName, IBinder token);

    Intent getTaskInfo(int taskId);

    List<ActivityManager.RunningServiceInfo> getServices(IBinder token, int maxNum, int flags);


    IBinder getProviderBinder(int userId,ProviderInfo providerRecord);

    boolean isAppRunning(String packageName,int userId);

    ComponentName getCallingComponentName(int userId,IBinder token);

    /**
     * Batch form of startActivity: resolveType is paired by index with intents, as in the
     * platform's startActivities, and an int status comes back.
     */
    int startActivities(Intent[] intents,String[] resolveType,IBinder resultTo,Bundle options,IBinder processToken);

     /**
      * Unlike startActivity, this takes an already resolved ResolveInfo plus the user and calling
      * uid, and returns an AppRequest rather than a status code.
      */
     AppRequest startComponent(ResolveInfo resolveInfo, int userId, int callingUid);

    int startActivity(Intent intent,ActivityInfo info,IBinder resultTo,Bundle options,String resultWho,int requestCode, int userId,int callingUid);

    boolean launcherApp(int userId,String packageName);

    void onActivityState(int userId,IBinder binder,String state);

    void onActivityStarted(IBinder record,IBinder token,int taskId,IBinder processToken);

    void setIntentSender(IBinder token,Intent intent);

    Intent getIntentSender(IBinder token);

    void onActivityFinish(int userId,IBinder binder);

    void killApplicationProcess(String packageName,int userId);

    /**
     * stopDocker takes no arguments and acts on everything, while killDockerApp and
     * killApplicationProcess each target one package for one user.
     */
    void stopDocker();

    void killDockerApp(String packageName,int userId);
}
