/*
 * Checks the home tab's phrase list, which has eight rows whose clips are WAV assets. Tapping a
 * row opens its menu and toggles the adapter's row player. The WeChat share path opens WeChat and
 * plays a share clip while audio focus is lost for a moment. The test reads the adapter's private
 * players by reflection, so they are tied to the field names mediaPlayer and sharePlayer.
 */
package com.valrotia.changevoices.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.ui.activity.MainActivity;
import com.valrotia.changevoices.ui.fragment.home.adapter.TTSAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CVHomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        // Every clip the players open lasts one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Reads the field's current value, so it returns null once the adapter has cleared that
     * player.
     */
    private static MediaPlayer player(TTSAdapter adapter, String name) throws Exception {
        Field field = TTSAdapter.class.getDeclaredField(name);
        field.setAccessible(true);
        return (MediaPlayer) field.get(adapter);
    }

    @Test
    public void phrasesPlayPauseAndShareToWeChat() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("常用语句", ((TextView) main.findViewById(R.id.titlebar_title)).getText().toString());
        RecyclerView list = main.findViewById(R.id.rv_woman);
        // The adapter holds eight items. The asset loop below checks only the rows that are laid
        // out.
        assertEquals(8, list.getAdapter().getItemCount());

        // Each row's clip ships with the app as a WAV asset.
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.tvFileName)).getText() + ".wav";
            try (InputStream in = main.getAssets().open(name)) {
                // A WAV file starts with "RIFF" in bytes 0–3 and "WAVE" in bytes 8–11. Bytes 4–7
                // hold the size and are skipped.
                byte[] head = new byte[12];
                in.read(head);
                assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
                assertEquals("WAVE", new String(head, 8, 4, "US-ASCII"));
            }
        }

        TTSAdapter adapter = (TTSAdapter) list.getAdapter();
        list.getChildAt(1).findViewById(R.id.rlFile).performClick();
        // Idling lets the tap's posted work run, so the menu shows and playback starts.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llMenu).getVisibility());
        MediaPlayer rowPlayer = player(adapter, "mediaPlayer");
        assertTrue(rowPlayer.isPlaying());
        // Further taps on the same row pause and resume the same player instance, not a new one.
        row.findViewById(R.id.rlFile).performClick();
        assertFalse(rowPlayer.isPlaying());
        row.findViewById(R.id.rlFile).performClick();
        assertTrue(rowPlayer.isPlaying());

        // WeChat is installed: the tip dialog's button opens it with transient audio focus held.
        TestUtil.installApp("com.tencent.mm");
        row.findViewById(R.id.rlWx).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_ok).performClick();
        assertEquals("com.tencent.mm", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        // While WeChat records (it takes focus for a moment) the clip plays; focus back releases it.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The listener from the last focus request is called directly to act as WeChat taking and
        // returning focus.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player(adapter, "sharePlayer").isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Regaining focus releases the share player and clears its field.
        assertNull(player(adapter, "sharePlayer"));
        // The row's own clip can still be paused.
        row.findViewById(R.id.rlFile).performClick();
        assertFalse(rowPlayer.isPlaying());
    }
}
