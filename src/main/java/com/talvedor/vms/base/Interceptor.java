/*
 * One step of an InterceptorChain: it inspects or changes an invocation and returns a status that
 * decides whether the chain goes on.
 */
package com.talvedor.vms.base;

public interface Interceptor {
    HookStatus intercept(InvocationContext context);
}
