/*
 * A popup with its own layout that shows a recording tip and a volume bar. showRecordingTipView
 * resets both when recording starts, and updateCurrentVolume is then called with each new level.
 */
package com.valrotia.changevoices.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrotia.changevoices.R;

/**
 * The overlay shown while recording: a tip and the current input volume.
 */
public class RecordVoicePopWindow extends PopupWindow {

    private final TextView tvTip;
    private final ProgressBar pbVolume;

    public RecordVoicePopWindow(Context context) {
        // The layout is inflated without a parent, and both sizes are WRAP_CONTENT, so the popup
        // takes the size of its content.
        super(LayoutInflater.from(context).inflate(R.layout.popup_record_voice, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        tvTip = view.findViewById(R.id.tv_record_tip);
        pbVolume = view.findViewById(R.id.pb_volume);
    }

    public void showRecordingTipView() {
        tvTip.setText(R.string.record_recording);
        // The bar starts empty each time the tip is shown, so no level is left over from a
        // previous recording.
        pbVolume.setProgress(0);
    }

    /**
     * db: level of the latest input in dB, 0 (silence) to about 90 (full scale).
     */
    public void updateCurrentVolume(int db) {
        // The value goes to the bar unscaled, and ProgressBar clamps it to its range, so the max
        // set in the layout decides what counts as full.
        pbVolume.setProgress(db);
    }
}
