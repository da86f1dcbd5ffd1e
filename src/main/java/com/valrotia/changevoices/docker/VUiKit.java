/*
 * One AndroidDeferredManager is created with the class and shared by every caller, so defer()
 * never builds a new manager.
 */
package com.valrotia.changevoices.docker;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * Deferred work for the docker screens: defer().when(callable) runs the callable on a worker
 * thread, and done/fail callbacks run on the main thread.
 */
public class VUiKit {

    private static final AndroidDeferredManager gDM = new AndroidDeferredManager();

    public static AndroidDeferredManager defer() {
        return gDM;
    }
}
