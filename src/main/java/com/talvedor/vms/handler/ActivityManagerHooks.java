/*
 * Intercepts activity-manager calls made by a guest app. Each call is handled in one of three
 * ways: answered locally, forwarded to the real service through callOriginal after its arguments
 * are rewritten, or forwarded and then post-processed on the way back. Each static method is bound
 * to one or more call names by HookedMethods and reads the arguments, caller package and user id
 * from its InvocationContext. Pending-intent calls work as a pair: getIntentSender records a proxy
 * intent against the returned sender's binder with BaseHook.putIntentSender, and
 * getPackageForIntentSender later reads that record back. Kill and force-stop calls go to BaseHook
 * or DockerApi and never reach the system.
 */
package com.talvedor.vms.handler;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;

import com.talvedor.DockerApi;
import com.talvedor.vms.android.content.UserInfoFactory;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.base.InvocationContext;
import com.talvedor.vms.base.HookedMethods;
import com.talvedor.vms.base.ShortcutHandler;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerHooks extends ActivityHooks {


    /**
     * Only the form whose first argument is a process name is acted on. That process is killed
     * through BaseHook, with argument 1 as the app id. Neither branch calls the real service; both
     * report 0.
     */
    @HookedMethods("killApplicationProcess")
    public static Object killApplicationProcess(InvocationContext param) throws Throwable {
        if (param.isArgInstance(0, String.class)) {
            String processName = (String) param.getArg(0);
            int appId = (int) param.getArg(1);
            BaseHook.killProcess(processName, appId);
            return 0;
        }
        return 0;
    }


    /**
     * A package name in argument 0 stops that guest app inside the caller's user via DockerApi and
     * reports 0. Any other argument shape is forwarded unchanged.
     */
    @HookedMethods("killBackgroundProcesses")
    public static Object killBackgroundProcesses(InvocationContext param) throws Throwable {

        if (param.isArgInstance(0, String.class)) {
            DockerApi.killDockerApp((String) param.getArg(0), param.getUserId());
            return 0;
        }
        return param.callOriginal();
    }

    /**
     * The layout is located from the IntentFilter's position. The receiver must sit directly
     * before the filter, and the argument directly after it is cleared to null before the call is
     * forwarded.
     */
    @HookedMethods({"registerReceiver", "registerReceiverWithFeature"})
    public static Object registerReceiver(InvocationContext param) throws Throwable {
        param.prepareArgs();
        int index = param.findArgIndex(IntentFilter.class);
        param.setArg(index + 1, null);
        IntentFilter intentFilter = (IntentFilter) param.getArg(index);
        IInterface receiver = (IInterface) param.getArg(index - 1);
        if (intentFilter != null && receiver != null) {
            // A copy is sanitized rather than the caller's filter, so the app's own IntentFilter
            // object keeps its actions.
            IntentFilter dummy = new IntentFilter(intentFilter);
            IntentPacket.sanitizeFilter(dummy);
            param.setArg(index, dummy);
            AppProcess.getInstance().wrapReceiver(receiver);
        }
        return param.callOriginal();

    }

    /**
     * The String right after the Intent is taken as its resolved type and merged in with
     * setDataAndType. Intents whose action is not a broadcast action go through
     * ShortcutHandler.dispatch. A null result from dispatch swallows the broadcast and reports 0
     * without calling the system. Otherwise the argument after the Bundle is cleared before
     * forwarding.
     */
    @HookedMethods({"broadcastIntent", "broadcastIntentWithFeature"})
    public static Object broadcastIntent(InvocationContext param) throws Throwable {
        int index = param.findArgIndex(Intent.class);
        int bundleIndex = param.findArgIndex(Bundle.class);
        Intent intent = (Intent) param.getArg(index);
        String type = (String) param.getArg(index + 1);
        intent.setDataAndType(intent.getData(), type);

        if (!IntentPacket.isBroadcastAction(intent.getAction())) {
            intent = ShortcutHandler.getInstance().dispatch(intent, param);
        }

        if (intent != null) {
            param.setArg(index, intent);
            param.setArg(bundleIndex + 1, null);
            return param.callOriginal();
        } else {
            return 0;
        }
    }

    /**
     * A null permission is denied at once. Any other permission is decided by BaseHook for the
     * caller's package, not by the real service.
     */
    @HookedMethods({"checkPermission", "checkPermissionWithToken"})
    public static Object checkPermission(InvocationContext param) throws Throwable {
        String permission = (String) param.getArg(0);
        // Argument 2 is passed on as the uid for the lookup.
        int uid = (int) param.getArg(2);
        if (permission == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        return BaseHook.checkPermission(param.getPackageName(), permission, uid);
    }

    /**
     * Never reaches the real service. The named package is stopped only within the caller's user.
     */
    @HookedMethods("forceStopPackage")
    public static Object forceStopPackage(InvocationContext param) throws Throwable {
        DockerApi.killDockerApp((String) param.getArg(0), param.getUserId());
        return 0;
    }

    /**
     * Tokens are resolved by BaseHook within the caller's user, not by the system.
     */
    @HookedMethods("getActivityClassForToken")
    public static Object getActivityClassForToken(InvocationContext param) throws Throwable {
        IBinder binder = (IBinder) param.getArg(0);
        return BaseHook.getActivityClassForToken(param.getUserId(), binder);
    }


    /**
     * Always reports the same fixed user built by UserInfoFactory with id 0, whatever the real
     * current user is.
     */
    @HookedMethods("getCurrentUser")
    public static Object getCurrentUser(InvocationContext param) throws Throwable {
        return UserInfoFactory.create(0, "root", 1);
    }

    /**
     * The system's intent is unpacked with IntentPacket.fromIntent. When it is a proxy carrying an
     * inner intent, the app sees that inner request; otherwise the system's intent is returned as
     * is.
     */
    @HookedMethods("getIntentForIntentSender")
    public static Object getIntentForIntentSender(InvocationContext param) throws Throwable {
        Intent intent = (Intent) param.callOriginal();

        IntentPacket packet = IntentPacket.fromIntent(intent);
        Intent rIntent = packet.intent;
        if (rIntent != null) {
            intent = rIntent;
        }
        return intent;
    }

    /**
     * Argument 0 is the sender type and argument 1 the package name. Only the last intent of the
     * array is used: it is copied, given its resolved type, and wrapped by wrapLaunchIntent for
     * that type. The real call is then made with a one-element array holding the proxy.
     */
    @HookedMethods({"getIntentSender", "getIntentSenderWithSourceToken", "getIntentSenderWithFeature"})
    public static Object getIntentSender(InvocationContext param) throws Throwable {

        String packageName = (String) param.getArg(1);
        // This holds the position of the Intent[] argument. The resolved types and
        // the flags follow at +1 and +2.
        int intentsIndex = param.indexOfArrayArg(Intent.class);
        // The package name was read into packageName before this overwrite and is passed to
        // wrapTargetIntent below.
        param.setArg(1, param.getPackageName());

        int resolveTypesIndex = intentsIndex + 1;
        String[] resolveTypes = (String[]) param.getArg(resolveTypesIndex);
        int type = (int) param.getArg(0);

        int flagsIndex = intentsIndex + 2;
        int flags = (int) param.getArg(flagsIndex);

        Intent[] intents = (Intent[]) param.getArg(intentsIndex);
        if (intents.length > 0) {
            Intent intent = intents[intents.length - 1];
            IInterface target = null;
            Intent request = new Intent(intent);
            Intent proxy = null;
            // The type is applied only when the types array covers every intent. For example, 3
            // intents with 3 types give the request resolveTypes[2], while 3 intents with 2 types
            // leave the request's type as copied.
            if (resolveTypes != null && resolveTypes.length >= intents.length) {
                request.setDataAndType(request.getData(), resolveTypes[intents.length - 1]);
            }

            proxy = IntentPacket.wrapLaunchIntent(type, request);
            // When no proxy can be built, null is returned without calling the real service.
            if (proxy != null) {
                IntentPacket.wrapTargetIntent(proxy, request, packageName, param.getUserId(), flags);
                intents = new Intent[]{proxy};
                param.setArg(intentsIndex, intents);
                param.setArg(resolveTypesIndex, new String[]{null});
                target = (IInterface) param.callOriginal();
                if (target != null) {
                    // Stored so that getPackageForIntentSender can later map this sender's binder
                    // back to the proxy and its target.
                    BaseHook.putIntentSender(target.asBinder(), proxy);
                }
            }
            return target;
        }
        return param.callOriginal();
    }

    /**
     * Looks up the proxy intent recorded for the sender's binder. When its packet names a target
     * package, that package is reported; a null sender or a packet without a target falls through
     * to the real service.
     */
    @HookedMethods("getPackageForIntentSender")
    public static Object getPackageForIntentSender(InvocationContext param) throws Throwable {

        IInterface sender = (IInterface) param.getArg(0);

        if (sender != null) {
            IBinder binder = sender.asBinder();
            Intent intent = BaseHook.getIntentSender(binder);
            IntentPacket packet = IntentPacket.fromIntent(intent);
            if (packet.targetPackage != null) {
                return packet.targetPackage;
            }
        }
        return param.callOriginal();
    }

    /**
     * Always fails with an IllegalAccessException named after the called method; the real service
     * is never asked.
     */
    @HookedMethods("getPackageForToken")
    public static Object getPackageForToken(InvocationContext param) throws Throwable {
        throw new IllegalAccessException(param.getMethodName());
    }

    /**
     * Forwards the call, then rewrites each task whose base intent points at a host-package class
     * for which param.indexOf with "P" is not -1. Such a task is made to show the real activity
     * decoded from the intent's type.
     */
    @HookedMethods("getRecentTasks")
    public static Object getRecentTasks(InvocationContext param) throws Throwable {
        Object value = param.callOriginal();
        for (ActivityManager.RecentTaskInfo info : (List<ActivityManager.RecentTaskInfo>) param.unwrapList(value)) {

            ComponentName cn = info.baseIntent.getComponent();
            if (cn == null) {
                continue;
            }

            if (param.isHostPackage(cn.getPackageName())) {
                int index = param.indexOf(cn.getClassName(), "P");
                if (index != -1) {
                    // the stub intent's type holds "package/class/type" of the real activity
                    String[] cns = info.baseIntent.getType().split("/");
                    // The split must give at least two segments here, outside the try block. A
                    // type with exactly two segments fails at cns[2] inside the try, and that task
                    // is skipped unchanged.
                    ComponentName component = new ComponentName(cns[0], cns[1]);

                    try {
                        String type = cns[2];
                        // The literal text "null" in the third segment stands for no type.
                        if (type.equals("null")) {
                            type = null;
                        }
                        info.baseIntent.setComponent(component);
                        info.baseIntent.setType(type);
                        info.origActivity = component;
                        // topActivity and baseActivity are only rewritten on API 23 and later.
                        if (Build.VERSION.SDK_INT >= 23) {
                            info.topActivity = component;
                            info.baseActivity = component;
                        }
                    } catch (Throwable e) {
                        continue;
                    }
                }
            }
        }
        return value;
    }

    /**
     * A null result is passed through. Otherwise only entries whose uid equals this process's own
     * uid are kept, and BaseHook then filters that list by the calling uid. The method is
     * synchronized on the class, so concurrent calls are serialized.
     */
    @HookedMethods("getRunningAppProcesses")
    public static synchronized Object getRunningAppProcesses(InvocationContext param) throws Throwable {
        Object value = param.callOriginal();
        if (value == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> runningProcesses = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo runningProcess : (List<ActivityManager.RunningAppProcessInfo>) value) {

            if (runningProcess.uid == Process.myUid()) {
                runningProcesses.add(runningProcess);
            }
        }
        return BaseHook.filterRunningProcesses(param.getCallingUid(), runningProcesses);
    }


    /**
     * Answered by BaseHook's activity manager with getProcessToken() and the caller's maxNum and
     * flags, not by the system.
     */
    @HookedMethods("getServices")
    public static Object getServices(InvocationContext param) throws Throwable {
        int maxNum = (int) param.getArg(0);
        int flags = (int) param.getArg(1);
        return BaseHook.getActivityManager().getServices(getProcessToken(), maxNum, flags);
    }

    /**
     * When argument 2 is a Uri, it is replaced by its redirectUri form before forwarding. Other
     * argument shapes are forwarded unchanged.
     */
    @HookedMethods("grantUriPermission")
    public static Object grantUriPermission(InvocationContext param) throws Throwable {
        param.prepareArgs();

        if (param.isArgInstance(2, Uri.class)) {
            Uri writeUri = (Uri) param.getArg(2);
            writeUri = param.redirectUri(writeUri);

            param.setArg(2, writeUri);
        }
        return param.callOriginal();
    }

    /**
     * Answered by BaseHook for the given user id without calling the real service.
     */
    @HookedMethods("isUserRunning")
    public static Object isUserRunning(InvocationContext invocation) {
        int userId = (int) invocation.getArg(0);
        return BaseHook.isUserRunning(userId);
    }

}
