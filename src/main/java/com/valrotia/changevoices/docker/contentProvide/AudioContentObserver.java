/*
 * Watches a content URI. On each change it logs the change and sends an empty message to the
 * handler given at construction, so the handler's owner reacts on that handler's thread, which
 * also runs onChange.
 */
package com.valrotia.changevoices.docker.contentProvide;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

public class AudioContentObserver extends ContentObserver {
    private Handler mHandler;
    private String TAG = "AudioContentObserver";

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on; also receives a message on each change.
     */
    public AudioContentObserver(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Log.e(TAG, " " + selfChange + " " + uri);
        // The message carries no what or data, so the receiver learns only that something changed,
        // not which URI.
        mHandler.obtainMessage().sendToTarget();
    }
}
