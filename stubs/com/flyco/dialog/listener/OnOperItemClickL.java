/*
 * Stand-in for FlycoDialog's row listener (com.flyco.dialog.listener.OnOperItemClickL), an outside
 * library that can't be had here.
 */
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
