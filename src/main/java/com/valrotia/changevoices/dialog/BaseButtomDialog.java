/*
 * Abstract base that fixes the theme and the window placement, so subclasses provide only the
 * view.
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
 * Dialog at the bottom of the screen, full width. The content comes from getContentView(), which is called in onCreate (on the first show),
 * after the subclass has set its fields.
 */
public abstract class BaseButtomDialog extends Dialog {

    public BaseButtomDialog(Context context) {
        // Every instance uses R.style.BaseDialogStyle; there is no constructor taking another
        // theme.
        super(context, R.style.BaseDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        // Gravity and size are set after setContentView, once the window holds the content; width
        // fills the screen and height follows the view.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public abstract View getContentView();
}
