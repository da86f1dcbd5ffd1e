package com.talvedor.vms.base;

import java.lang.reflect.Method;

public class MethodHook extends BaseHook {

    private Method method;

    public MethodHook(Method method1) {
        super(method1.getName());
        method = method1;
    }

    public MethodHook(String name, Method method1) {
        super(name);
        method = method1;
    }

    @Override
    public Object invokeOriginal(InvocationContext context) throws Throwable {
        return method.invoke(null, context);
    }
}
