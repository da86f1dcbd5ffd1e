/*
 * Prepares the voice tests and plays the role of a person recording. setUp clears shared statics,
 * deletes everything under FileUtils.BASE_PATH and grants the audio and storage permissions.
 * record gives Robolectric's AudioRecord a source that hands out a sine tone until a countdown
 * reaches zero. It then presses the button, waits for the countdown to drain and releases the
 * button.
 */
package com.valrotia.changevoices.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.utils.FileUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicInteger;

/** Shared by the voice tests: permissions, and a voice fed through Robolectric's AudioRecord. */
public final class VoiceTestUtil {

    private VoiceTestUtil() {
    }

    /** Grants the recording and storage permissions, empties the app's folders and resets the statics. */
    public static void setUp() {
        TestUtil.resetStatics();
        FileUtils.deleteDirOrFile(FileUtils.BASE_PATH);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Holds the record button while the microphone hands over this many samples (16 kHz) of a tone. */
    public static void record(View button, int samples) {
        AtomicInteger left = new AtomicInteger(samples);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                // Each read takes whatever the caller asks for, up to what is left. Once the
                // countdown is at zero, every read returns 0.
                int n = Math.min(size, left.get());
                for (int i = 0; i < n; i++) {
                    // The index counts from the start of the tone, so the wave runs on across
                    // reads. For example, with samples 1000 and a first read of 320, left drops to
                    // 680 and the next read starts at index 320.
                    data[offset + i] = (short) (8000 * Math.sin((samples - left.get() + i) * 0.1));
                }
                left.addAndGet(-n);
                // The 5 ms sleep keeps the recorder's read loop from spinning while it waits for
                // the button to come up.
                if (n == 0) SystemClock.sleep(5);
                return n;
            }
        });
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Lifting the button only after every sample is read makes sure the recording holds the
        // whole tone.
        TestUtil.await(() -> left.get() == 0);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
