/*
 * Replacement for the recorder library's result listener (com.zlw.main.recorderlib, not on Maven
 * Central). Gets the finished WAV file on the main thread.
 */
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {

    void onResult(File result);
}
