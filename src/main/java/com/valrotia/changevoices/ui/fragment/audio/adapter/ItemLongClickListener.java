/*
 * Callback for a row long press, given its position and item.
 */
package com.valrotia.changevoices.ui.fragment.audio.adapter;

public interface ItemLongClickListener<T> {
    void itemLongClick(int position, T t);
}
