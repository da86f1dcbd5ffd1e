/*
 * A BaseHook whose before-call step first makes the invocation context replace the host package,
 * then runs the inherited before-call logic.
 */
package com.talvedor.vms.base;

public class ChainedInterceptor extends BaseHook {
    public ChainedInterceptor(String... names) {
        super(names);
    }

    @Override
    public HookStatus beforeCall(InvocationContext context) {
        context.replaceHostPackage();
        return super.beforeCall(context);
    }
}
