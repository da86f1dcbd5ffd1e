/*
 * Same structure as BaseButtomDialog, but centred, with a width taken from the display metrics.
 */
package com.valrotia.changevoices.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valrotia.changevoices.R;

/**
 * Centred dialog, four fifths of the screen wide. The content comes from getContentView(), which is called in onCreate (on the first show),
 * after the subclass has set its fields.
 */
public abstract class BaseCenterDialog extends Dialog {

    public BaseCenterDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        // Width is computed at each onCreate from the current display: 1080 pixels give 1080 * 4 /
        // 5 = 864, and integer division drops fractions, so 1081 also gives 864.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Four fifths of the screen's width.
        window.setLayout(getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Must return a view with no parent, since setContentView attaches it to the window.
     */
    public abstract View getContentView();
}
