/*
 * A dialog in the base dialog style that shows the given message. Callers show and dismiss it
 * themselves.
 */
package com.valrotia.changevoices.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valrotia.changevoices.R;

/**
 * Modal spinner with a message, on the va_loading layout (without its close button).
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context, R.style.BaseDialogStyle);
        // The content view must be set before the findViewById calls below, which would otherwise
        // find nothing.
        setContentView(R.layout.va_loading);
        ((TextView) findViewById(R.id.tv_hint)).setText(message);
        findViewById(R.id.tvClose).setVisibility(View.GONE);
        // Touches outside the dialog are ignored, but cancelable keeps its default, so the back
        // key can still cancel it.
        setCanceledOnTouchOutside(false);
    }
}
