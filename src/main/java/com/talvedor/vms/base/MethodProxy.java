/*
 * Only passes its names to BaseHook, so all behavior comes from the subclass.
 */
package com.talvedor.vms.base;

/**
 * A named hook whose subclasses override invokeOriginal.
 */
public class MethodProxy extends BaseHook {

    public MethodProxy(String... names) {
        super(names);
    }
}
