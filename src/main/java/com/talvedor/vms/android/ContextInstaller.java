/*
 * Makes the guest's class loader the calling thread's context class loader.
 */
package com.talvedor.vms.android;

import com.talvedor.vms.base.PluginContext;

/**
 * Makes the guest's code the one the process loads classes from.
 */
public class ContextInstaller {

    /**
     * The guest class loader becomes the context class loader of the calling (main) thread, so
     * that code looking classes up by name finds the guest's.
     */
    public static void install(PluginContext context) {
        ClassLoader classLoader = context.getClassLoader();
        // A null loader leaves the thread's current loader in place rather than clearing it.
        if (classLoader != null) {
            Thread.currentThread().setContextClassLoader(classLoader);
        }
    }
}
