/*
 * Callback raised when a list has just become empty.
 */
package com.valrotia.changevoices.ui.fragment.audio.adapter;

public interface EmptyListener {
    void empty();
}
