/*
 * Points the graphics renderer and RenderScript disk caches at this context's cache directory by
 * calling the static setupDiskCache of the first listed framework class that has it, found by
 * reflection.
 */
package com.talvedor.vms.handler;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.talvedor.vms.base.RefMethod;

import java.io.File;

public class CacheFixer {

    public static void fixRendererCache(Context context) {
        File cacheDir = null;

        // API 23 and later use the code cache directory, and older releases use the ordinary cache
        // directory.
        if (Build.VERSION.SDK_INT >= 23) {
            cacheDir = context.getCodeCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }

        RefMethod utils = null;
        String[] classNames = new String[] {"android.view.HardwareRenderer",
                        "android.view.ThreadedRenderer", "android.renderscript.RenderScriptCacheDir",
                        "android.renderscript.RenderScript"};

        // Order matters because the first class whose method is present wins and the loop stops. A
        // lookup that throws moves on to the next name.
        for (int i = 0; i < classNames.length; i++) {
            String className = classNames[i];
            try {
                utils = RefMethod.ofName(className, "setupDiskCache");
                if (utils.isMethodPresent()) {
                    utils.invokeStatic(cacheDir);
                    Log.e("CacheHandler", "fixCache-------" + className);
                    break;
                }
            } catch (Exception e) {
                // ignore
            }
        }

        // utils holds the last lookup tried, so this warns when no class had the method or when no
        // lookup succeeded at all.
        if (null == utils || !utils.isMethodPresent()) {
            Log.w("CacheHandler", "fixCache failed:　");
        }
    }
}
