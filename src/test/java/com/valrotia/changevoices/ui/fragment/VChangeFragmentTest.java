/*
 * Tests the voice-change tab of MainActivity end to end: recording a clip, playing it through each
 * effect, pausing and resuming, and saving it. VoiceTestUtil.record feeds the record button a
 * count derived from the seconds wanted. onPlayed captures every byte written to an AudioTrack
 * into played, and it blocks each write on holdPlayback, so a test keeps playback running until it
 * counts that latch down. withEffect renders the same clip offline through AiSound, so playback
 * and saved files can be compared byte for byte with a reference.
 */
package com.valrotia.changevoices.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.ui.activity.MainActivity;
import com.valrotia.changevoices.ui.activity.MyAudioActivity;
import com.valrotia.changevoices.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import io.microshow.aisound.AiSound;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VChangeFragmentTest {

    /**
     * Button ids in effect order. The index into this array is the effect number passed to AiSound
     * in withEffect, so the order must match coverOf.
     */
    private static final int[] EFFECTS = {R.id.btn_normal, R.id.btn_luoli, R.id.btn_dashu, R.id.btn_jingsong,
            R.id.btn_gaoguai, R.id.btn_kongling, R.id.btn_gaoguai2, R.id.btn_kongling2};
    /**
     * Collects bytes across writes. It is reset before each effect, so each comparison sees only
     * that playback.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final CountDownLatch holdPlayback = new CountDownLatch(1);
    /**
     * Runs on every AudioTrack write while registered. It keeps the data, then waits up to 5
     * seconds for holdPlayback, so before countDown playback stalls mid-clip.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener onPlayed = (track, data, format) -> {
        played.write(data, 0, data.length);
        try {
            holdPlayback.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    };
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        VoiceTestUtil.setUp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Switches to the voice-change tab, then clears toasts so a test's first toast check
        // cannot match one left over from startup.
        main.findViewById(R.id.rb_change).performClick();
        TestUtil.await(() -> true);
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Stops AiSound playback and removes the audio source and the listener, so the next test
        // starts without them.
        AiSound.stopSound();
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(onPlayed);
    }

    private void recordSeconds(double seconds, String toast) {
        // (int) truncates: 1.5 gives 24000 and 0.9 gives 14400. The screen shows 24000 as 1.50s.
        VoiceTestUtil.record(main.findViewById(R.id.tvSoundRecord), (int) (16000 * seconds));
        // The toast marks the end of recording, so it is awaited before any check.
        assertTrue(TestUtil.await(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // The await result is discarded; it only lets the click's work run before the caller
        // checks.
        TestUtil.await(() -> true);
    }

    @Test
    public void holdingTheButtonRecordsAClipAndShowsItsLength() {
        recordSeconds(1.5, "录制成功");
        assertEquals("1.50s", ((TextView) main.findViewById(R.id.tvRecordTime)).getText().toString());
        // The recording popup must be gone once recording ends.
        assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aClipUnderOneSecondIsDeletedAndLeavesNoRecording() {
        recordSeconds(1.5, "录制成功");
        // Starting the retake wiped the good clip.
        recordSeconds(0.9, "录制失败，时间过短！");
        // The short clip is deleted, leaving RecordVoice empty. The time resets to 0.00s and
        // saving is refused.
        assertEquals(0, new File(FileUtils.BASE_PATH + "RecordVoice").listFiles().length);
        assertEquals("0.00s", ((TextView) main.findViewById(R.id.tvRecordTime)).getText().toString());
        click(R.id.ll_right);
        assertEquals("请先进行录音哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachEffectButtonPlaysTheClipWithItsOwnEffect() throws Exception {
        recordSeconds(1.5, "录制成功");
        ShadowAudioTrack.addAudioDataListener(onPlayed);
        // Released before the loop, so the listener never blocks and every effect plays through.
        holdPlayback.countDown();
        for (int i = 0; i < EFFECTS.length; i++) {
            played.reset();
            click(EFFECTS[i]);
            View cover = main.findViewById(coverOf(i));
            // The cover hides again when playback ends, and by then played holds the whole clip.
            assertTrue(TestUtil.await(() -> cover.getVisibility() == View.GONE));
            byte[] wav = withEffect(i);
            // Dropping the reference's first 44 bytes skips the canonical WAV header, leaving the
            // sample data the track received.
            assertArrayEquals("effect " + i, Arrays.copyOfRange(wav, 44, wav.length), played.toByteArray());
        }
    }

    /**
     * Cover layout for each effect, in the same order as EFFECTS.
     */
    private static int coverOf(int effect) {
        return new int[]{R.id.fl_bg_normal, R.id.fl_bg_luoli, R.id.fl_bg_dashu, R.id.fl_bg_jingsong,
                R.id.fl_bg_gaoguai, R.id.fl_bg_kongling, R.id.fl_bg_gaoguai2, R.id.fl_bg_kongling2}[effect];
    }

    /** The recorded clip as AiSound makes it with this effect, as a WAV file's bytes. */
    private static byte[] withEffect(int effect) throws Exception {
        // Takes the only clip in RecordVoice. Each caller records once before calling this, so
        // listFiles()[0] is that clip.
        String clip = new File(FileUtils.BASE_PATH + "RecordVoice").listFiles()[0].getPath();
        File out = new File(FileUtils.BASE_PATH, "effect.wav");
        CountDownLatch done = new CountDownLatch(1);
        // onFinish and onError both release the latch. After a failed render this returns whatever
        // effect.wav holds, and readAllBytes throws if the file is missing.
        AiSound.saveSoundAsync(clip, out.getPath(), effect, new AiSound.IAiSoundListener() {
            @Override
            public void onFinish(String savePath, String source, int type) {
                done.countDown();
            }

            @Override
            public void onError(String msg) {
                done.countDown();
            }
        });
        // Waits at most 30 seconds; whether the render finished in time is not checked here.
        done.await(30, TimeUnit.SECONDS);
        return Files.readAllBytes(out.toPath());
    }

    @Test
    public void tappingThePlayingEffectAgainPausesAndResumes() {
        recordSeconds(1.5, "录制成功");
        ShadowAudioTrack.addAudioDataListener(onPlayed);
        ImageView icon = main.findViewById(R.id.iv_bg_luoli);
        // The latch is still closed, so the first write blocks and the effect keeps playing while
        // its cover, mark and icon are checked.
        click(R.id.btn_luoli);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_bg_luoli).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_luoli_sel).getVisibility());
        assertEquals(R.mipmap.ic_zanting, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // A second tap on the playing effect pauses it and a third resumes it, switching the icon
        // each time.
        click(R.id.btn_luoli);
        assertEquals(R.mipmap.ic_bofang, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(R.id.btn_luoli);
        assertEquals(R.mipmap.ic_zanting, shadowOf(icon.getDrawable()).getCreatedFromResId());
        holdPlayback.countDown();
        // The end of playback resets the buttons.
        assertTrue(TestUtil.await(() -> main.findViewById(R.id.fl_bg_luoli).getVisibility() == View.GONE));
        // The selection mark stays after the reset; only the cover hides.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_luoli_sel).getVisibility());
    }

    @Test
    public void aSaveThatEndsAfterTheScreenClosedIsStillReported() {
        recordSeconds(1.5, "录制成功");
        // The save is started and the activity is destroyed before it can end. The success toast
        // must still appear.
        main.findViewById(R.id.ll_right).performClick();
        controller.pause().stop().destroy();
        assertTrue(TestUtil.await(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void savingWritesTheClipWithTheCurrentEffectAndListsIt() throws Exception {
        // MyAudioActivity is built first and stays alive, so the later save must reach a list that
        // is already open.
        MyAudioActivity myAudio = Robolectric.buildActivity(MyAudioActivity.class).setup().get();
        TestUtil.await(() -> true);
        RecyclerView list = myAudio.findViewById(R.id.rv_my_record);
        // With no recordings yet, its empty layout shows.
        assertEquals(View.VISIBLE, myAudio.findViewById(R.id.rl_norecord).getVisibility());

        recordSeconds(1.5, "录制成功");
        ShadowAudioTrack.addAudioDataListener(onPlayed);
        holdPlayback.countDown();
        // btn_dashu is index 2 in EFFECTS, so the saved file must equal withEffect(2).
        click(R.id.btn_dashu);
        click(R.id.ll_right);
        assertTrue(TestUtil.await(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast())));

        // Exactly one file is written to the save folder.
        File[] saved = new File(FileUtils.BASE_SAVE_PATH).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(withEffect(2), Files.readAllBytes(saved[0].toPath()));
        assertTrue(TestUtil.await(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(View.GONE, myAudio.findViewById(R.id.rl_norecord).getVisibility());
    }
}
