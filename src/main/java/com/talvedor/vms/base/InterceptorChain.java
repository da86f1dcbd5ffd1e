/*
 * Runs interceptors in the order they were added. It stops at the first one whose status is not
 * STATUS_CONTINUE and returns that status, so later interceptors do not see the invocation.
 */
package com.talvedor.vms.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InterceptorChain {

    private List<Interceptor> interceptors = new ArrayList<>();

    public HookStatus process(InvocationContext context) {
        // With no interceptors, or when all of them continue, the result is STATUS_CONTINUE.
        HookStatus status = HookStatus.STATUS_CONTINUE;
        for (Interceptor interceptor : interceptors) {
            status = interceptor.intercept(context);
            // Compares the status by reference; any other HookStatus ends the loop immediately.
            if (status != HookStatus.STATUS_CONTINUE) {
                break;
            }
        }
        return status;
    }

    public void addInterceptors(Interceptor... items) {
        // A null or empty varargs array adds nothing.
        if (items != null && items.length > 0) {
            for (Interceptor interceptor : items) {
                interceptors.add(interceptor);
            }
        }
    }

    public void addAllInterceptors(Collection<? extends Interceptor> items) {
        if (items != null) {
            interceptors.addAll(items);
        }
    }
}
