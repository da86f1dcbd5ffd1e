/*
 * Plays one raw-resource clip at a time through a single static MediaPlayer. play first releases
 * any clip still playing. Both a clip's normal end and a failed create post PlayVoiceEven, so
 * listeners always learn when the preview is over.
 */
package com.valrotia.changevoices.docker.ui.voice;

import android.content.Context;
import android.media.MediaPlayer;

import com.valrotia.changevoices.even.PlayVoiceEven;

import org.greenrobot.eventbus.EventBus;

/**
 * The one player of the voice previews: a new clip stops the one playing, and the end of a clip
 * is posted as PlayVoiceEven.
 */
public class MyMediaPlayer {

    private static MediaPlayer mPlayer;

    public static void play(Context context, int rawResId) {
        stop();
        mPlayer = MediaPlayer.create(context, rawResId);
        // MediaPlayer.create returns null when the clip can't be prepared; the event is still
        // posted so the caller's playing state resets.
        if (mPlayer == null) {
            EventBus.getDefault().post(new PlayVoiceEven());
            return;
        }
        mPlayer.setOnCompletionListener(mp -> {
            stop();
            EventBus.getDefault().post(new PlayVoiceEven());
        });
        mPlayer.start();
    }

    public static void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
