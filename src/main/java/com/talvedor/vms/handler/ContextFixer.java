/*
 * Adjusts framework objects for code running inside the virtual space. fixContext unwraps a
 * context to its ContextImpl, clears its cached package manager field and makes the context and
 * its content resolver report the host package. fixActivity applies an activity theme's
 * wallpaper-background and fullscreen window attributes directly to the activity's window.
 */
package com.talvedor.vms.handler;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.view.WindowManager;

import com.talvedor.vms.android.app.ContextImplHook;
import com.talvedor.vms.android.content.ContentResolverHook;
import com.talvedor.vms.android.internal.RStyleable;
import com.talvedor.vms.helper.AppLog;

public class ContextFixer {

    /**
     * Unwraps only one level of ContextWrapper, so a context wrapped twice still fails the class
     * check below and is left untouched.
     */
    public static void fixContext(Context context) {
        String contextName = String.valueOf(context);
        boolean isContextWrapper = context instanceof ContextWrapper;

        AppLog.logDebug(" fixContext " + contextName + "　" + isContextWrapper);

        if (isContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        try {
            // The class is compared exactly, so subclasses of ContextImpl are skipped. The package
            // manager field is set to null before the base package is rewritten on the context and
            // on its content resolver.
            if (ContextImplHook.PROTO == context.getClass()) {
                ContextImplHook.mPackageManager.setFrom(context, null);
                // report the host package as the context's base package
                String basePackageName = com.talvedor.app.context.HostContext.getInstance().getPackageName();
                ContextImplHook.setBasePackageName(context, basePackageName);
                ContentResolverHook.setPackageName(context, basePackageName);
            }
        } catch (Exception e) {
            AppLog.logDebug(" fixContext " + context);
            e.printStackTrace();
        }
    }

    public static void fixActivity(Activity act) {
        // Reads the Window styleable attributes from the activity theme. The wallpaper is set as
        // the window background and the fullscreen flag is added only when the matching attribute
        // is true. Any throwable is printed, and an exception raised before recycle leaves the
        // array unrecycled.
        try {
            TypedArray windowStyle = act.obtainStyledAttributes(RStyleable.Window.getValue());
            if (windowStyle != null) {
                if (windowStyle.getBoolean(RStyleable.Window_windowShowWallpaper.getTargetInt(), false)) {
                    act.getWindow().setBackgroundDrawable(WallpaperManager.getInstance(act).getDrawable());
                }

                if (windowStyle.getBoolean(RStyleable.Window_windowFullscreen.getTargetInt(), false)) {
                    act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                windowStyle.recycle();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
