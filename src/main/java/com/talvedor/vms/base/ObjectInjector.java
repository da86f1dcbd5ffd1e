/*
 * A ChainedInterceptor that swaps arguments by type just before the original call runs. For each
 * registered class it asks the invocation context for the index of a matching argument and, when
 * one is found, writes the registered object into that slot. inject creates the map on first use
 * and returns this so registrations can be chained.
 */
package com.talvedor.vms.base;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ObjectInjector extends ChainedInterceptor {
    Map<Class<?>, Object> injections;

    public ObjectInjector(String... names) {
        super(names);
    }

    public ObjectInjector(Map<Class<?>, Object> inject, String... names) {
        super(names);
        injections = inject;
    }

    public ObjectInjector inject(Class<?> type, Object object) {
        if (injections == null) {
            injections = new HashMap<>();
        }
        // Registering the same type again replaces its earlier object.
        injections.put(type, object);
        return this;
    }

    @Override
    public Object invokeOriginal(InvocationContext context) throws Throwable {
        if (injections != null) {
            Set<Class<?>> set = injections.keySet();
            for (Class<?> type : set) {
                // A negative index means no argument matched. When two registered types resolve to
                // the same slot, the map's iteration order decides which object is written last
                // and kept.
                int idx = context.findArgIndex(type);
                if (idx >= 0) {
                    context.setArg(idx, injections.get(type));
                }
            }
        }
        return super.invokeOriginal(context);
    }

}
