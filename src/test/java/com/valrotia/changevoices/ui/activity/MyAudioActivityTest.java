/*
 * Tests the saved-recordings screen over two one-second WAV clips whose modification times order
 * them. setUp starts the server, prepares the voice environment and writes the clips, then opens
 * the screen and waits for both rows. It attaches an AudioTrack listener that counts written
 * bytes; tearDown removes it. The tests cover playback, sticky EventBus events posted before the
 * screen opens, sharing to WeChat and QQ with or without the tip dialog, and renaming and deleting
 * down to the empty panel. Row views are always reached through row(), which waits for the view
 * holder to exist.
 */
package com.valrotia.changevoices.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.even.PlayFinshEven;
import com.valrotia.changevoices.even.RefreshMyRecordEven;
import com.valrotia.changevoices.ui.fragment.VoiceTestUtil;
import com.valrotia.changevoices.utils.FileUtils;
import com.valrotia.changevoices.utils.SPUtils;
import com.zlw.main.recorderlib.recorder.wav.WavUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MyAudioActivityTest {

    /**
     * Running total of PCM bytes written to any AudioTrack; a full play of one clip adds 32000.
     */
    private final AtomicInteger played = new AtomicInteger();
    private final ShadowAudioTrack.OnAudioDataWrittenListener onPlayed = (track, data, format) -> played.addAndGet(data.length);
    private MyAudioActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        VoiceTestUtil.setUp();
        FileUtils.createDirs();
        // The modification times are 1e9 and 2e9 ms, so newer.wav is the newer file and is
        // expected in row 0.
        clip("older.wav", 1_000_000_000L);
        clip("newer.wav", 2_000_000_000L);
        screen = Robolectric.buildActivity(MyAudioActivity.class).setup().get();
        list = screen.findViewById(R.id.rv_my_record);
        TestUtil.await(() -> list.getChildCount() == 2);
        // The listener is added after the list has loaded, so only playback that the tests start
        // is counted.
        ShadowAudioTrack.addAudioDataListener(onPlayed);
    }

    @After
    public void tearDown() {
        // ShadowAudioTrack keeps its listeners statically, so removing this one keeps it from
        // counting in later tests.
        ShadowAudioTrack.removeAudioDataListener(onPlayed);
    }

    /** A saved clip of one second (16 kHz, 16-bit mono). */
    private static void clip(String name, long modified) throws IOException {
        File file = new File(FileUtils.BASE_SAVE_PATH + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(WavUtils.generateHeader(32000, 16000, 1, 16));
            out.write(new byte[32000]);
        }
        // Sets the modification time after writing, because writing would otherwise set it to now.
        file.setLastModified(modified);
    }

    private View row(int position, int id) {
        // A holder exists only after layout or scrolling binds the position, so the wait must
        // succeed before itemView is read.
        TestUtil.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void click(int position, int id) {
        row(position, id).performClick();
        TestUtil.await(() -> true);
    }

    @Test
    public void listsTheSavedClipsNewestFirstAndPlaysOne() {
        assertEquals("newer.wav", ((TextView) row(0, R.id.tvFileName)).getText().toString());
        assertEquals("older.wav", ((TextView) row(1, R.id.tvFileName)).getText().toString());
        click(1, R.id.ivPlay);
        // 32000 bytes is exactly the older clip's data, so the whole clip was played.
        assertTrue(TestUtil.await(() -> played.get() == 32000));
    }

    /** The subscriber failures that EventBus reports instead of throwing. */
    public static class Failures {
        final List<Throwable> thrown = new ArrayList<>();

        @Subscribe
        public void onFailed(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    @Test
    public void aStickyRefreshOrPlayEndWaitingForTheScreenReachesIt() {
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        // Both events are sticky and posted before the new screen exists, so they reach it when it
        // registers during setup.
        EventBus.getDefault().postSticky(new RefreshMyRecordEven());
        EventBus.getDefault().postSticky(new PlayFinshEven());
        MyAudioActivity again = Robolectric.buildActivity(MyAudioActivity.class).setup().get();
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rv_my_record)).getAdapter().getItemCount());
        // An empty list means neither sticky event made a subscriber throw.
        assertEquals(Collections.emptyList(), failures.thrown);
    }

    @Test
    public void aSharedClipThatPlayedToItsEndLeavesTheMenuAndTheNextShareWorking() {
        // Each clip reports one second, so the two-second idle below covers a full play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        TestUtil.installApp("com.tencent.mm");
        // With is_tips true the share goes ahead without the tip dialog; the last test sets it
        // false to get the tip.
        SPUtils.getInstance().putBoolean("is_tips", true);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        for (int position : new int[]{0, 1}) {
            click(position, R.id.ivMenu);
            assertEquals(View.VISIBLE, row(position, R.id.llMenu).getVisibility());
            click(position, R.id.ivShareWx);
            // WeChat takes the focus for a moment: the clip plays to its end.
            shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // One new MediaPlayer per share: after the first round one player exists, after the
            // second two.
            assertEquals(position + 1, players.size());
            // The player of this round has reached END, the state after release, so it is not left
            // for the next share to trip over.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(position)).getState());
        }
    }

    @Test
    public void renamesAndDeletesUntilTheListIsEmpty() {
        click(0, R.id.ivMenu);
        assertEquals(View.VISIBLE, row(0, R.id.llMenu).getVisibility());
        // ivEdt opens the rename dialog; "hello" is entered without an extension and the file is
        // expected as hello.wav.
        click(0, R.id.ivEdt);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_content_et)).setText("hello");
        rename.findViewById(R.id.dialog_submit).performClick();
        TestUtil.await(() -> true);
        assertTrue(new File(FileUtils.BASE_SAVE_PATH + "hello.wav").exists());
        assertFalse(new File(FileUtils.BASE_SAVE_PATH + "newer.wav").exists());
        // Row 0 now shows the renamed file, so the list was refreshed after the rename.
        assertEquals("hello.wav", ((TextView) row(0, R.id.tvFileName)).getText().toString());

        // Deletes row 0 twice, confirming with tv_ok each time: first hello.wav, then older.wav,
        // which moves up to row 0.
        for (String name : new String[]{"hello.wav", "older.wav"}) {
            click(0, R.id.ivDel);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            TestUtil.await(() -> true);
            assertFalse(new File(FileUtils.BASE_SAVE_PATH + name).exists());
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_norecord).getVisibility());
        // With no files left, the empty panel replaces the list.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void sharesThroughWeChatAfterTheTipAndQqStraightAway() {
        TestUtil.installApp("com.tencent.mm");
        TestUtil.installApp("com.tencent.mobileqq");
        // is_tips false makes the first WeChat share show the tip dialog before WeChat opens.
        SPUtils.getInstance().putBoolean("is_tips", false);
        click(0, R.id.ivMenu);
        click(0, R.id.ivShareWx);
        Dialog tip = ShadowDialog.getLatestDialog();
        // Ticking cb_no_tips before OK is what keeps the tip away for the QQ share below.
        tip.findViewById(R.id.cb_no_tips).performClick();
        tip.findViewById(R.id.tv_ok).performClick();
        assertEquals("com.tencent.mm", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        // "Don't show again" was ticked: QQ opens without the tip.
        click(0, R.id.ivShareQQ);
        // The latest dialog is still the WeChat tip, so the QQ share showed no new dialog.
        assertEquals(tip, ShadowDialog.getLatestDialog());
        assertEquals("com.tencent.mobileqq", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }
}
