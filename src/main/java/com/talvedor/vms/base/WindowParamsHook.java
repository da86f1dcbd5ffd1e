/*
 * Implements an interceptor that finds a WindowManager.LayoutParams argument, stamps it with the
 * invocation's package name and remaps certain system window types. It always lets the call
 * continue.
 */
package com.talvedor.vms.base;

import android.view.WindowManager;

public class WindowParamsHook implements Interceptor {


    @Override
    public HookStatus intercept(InvocationContext ic) {

        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ic.findArg(WindowManager.LayoutParams.class);
        // With no LayoutParams among the arguments, nothing is changed.
        if (lp != null) {
            lp.packageName = ic.getPackageName();
            // system window types are turned into an application overlay
            if (lp.type == WindowManager.LayoutParams.TYPE_PHONE
                    || lp.type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    || lp.type == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
                    || lp.type == WindowManager.LayoutParams.TYPE_PRIORITY_PHONE
                    || lp.type == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                    || lp.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    ) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        }
        // CONTINUE makes HookHandler.invoke go on to the method hook, which sees the edited
        // params.
        return HookStatus.STATUS_CONTINUE;
    }
}
