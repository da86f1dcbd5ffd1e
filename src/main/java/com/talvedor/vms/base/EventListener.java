/*
 * Receives the sender of type T together with the LifecycleEvent being reported.
 */
package com.talvedor.vms.base;

public interface EventListener<T> {
    void OnEvent(T sender, LifecycleEvent event);
}
