/*
 * Routes progress changes from three seek bars to one callback object, each bar to its own method.
 * The first bar's progress goes to onSbSpeed, the second's to onSbVolum and the third's to
 * onSbTone. Calling seekBarListener replaces any change listener already set on those bars.
 */
package com.valrotia.changevoices.ui.fragment.xftts;

import android.widget.SeekBar;

public class SeekBarUtils {


    /**
     * 监听语速、音量、音调的seekBar
     */
    public static void seekBarListener(SeekBar sbSpeed, SeekBar sbVolum, SeekBar sbTone, final setOnListener listener) {
        // The start and stop touch callbacks stay empty, so progress changes are the only events
        // reported.
        sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires on every progress change, whether the user drags the bar or code sets
                // it, since fromUser is not checked. The raw progress value is passed on without
                // scaling.
                listener.onSbSpeed(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbVolum.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onSbVolum(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbTone.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onSbTone(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * This receives the three progress values and all three methods must be implemented. The
     * listener must be non-null, or the first progress change throws a NullPointerException.
     */
    public interface setOnListener {

        void onSbSpeed(int progress);

        void onSbTone(int progress);

        void onSbVolum(int progress);

    }
}
