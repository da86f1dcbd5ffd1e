/*
 * Replacement for the recorder library's entry point (com.zlw.main.recorderlib, not on Maven
 * Central): holds the settings and listeners and starts/stops recordings through RecordHelper.
 * Each recording becomes a new "record_<time>.wav" in the record directory.
 */
package com.zlw.main.recorderlib;

import android.app.Application;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {

    private static final RecordManager INSTANCE = new RecordManager();
    private final RecordHelper helper = new RecordHelper();
    private RecordConfig config = new RecordConfig();
    private String recordDir;
    private boolean showLog;
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;
    private RecordSoundSizeListener soundSizeListener;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        this.showLog = showLog;
        if (recordDir == null) {
            recordDir = application.getCacheDir().getAbsolutePath() + File.separator;
        }
    }

    /**
     * WAV is the only format this replacement writes.
     */
    public void changeFormat(RecordConfig.RecordFormat format) {
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void changeRecordConfig(RecordConfig config) {
        this.config = config;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        this.stateListener = listener;
        helper.setListeners(stateListener, resultListener, soundSizeListener);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.resultListener = listener;
        helper.setListeners(stateListener, resultListener, soundSizeListener);
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        this.soundSizeListener = listener;
        helper.setListeners(stateListener, resultListener, soundSizeListener);
    }

    public void start() {
        File dir = new File(recordDir);
        dir.mkdirs();
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date()) + ".wav";
        if (showLog) Log.d("RecordManager", "start " + dir + "/" + name);
        helper.start(new File(dir, name), config);
    }

    public void stop() {
        helper.stop();
    }

    /**
     * Continues a paused recording. This replacement has no pause (nothing calls one), so there is
     * never a paused recording and nothing to do.
     */
    public void resume() {
    }
}
