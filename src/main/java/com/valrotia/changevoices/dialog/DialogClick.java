/*
 * Base DialogClickListener whose cancel simply dismisses the given dialog.
 */
package com.valrotia.changevoices.dialog;

import android.app.Dialog;

public abstract class DialogClick implements DialogClickListener {

    @Override
    public void cancel(Dialog dialog) {
        dialog.dismiss();
    }

}
