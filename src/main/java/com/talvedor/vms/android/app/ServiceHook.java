/*
 * Attaches a Service to the framework by invoking its hidden attach method with the current
 * activity thread and activity manager. It also forwards connection results to an
 * IServiceConnection. The attach handle is matched by a six-entry parameter list ending in Object,
 * which receives the activity manager service.
 */
package com.talvedor.vms.android.app;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.base.FieldHookByName;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;

public class ServiceHook {

    public static Class<?> PROTO = RefType.construct(ServiceHook.class, Service.class);
    @FieldHookByName({"android.content.Context","android.app.ActivityThread","java.lang.String","android.os.IBinder","android.app.Application","java.lang.Object"})
    public static RefMethod<Void> attach;

    public static void attachService(Service service, Context context, String serviceName, IBinder token, Application application) {
        Object activityThread = ActivityThreadHelper.getActivityThread();
        Object am = ActivityManagerNativeHook.getActivityManagerService();
        // Argument order must follow that parameter list: context, thread, service name, token,
        // application, then the manager.
        attach.invoke(service, context, activityThread, serviceName, token, application, am);
    }

    /**
     * When connected takes more than two parameters, dead is passed as the third. Otherwise it
     * is dropped.
     */
    public static void notifyServiceConnected(Object connectionHook, ComponentName remoteName, IBinder remoteBinder, Boolean dead) {
        if (ServiceConnectionHook.connected.getParamCount() > 2) {
            ServiceConnectionHook.connected.invoke(connectionHook, remoteName, remoteBinder, dead);
        } else {
            ServiceConnectionHook.connected.invoke(connectionHook, remoteName, remoteBinder);
        }

    }

    /**
     * Handle on the IServiceConnection interface. Its connected method is invoked on whatever
     * connection object notifyServiceConnected receives.
     */
    public static class ServiceConnectionHook {

        public static Class<?> PROTO = RefType.construct(ServiceConnectionHook.class, "android.app.IServiceConnection");
        public static RefMethod<Void> connected;
    }

}
