/*
 * Defines a named per-method hook that can also carry its own nested table of hooks and
 * interceptors. A hook table files it under every name it reports, and HookHandler.invoke calls
 * beforeCall first, then invokeOriginal and transformResult. By default it asks to continue, runs
 * the original call through the invocation context and returns that result unchanged.
 */
package com.talvedor.vms.base;

import java.util.ArrayList;
import java.util.Arrays;

public class BaseHook extends com.talvedor.vms.handler.BaseHook {
    private ArrayList<String> names = new ArrayList<String>();

    public String getFirstName() {
        // With no names added, the simple class name stands in; for example, a subclass FooHook
        // with no names reports "FooHook".
        return names.isEmpty() ? getClass().getSimpleName() : names.get(0);
    }

    private HookBuilder hookChain = null;

    public HookBuilder getHookChain() {
        return hookChain;
    }

    public String[] getNames() {
        // Stores the fallback name on the first call, so names added later come after it and the
        // class name stays first.
        if (names.isEmpty()) {
            names.add(getFirstName());
        }
        return names.toArray(new String[names.size()]);
    }
    
    @Override
    public String toString() {
    	return getFirstName();
    }

    public BaseHook() {
    }

    public BaseHook addHooks(BaseHook... hooks) {
        // The nested table is created on first use and named after the simple class name.
        if (this.hookChain == null) {
            this.hookChain = new HookBuilder(getClass().getSimpleName());
        }

        this.hookChain.addHooks(hooks);

        return this;
    }

    public BaseHook addHandlers(Interceptor... handlers) {
        if (hookChain == null) {
            hookChain = new HookBuilder(getClass().getSimpleName());
        }
        hookChain.addInterceptors(handlers);

        return this;
    }

    public BaseHook(String... names) {
        addNames(names);
    }

    public BaseHook addNames(String... names) {

        if (names != null && names.length > 0) {
            this.names.addAll(Arrays.asList(names));
        }
        return this;
    }

    /**
     * Returns null while nothing has been added; otherwise it uses the nested table's lookup,
     * which falls back to that table's default hook.
     */
    public BaseHook findHook(String name) {
        if (hookChain == null) {
            return null;
        }
        return hookChain.findHook(name);
    }

    public HookStatus beforeCall(InvocationContext ic) {
        return HookStatus.STATUS_CONTINUE;
    }

    public Object invokeOriginal(InvocationContext ic) throws Throwable {
        return ic.invokeMethod();
    }

    public Object transformResult(InvocationContext ic, Object result) throws Throwable {
        return result;
    }
}
