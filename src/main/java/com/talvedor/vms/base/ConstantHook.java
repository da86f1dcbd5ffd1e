/*
 * Hooks the given method names with an invokeOriginal that returns the value fixed at construction
 * on every call, so the target method never runs through this hook.
 */
package com.talvedor.vms.base;

/**
 * Answers the named methods with a fixed value, without calling the target.
 */
public class ConstantHook extends BaseHook {

    private final Object value;

    public ConstantHook(Object value, String... names) {
        super(names);
        this.value = value;
    }

    @Override
    public Object invokeOriginal(InvocationContext ic) throws Throwable {
        return value;
    }
}
