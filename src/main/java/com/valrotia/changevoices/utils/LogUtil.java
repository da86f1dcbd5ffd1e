/*
 * Sends error-level messages to the Android log under one fixed tag, so the whole app's messages
 * can be filtered together.
 */
package com.valrotia.changevoices.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "ChangeVoices";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
