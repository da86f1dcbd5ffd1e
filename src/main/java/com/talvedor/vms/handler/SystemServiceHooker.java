/*
 * Keeps one process-wide list of BinderHook objects and the HostContext they attach to.
 * registerHook and attach both use the lock only to update or read the shared list and context,
 * and call onAttach outside it.
 */
package com.talvedor.vms.handler;

import com.talvedor.app.context.HostContext;
import com.talvedor.vms.base.BinderHook;

import java.util.ArrayList;

/**
 * Keeps every BinderHook of the process. A hook only runs its hooks once attached to the
 * HostContext; attach does that for the hooks made so far, and later hooks are attached as they
 * register.
 */
public class SystemServiceHooker {
    private static final SystemServiceHooker instance = new SystemServiceHooker();
    private final ArrayList<BinderHook> hooks = new ArrayList<>();
    private HostContext context;

    public static SystemServiceHooker getInstance() {
        return instance;
    }

    public void registerHook(BinderHook hook) {
        HostContext attached;
        // The add and the read of context share one lock with the copy in attach, so each hook is
        // attached once per context: either here or in the loop of attach, never both.
        synchronized (this) {
            hooks.add(hook);
            attached = context;
        }
        if (attached != null) {
            attachHook(hook, attached);
        }
    }

    public void attach(HostContext hostContext) {
        ArrayList<BinderHook> pending;
        synchronized (this) {
            // Passing the context that is already set does nothing, so no hook gets onAttach twice
            // for it.
            if (context == hostContext) {
                return;
            }
            context = hostContext;
            pending = new ArrayList<>(hooks);
        }
        for (BinderHook hook : pending) {
            attachHook(hook, hostContext);
        }
    }

    private static void attachHook(BinderHook hook, HostContext hostContext) {
        // A hook that throws is only logged, so one failing hook does not stop the hooks after it.
        try {
            hook.onAttach(hostContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
