/*
 * Replacement for the recorder library's volume listener (com.zlw.main.recorderlib, not on Maven
 * Central). Gets the level of each read buffer in dB (0 to about 90) on the main thread.
 */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {

    void onSoundSize(int soundSize);
}
