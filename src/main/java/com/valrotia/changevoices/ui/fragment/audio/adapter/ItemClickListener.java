/*
 * Callback for a row tap, given its position and item.
 */
package com.valrotia.changevoices.ui.fragment.audio.adapter;

public interface ItemClickListener<T> {
    void itemClick(int position, T t);
}
