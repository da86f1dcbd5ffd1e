/*
 * Keeps EventListeners in a list of its own. add, remove and getItems are overridden to use that
 * list, and dispatch calls each listener's OnEvent with the sender and event, in the order the
 * listeners were added.
 */
package com.talvedor.vms.base;

import java.util.ArrayList;

public class EventDispatcher<K> extends ListContainer<EventListener<K>> {
    ArrayList<EventListener<K>> listeners = new ArrayList<>();

    @Override
    public void add(EventListener<K> e) {
        listeners.add(e);
    }

    @Override
    public void remove(EventListener<K> e) {
        if (listeners != null) {
            listeners.remove(e);
        }
    }

    @Override
    public ArrayList<EventListener<K>> getItems() {
        return listeners;
    }

    /**
     * Iterates the live list, so listeners must not add or remove listeners from inside OnEvent.
     */
    public void dispatch(K target, LifecycleEvent event) {
        for (EventListener<K> item : listeners) {
            item.OnEvent(target, event);
        }
    }
}
