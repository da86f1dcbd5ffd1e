/*
 * Tests the folder list screen in the two modes its extras select. With no ADD_PATH, it lists the
 * audio in FOLDER_PATH newest first, lets rows be renamed and deleted, and opens the hub. With
 * ADD_PATH set, it acts as a picker: it hides the add buttons and copies the chosen file into
 * ADD_PATH before finishing with RESULT_OK. setUp wipes the sandbox first, so each test sees only
 * the files it writes.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {

    /**
     * The trailing slash matters because the hub's FOLDER_PATH extra is compared against this
     * exact string.
     */
    private final String folder = FileUtils.CUSTOM + "我喜欢的/";

    @Before
    public void setUp() throws Exception {
        SoundTestUtil.fresh();
    }

    /**
     * Creates any missing parent folders and writes the name as content. The modified time set
     * here orders the list.
     */
    private static void audio(String dir, String name, long modified) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        file.setLastModified(modified);
    }

    /**
     * TITLE is fixed. The browsing test passes null for addPath and the picker test passes a
     * folder.
     */
    private static AudioListActivity start(String folderPath, String addPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioListActivity.class)
                .putExtra(AudioListActivity.FOLDER_PATH, folderPath)
                .putExtra(AudioListActivity.TITLE, "我喜欢的")
                .putExtra(AudioListActivity.ADD_PATH, addPath);
        return Robolectric.buildActivity(AudioListActivity.class, intent).setup().get();
    }

    /**
     * Reads the file name shown in the visible row at that position.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tvFileName)).getText().toString();
    }

    @Test
    public void listsNewestFirstRenamesDeletesToTheEmptyViewAndOpensTheHub() throws IOException {
        audio(folder, "old.wav", 1_000_000_000_000L);
        audio(folder, "new.mp3", 1_600_000_000_000L);
        // notes.txt is the newest file but not audio, so the list must hold 2 rows, not 3.
        audio(folder, "notes.txt", 1_700_000_000_000L);
        AudioListActivity activity = start(folder, null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(TestUtil.await(() -> list.getChildCount() == 2));
        assertEquals("new.mp3", name(list, 0));
        assertEquals("old.wav", name(list, 1));

        list.getChildAt(0).findViewById(R.id.ivEdt).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_et)).setText("hello");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
        // The typed name gets the old extension, so "hello" becomes hello.mp3, and the row stays
        // at the top.
        assertTrue(TestUtil.await(() -> name(list, 0).equals("hello.mp3")));
        assertTrue(new File(folder, "hello.mp3").isFile());

        // Deletes the top row twice, which removes both files. After the first delete, old.wav
        // moves to position 0.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(0).findViewById(R.id.ivDel).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            // The condition is always true and its result is discarded, so this line never fails
            // the test; it only gives the delete time to land.
            TestUtil.await(() -> true);
        }
        assertFalse(new File(folder, "old.wav").exists());
        // With no audio left the empty layout shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());

        activity.findViewById(R.id.add1).performClick();
        Intent hub = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCustomAudioActivity.class.getName(), hub.getComponent().getClassName());
        // The hub receives the listed folder as its own FOLDER_PATH, so what it adds lands here.
        assertEquals(folder, hub.getStringExtra(AudioListActivity.FOLDER_PATH));
    }

    @Test
    public void pickerCopiesTheChosenRecordingAndReturnsOk() throws IOException {
        audio(FileUtils.BASE_SAVE_PATH, "rec.wav", 1_600_000_000_000L);
        // FOLDER_PATH is the app's recordings folder and ADD_PATH is the custom folder, the same
        // pair the hub sends for its recordings source.
        AudioListActivity activity = start(FileUtils.BASE_SAVE_PATH, folder);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(TestUtil.await(() -> list.getChildCount() == 1));
        assertEquals(View.GONE, activity.findViewById(R.id.add1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.add2).getVisibility());

        // In picker mode a row click asks for confirmation instead of playing or editing.
        list.getChildAt(0).findViewById(R.id.layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(new File(folder, "rec.wav").isFile());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
