/*
 * Tests the voice screen for one stored docker app. setUp clears statics and the docker database,
 * then stores an app record under KEY. setUp also makes every preview clip one second long.
 * pickVoice opens the screen for KEY, taps a voice, waits past the preview's end and confirms. The
 * tests then read the stored voice position through DockerAppDao and the pitch rows through
 * HookAudioProvider. Each step of pickVoice needs the main looper to be run, because preview start
 * and end are posted there.
 */
package com.valrotia.changevoices.docker.ui.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.docker.DcokerAppData;
import com.valrotia.changevoices.docker.DockerTestUtil;
import com.valrotia.changevoices.docker.contentProvide.HookAudioProvider;
import com.valrotia.changevoices.docker.ui.ormlitedb.DockerAppDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Needs the engine (com.talvedor.DockerApi). */
@RunWith(RobolectricTestRunner.class)
public class ChangeVoiceActivityTest {

    /**
     * Value given to setPackageName_UserId and used both as the "voice_data" extra and as the
     * pkgUserId in provider queries, so all three must match.
     */
    private static final String KEY = "com.example.game_0";

    @Before
    public void setUp() throws Exception {
        // Both resets run before the DAO is used below; otherwise DockerAppDao.getInstance() could
        // return a helper bound to an earlier test's application.
        TestUtil.resetStatics();
        DockerTestUtil.resetDatabase();
        // Every preview clip lasts one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DcokerAppData app = new DcokerAppData();
        app.setPackageName("com.example.game");
        app.setName("Game");
        app.setPackageName_UserId(KEY);
        DockerAppDao.getInstance().createOrUpdate(app);
    }

    /** Opens the app's voice screen, taps the voice at pos, and confirms. */
    private ChangeVoiceActivity pickVoice(int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeVoiceActivity.class).putExtra("voice_data", KEY);
        ChangeVoiceActivity activity = Robolectric.buildActivity(ChangeVoiceActivity.class, intent).setup().get();
        RecyclerView voices = activity.findViewById(R.id.rv_voice);
        // The grid is expected to hold six voices, so positions 0 to 5 are valid arguments.
        assertEquals(6, voices.getChildCount());
        voices.getChildAt(pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preview plays, then its end clears the playing mark.
        assertEquals(View.VISIBLE, voices.getChildAt(pos).findViewById(R.id.fl_bg).getVisibility());
        // Two seconds is past the one-second clip from setUp, so the completion callback has run
        // and cleared fl_bg.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, voices.getChildAt(pos).findViewById(R.id.fl_bg).getVisibility());
        activity.findViewById(R.id.tv_sure_voice).performClick();
        // Confirming is expected to finish the screen, which is also what saves the choice that
        // the tests read back.
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static float[] storedPitches() {
        // Queries the provider's "audio" path for rows whose pkgUserId equals KEY; the array is
        // sized from the cursor's row count, so a replaced voice must show up as one row, not two.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse(HookAudioProvider.getPath() + "audio"), null, "pkgUserId = ?", new String[]{KEY}, null)) {
            float[] pitches = new float[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                // pitchSemiTones is read as a string and parsed, so the provider may return it as
                // text.
                pitches[i] = Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("pitchSemiTones")));
            }
            return pitches;
        }
    }

    @Test
    public void confirmStoresTheVoiceAndGivesTheAppItsPitch() {
        pickVoice(2);
        assertEquals(2, DockerAppDao.getInstance().quary(KEY).getVoicePos());
        // Voice position 2 maps to a pitch of +10 semitones; the test compares it with a tolerance
        // of 0.
        assertEquals(10f, storedPitches()[0], 0);

        // Another voice replaces the app's pitch row; the grid opens on the stored voice.
        ChangeVoiceActivity again = pickVoice(5);
        assertEquals(5, DockerAppDao.getInstance().quary(KEY).getVoicePos());
        float[] pitches = storedPitches();
        assertEquals(1, pitches.length);
        // Position 5 maps to -10 semitones, and the row count of 1 shows that the previous +10 row
        // was replaced, not added to.
        assertEquals(-10f, pitches[0], 0);
        Intent reopen = new Intent(again, ChangeVoiceActivity.class).putExtra("voice_data", KEY);
        RecyclerView voices = Robolectric.buildActivity(ChangeVoiceActivity.class, reopen).setup().get().findViewById(R.id.rv_voice);
        // img_sel marks the stored voice when the screen reopens; the old choice at position 2
        // must no longer be marked.
        assertEquals(View.VISIBLE, voices.getChildAt(5).findViewById(R.id.img_sel).getVisibility());
        assertEquals(View.GONE, voices.getChildAt(2).findViewById(R.id.img_sel).getVisibility());
    }

    @Test
    public void confirmWithoutATapKeepsTheStoredVoice() {
        pickVoice(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeVoiceActivity.class).putExtra("voice_data", KEY);
        ChangeVoiceActivity activity = Robolectric.buildActivity(ChangeVoiceActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_sure_voice).performClick();
        assertEquals(2, DockerAppDao.getInstance().quary(KEY).getVoicePos());
        assertEquals(10f, storedPitches()[0], 0);
    }
}
