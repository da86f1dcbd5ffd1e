/*
 * Stand-in for FlycoDialog's menu entry (com.flyco.dialog.entity.DialogMenuItem), an outside
 * library that can't be had here: one row of an action sheet, its text and icon resource
 * (0 = none).
 */
package com.flyco.dialog.entity;

public class DialogMenuItem {
    public String mOperName;
    public int mResId;

    public DialogMenuItem(String operName, int resId) {
        mOperName = operName;
        mResId = resId;
    }
}
