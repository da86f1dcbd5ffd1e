/*
 * Shows short toasts, either on the application context or on the caller's own context.
 */
package com.valrotia.changevoices.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts shown with the application context, so a closing screen does not cut them off.
 */
public class ToastUtil {

    public static void showAppToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        // The context is used as given, so this toast belongs to the calling screen rather than to
        // the application.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
