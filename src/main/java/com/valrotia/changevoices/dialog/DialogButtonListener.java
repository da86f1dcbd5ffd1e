/*
 * Two callbacks for a dialog's cancel and confirm buttons.
 */
package com.valrotia.changevoices.dialog;

public interface DialogButtonListener {
    void onCancel();

    void onSure();
}
