/*
 * Makes a hook that replaces the original call by invoking a reflected method with the invocation
 * context as its only argument. The two-argument constructor files the method under a name other
 * than its own, which is how annotated hooks are registered.
 */
package com.talvedor.vms.base;

import java.lang.reflect.Method;

public class MethodHook extends BaseHook {

    private Method method;

    public MethodHook(Method method) {
        super(method.getName());
        this.method = method;
    }

    public MethodHook(String name, Method method) {
        super(name);
        this.method = method;
    }

    @Override
    public Object invokeOriginal(InvocationContext context) throws Throwable {
        // The null receiver means the method must be static and take one InvocationContext;
        // exceptions it throws arrive wrapped, and HookHandler.invoke unwraps them.
        return method.invoke(null, context);
    }
}
