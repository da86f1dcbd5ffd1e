/*
 * A thin holder around an ArrayList. getItems hands out the live list, so changes made through it
 * show up in the container.
 */
package com.talvedor.vms.base;

import java.util.ArrayList;

public class ListContainer<T> {
    ArrayList<T> items = new ArrayList<>();

    public void add(T e) {
        items.add(e);
    }

    public void remove(T e) {
        if (items != null) {
            // ArrayList.remove drops only the first equal element, so duplicates added twice need
            // two removals.
            items.remove(e);
        }
    }

    public ArrayList<T> getItems() {
        return items;
    }
}
