/*
 * Callback pair for a dialog's confirm action, which carries text, and its cancel action.
 */
package com.valrotia.changevoices.dialog;

import android.app.Dialog;

public interface DialogClickListener {
        void ok(Dialog dialog , String content);
        void cancel(Dialog dialog);
    }
