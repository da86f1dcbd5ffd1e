/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), an outside analytics service that
 * can't be had here: events and error reports are written to the log instead of being sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }

    public static void reportError(Context context, Throwable error) {
        Log.e("MobclickAgent", "error report", error);
    }
}
