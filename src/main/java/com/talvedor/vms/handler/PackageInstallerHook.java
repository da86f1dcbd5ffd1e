/*
 * Runs the installer call under the host package name instead of the app's own.
 */
package com.talvedor.vms.handler;

import com.talvedor.vms.base.InvocationContext;
import com.talvedor.vms.base.HookedMethods;

/**
 * Hooks of the package installer an app gets from the package manager: sessions are opened and
 * listed under the host package, the only one the system knows in this uid.
 */
public class PackageInstallerHook extends BaseHook {

    @HookedMethods({"createSession", "getMySessions"})
    public static Object useHostPackage(InvocationContext invocationContext) throws Throwable {
        // Rewrites the package argument in place before invoking the real method.
        invocationContext.replaceHostPackage();
        return invocationContext.invokeMethod();
    }
}
