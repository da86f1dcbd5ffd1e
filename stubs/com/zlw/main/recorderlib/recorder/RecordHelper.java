/*
 * Replacement for the recorder library's worker (com.zlw.main.recorderlib, not on Maven Central):
 * reads 16-bit mono PCM from android.media.AudioRecord on its own thread into a WAV file, and
 * reports state, volume and the finished file on the main thread.
 */
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.recorder.wav.WavUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RecordHelper {

    /**
     * There is no PAUSE state, unlike recorderlib's RecordState, because this helper cannot pause.
     */
    public enum RecordState {
        IDLE, RECORDING, STOP, FINISH
    }

    private static final String TAG = "RecordHelper";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RecordState state = RecordState.IDLE;
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;
    private RecordSoundSizeListener soundSizeListener;

    public void setListeners(RecordStateListener state, RecordResultListener result, RecordSoundSizeListener soundSize) {
        this.stateListener = state;
        this.resultListener = result;
        this.soundSizeListener = soundSize;
    }

    public void start(File file, RecordConfig config) {
        if (state != RecordState.IDLE) {
            Log.w(TAG, "start ignored, state " + state);
            return;
        }
        state = RecordState.RECORDING;
        new Thread(() -> record(file, config), "RecordHelper").start();
    }

    public void stop() {
        if (state == RecordState.RECORDING) {
            state = RecordState.STOP;
            notifyState(RecordState.STOP);
        }
    }

    private void record(File file, RecordConfig config) {
        int rate = config.getSampleRate();
        int channel = AudioFormat.CHANNEL_IN_MONO;
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(rate, channel, config.getEncodingConfig()), rate / 10 * 2);
        AudioRecord audioRecord = null;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channel, config.getEncodingConfig(), bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("AudioRecord not initialised");
            }
            out.setLength(0);
            out.write(new byte[44]);
            audioRecord.startRecording();
            notifyState(RecordState.RECORDING);
            short[] samples = new short[bufferSize / 2];
            byte[] bytes = new byte[samples.length * 2];
            int dataSize = 0;
            while (state == RecordState.RECORDING) {
                int read = audioRecord.read(samples, 0, samples.length);
                if (read < 0) {
                    throw new IOException("AudioRecord read error " + read);
                }
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                    sum += (double) samples[i] * samples[i];
                }
                if (read > 0) {
                    out.write(bytes, 0, read * 2);
                    dataSize += read * 2;
                    double rms = Math.sqrt(sum / read);
                    int db = rms > 1 ? (int) (20 * Math.log10(rms)) : 0;
                    mainHandler.post(() -> {
                        if (soundSizeListener != null) soundSizeListener.onSoundSize(db);
                    });
                }
            }
            audioRecord.stop();
            out.seek(0);
            out.write(WavUtils.generateHeader(dataSize, rate, 1, 16));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "recording failed", e);
            file.delete();
            state = RecordState.IDLE;
            String message = "录音失败: " + e.getMessage();
            mainHandler.post(() -> {
                if (stateListener != null) stateListener.onError(message);
            });
            return;
        } finally {
            if (audioRecord != null) audioRecord.release();
        }
        state = RecordState.IDLE;
        mainHandler.post(() -> {
            if (resultListener != null) resultListener.onResult(file);
        });
        notifyState(RecordState.FINISH);
    }

    private void notifyState(RecordState newState) {
        mainHandler.post(() -> {
            if (stateListener != null) stateListener.onStateChange(newState);
        });
    }
}
