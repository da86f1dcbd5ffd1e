/*
 * Gives reflective access to the hidden android.app.ActivityThread object of the current process
 * and to its nested classes. Each PROTO is set by RefType.construct with a helper class and a
 * target class name, and the static Ref fields beside it serve as handles on that target's
 * members. Most methods get the thread object from currentActivityThread.invokeStatic() and then
 * read or write one field, or call one method, on it. The bind-data helpers all edit the
 * AppBindData object reached through mBoundApplication. The provider and package-manager helpers
 * put proxy interfaces from BinderHook or ProviderHooks in place of the ones the framework already
 * holds.
 */
package com.talvedor.vms.android;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.talvedor.app.context.HostContext;
import com.talvedor.vms.android.app.ReferrerIntentHook;
import com.talvedor.vms.android.content.ProviderHolderHelper;
import com.talvedor.vms.base.BinderHook;
import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.ProviderHooks;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefInt;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.base.RefMethod;

import java.util.List;
import java.util.Map;

/**
 * 用于直接获取ActivityThread中的变量和方法
 */
public class ActivityThreadHelper {
    public static Class<?> PROTO = RefType.construct(ActivityThreadHelper.class, "android.app.ActivityThread");
    /**
     * The single IBinder parameter selects the getActivity overload that takes an activity token.
     */
    @FieldHook(IBinder.class)
    public static RefMethod<Activity> getActivity;

    public static RefField<Map<IBinder, Object>> mActivities;
    public static RefMethod<Handler> getHandler;
    public static RefField<IInterface> sPackageManager;
    public static RefMethod<Context> getSystemContext;
    public static RefField<Application> mInitialApplication;
    public static RefField<Instrumentation> mInstrumentation;
    public static RefMethod<IBinder> getApplicationThread;
    public static RefField<Map> mProviderMap;
    /**
     * This parameter list fixes the argument order, so resultCode comes before the Intent when the
     * method is invoked.
     */
    @FieldHook({IBinder.class, String.class, int.class, int.class, Intent.class})
    public static RefMethod<Void> sendActivityResult;
    public static RefMethod<Object> installProvider;
    /**
     * Raw handle, used only through invokeStatic to obtain the ActivityThread instance that every
     * other accessor works on.
     */
    public static RefMethod currentActivityThread;
    /**
     * May be null or fail to resolve, so getLaunchingActivity checks both before using it.
     */
    public static RefField<Map<IBinder, Object>> mLaunchingActivities;
    public static RefMethod<String> getProcessName;
    public static RefMethod<String> currentOpPackageName;

    /**
     * Holds the AppBindData object; its fields are read and written through the AppBindDataRef
     * handles.
     */
    public static RefField<Object> mBoundApplication;


    /**
     * Handle on Handler's mCallback field, which getHandlerCallback and setHandlerCallback use to
     * read or replace the callback of any Handler instance.
     */
    public static class HandlerCallbackRef {
        public static RefField<Handler.Callback> mCallback;

        public static Class<?> PROTO = RefType.construct(HandlerCallbackRef.class, Handler.class.getName());
    }

    /**
     * mCallback is resolved on Handler, so the object passed here must be a Handler.
     */
    public static void setHandlerCallback(Object handler, Handler.Callback callback) {
        HandlerCallbackRef.mCallback.setFrom(handler, callback);
    }


    public static Application getInitialApplication() {
        Object thread = currentActivityThread.invokeStatic();
        return mInitialApplication.getFrom(thread);
    }

    public static Activity getActivity(IBinder token) {
        return getActivity.invoke(getActivityThread(), token);
    }

    /**
     * 通过IApplicationThread的Stub类将binder转换为IApplicationThread
     */
    public static IInterface asApplicationThread(IBinder binder) throws IllegalAccessException {
        // Stub class names are tried in array order, and the loop bound of 2 matches the array
        // length. A RuntimeException or a null result moves on to the next name, and if both fail
        // an IllegalAccessException is thrown.
        String[] stubClassNames = {"android.app.IApplicationThread$Stub", "android.app.ApplicationThreadNative"};
        for (int i = 0; i < 2; i++) {
            String stubClassName = stubClassNames[i];
            try {
                IInterface applicationThread = RefType.asInterface(stubClassName).invokeStatic(binder);
                if (applicationThread != null) {
                    return applicationThread;
                }
            } catch (RuntimeException e) {
                // 尝试下一个类
            }
        }
        throw new IllegalAccessException("fetch IApplicationThread failed");
    }


    public static Object getLaunchingActivity(IBinder token) {
        // Returns null when the mLaunchingActivities handle is null or did not resolve, and
        // otherwise returns the map entry, which is null for an unknown token.
        return mLaunchingActivities != null && mLaunchingActivities.isValid() ? mLaunchingActivities.getFrom(getActivityThread()).get(token) : null;
    }

    public static int getLaunchActivityCode() {
        RefInt launchActivity = HandlerMessages.LAUNCH_ACTIVITY;
        // Returns -1 when the LAUNCH_ACTIVITY handle is null.
        return launchActivity != null ? launchActivity.getTargetInt() : -1;
    }

    public static int getScheduleCrashCode() {
        // Unlike getLaunchActivityCode, this has no null check, so SCHEDULE_CRASH must be set
        // before it is called.
        return HandlerMessages.SCHEDULE_CRASH.getTargetInt();
    }

    public static String getProcessName() {
        Object thread = currentActivityThread.invokeStatic();
        return getProcessName.invoke(thread);
    }

    public static String getOpPackageName() {
        return currentOpPackageName.invokeStatic();
    }

    public static Object getActivityRecord(IBinder token) {
        Object thread = getActivityThread();
        // Returns the mActivities entry for the token, which is null when no record is stored
        // under it.
        return mActivities.getFrom(thread).get(token);
    }

    /**
     * 获取handler的callback
     */
    public static Handler.Callback getHandlerCallback(final Object handler) {
        return HandlerCallbackRef.mCallback.getFrom(handler);
    }

    /**
     * 安装Provider
     */
    public static Object installProviderInstance(Object activityThread, Context context, ProviderInfo providerInfo, Object holder) throws Throwable {
        // The wrapper takes providerInfo before holder, but the call passes holder first, then
        // providerInfo and three fixed booleans. Exceptions from the call propagate through
        // invokeChecked.
        return installProvider.invokeChecked(activityThread, context, holder, providerInfo, false, true, true);
    }

    /**
     * Record handles used by wrapProviderInterfaces to read and swap the holder and the provider
     * interface of each entry in mProviderMap.
     */
    static public class ProviderClientRecord {
        public static RefField<Object> mHolder;
        public static RefField<IInterface> mProvider;

        public static Class<?> PROTO = RefType.construct(ProviderClientRecord.class, "android.app.ActivityThread$ProviderClientRecord");

    }

    static public class AppBindDataRef {
        public static RefField<ComponentName> instrumentationName;
        public static RefField<Object> info;


        public static RefField<List<ProviderInfo>> providers;
        public static RefField<String> processName;
        public static RefField<ApplicationInfo> appInfo;


        public static Class<?> PROTO = RefType.construct(AppBindDataRef.class, "android.app.ActivityThread$AppBindData");
    }


    /**
     * 设置InitialApplication，并安装绑定数据中的Provider
     *
     * @param app
     */
    public static void installProviders(Application app) {

        Object activityThread = currentActivityThread.invokeStatic();
        // 先设置一次InitialApplication
        mInitialApplication.setFrom(activityThread, app);

        Object thread = currentActivityThread.invokeStatic();
        Object bindData = mBoundApplication.getFrom(thread);

        List<ProviderInfo> providers = AppBindDataRef.providers.getFrom(bindData);


        // The early return happens after mInitialApplication has been set, so the application is
        // recorded even when there are no providers.
        if (providers == null || providers.isEmpty()) return;

        // Calling identity is cleared for the whole loop and restored in finally. Each provider is
        // installed on its own with a null holder, and a failure is printed while the loop moves
        // on to the next provider.
        long identity = Binder.clearCallingIdentity();
        try {
            for (ProviderInfo providerInfo : providers) {
                try {
                    installProviderInstance(activityThread, app, providerInfo, null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } finally {
            Binder.restoreCallingIdentity(identity);
        }

    }

    public static void clearInitialApplication() {
        // After this call, getInitialApplicationOrDefault returns its default until a new
        // application is set.
        mInitialApplication.setFrom(getActivityThread(), null);
    }


    // region function


    public static Object getActivityThread() {
        return currentActivityThread.invokeStatic();
    }


    public static IBinder getApplicationThread() {
        Object activityThread = currentActivityThread.invokeStatic();
        return getApplicationThread.invoke(activityThread);
    }

    public static Handler getHandler() {
        return getHandler.invoke(getActivityThread());
    }

    // endregion

    public static void dispatchActivityResult(IBinder activityToken, String resultWho, int requestCode, Intent data, int resultCode) {
        Activity activity = getActivity(activityToken);
        if (activity != null) {
            Object activityThread = currentActivityThread.invokeStatic();
            // Nothing is sent when getActivity finds no Activity for the token.
            sendActivityResult.invoke(activityThread, activityToken, resultWho, requestCode, resultCode, data);
        }
    }

    public static Application getInitialApplicationOrDefault(Application defaultApplication) {
        Object activityThread = currentActivityThread.invokeStatic();
        Application application = mInitialApplication.getFrom(activityThread);
        // Falls back only on null: if mInitialApplication holds no application, defaultApplication
        // is returned unchanged.
        return application != null ? application : defaultApplication;
    }

    public static Instrumentation getInstrumentation() {
        Object activityThread = currentActivityThread.invokeStatic();
        return mInstrumentation.getFrom(activityThread);
    }

    public static void setInstrumentation(Instrumentation instr) {
        Object activityThread = currentActivityThread.invokeStatic();
        mInstrumentation.setFrom(activityThread, instr);
    }


    public static void replacePackageManager(BinderHook pmBridge) {
        // The static sPackageManager is replaced outside the try block, so a failure here is not
        // caught. The following per-context step is best effort: any Throwable is printed and
        // ignored.
        sPackageManager.setValue(pmBridge.getProxy());
        try {
            Object thread = currentActivityThread.invokeStatic();
            Object contextImpl = getSystemContext.invoke(thread);
            // Fields are looked up by name on the system ContextImpl. When its mPackageManager is
            // null, only the static field has been replaced.
            Object packageManager = RefField.of(contextImpl, "mPackageManager").getValue();
            if (packageManager != null) {
                RefField.of(packageManager, "mPM").setValue(pmBridge.getProxy());
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    public static void updateBindData(String processName, Object packageInfo, ApplicationInfo applicationInfo, List<ProviderInfo> providers) {
        Object thread = currentActivityThread.invokeStatic();
        Object bindData = mBoundApplication.getFrom(thread);
        AppBindDataRef.info.setFrom(bindData, packageInfo);
        AppBindDataRef.providers.setFrom(bindData, providers);
        AppBindDataRef.processName.setFrom(bindData, processName);
        AppBindDataRef.appInfo.setFrom(bindData, applicationInfo);
        // The instrumentation name is built from applicationInfo.packageName and the plain
        // Instrumentation class, so applicationInfo must not be null.
        AppBindDataRef.instrumentationName.setFrom(bindData, new ComponentName(applicationInfo.packageName, Instrumentation.class.getName()));
    }

    public static void setPackageName(String packageName, ApplicationInfo applicationInfo) {
        Object thread = currentActivityThread.invokeStatic();
        Object bindData = mBoundApplication.getFrom(thread);
        // Copying means the caller's ApplicationInfo keeps its own packageName, and only the copy
        // stored in the bind data is renamed.
        ApplicationInfo newData = new ApplicationInfo(applicationInfo);
        newData.packageName = packageName;
        AppBindDataRef.appInfo.setFrom(bindData, newData);
    }

    /**
     * The wrapped list is written back into the same field of owner.
     */
    public static void rewriteIntentList(RefField<List> intentsField,Object owner){

        // Reads the list, wraps it with ReferrerIntentHook and stores the result back, so the
        // field then refers to the wrapped list.
        List intents = intentsField.getFrom(owner);
        intents = ReferrerIntentHook.wrapReferrerIntents(intents);
        intentsField.setFrom(owner,intents);


    }

    /**
     * Handles on message-code constants of ActivityThread$H, read through getTargetInt.
     */
    public static class HandlerMessages {
        public static Class<?> PROTO = RefType.construct(HandlerMessages.class, "android.app.ActivityThread$H");

        public static RefInt LAUNCH_ACTIVITY;
        public static RefInt SCHEDULE_CRASH;

    }

    /**
     * 替换已经启动的Provider里的IInterface
     */
    public static void wrapProviderInterfaces() {
        // For each client record, when ProviderHolderHelper is enabled and the authority belongs
        // to neither the host nor a plugin, the hooked interface is written to both the record and
        // its holder, so both point at the same proxy.
        Object thread = getActivityThread();
        Map<IBinder, Object> map = mProviderMap.getFrom(thread);
        // Records with a null holder are skipped; the loop goes on to the others.
        for (Object clientRecord : map.values()) {
            IInterface provider = ProviderClientRecord.mProvider.getFrom(clientRecord);
            Object holder = ProviderClientRecord.mHolder.getFrom(clientRecord);
            if (holder == null) {
                continue;
            }
            if (ProviderHolderHelper.isEnabled()) {
                ProviderInfo info = ProviderHolderHelper.getProviderInfo(holder);
                // The ProviderInfo from the holder is dereferenced directly, so it must not be
                // null here.
                if (!HostContext.getInstance().isHostOrPlugin(info.authority)) {
                    IInterface newInterface = ProviderHooks.hookProvider(info.authority, provider);
                    ProviderClientRecord.mProvider.setFrom(clientRecord, newInterface);
                    ProviderHolderHelper.setProviderInterface(holder, newInterface);
                }
            }

        }
    }
}
