/*
 * Tests the screen that lists custom folders, each with its count of audio files. setUp wipes the
 * sandbox and grants storage permissions. start() then builds the activity, which on its first run
 * creates the default folder. Rows get their counts after the list appears, so row() idles the
 * main looper and returns a row only once its count text is set, and tests poll it with
 * TestUtil.await. Creating, renaming and deleting folders all go through dialogs, and submit()
 * idles the looper after each one.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CustomAudioActivityTest {

    /**
     * Set by start(), which each test calls after laying out its folders, so the first listing
     * already sees them.
     */
    private CustomAudioActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        SoundTestUtil.fresh();
        // Granted before start(), so the screen is created with storage access already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void start() {
        activity = Robolectric.buildActivity(CustomAudioActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
    }

    /** The row showing the folder, once its audio count is in; null while there is none. */
    private View row(String folder) {
        // Idling first runs pending main-thread posts, so a count set by a posted update is
        // visible to the check below.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row that shows the name but an empty count is still being filled and is skipped.
            if (text(row, R.id.file_name).equals(folder) && !text(row, R.id.file_number).isEmpty()) {
                return row;
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Types the name, submits it, and idles the looper so the dialog's effects reach the list
     * before the caller checks.
     */
    private static void submit(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.dialog_content_et)).setText(name);
        dialog.findViewById(R.id.dialog_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunMakesTheDefaultFolderAndListsAudioCounts() throws Exception {
        // Two audio files and one text file. The count must read 2, so the text file is not
        // counted.
        File trip = FileUtils.getCustonFile("旅行");
        trip.mkdirs();
        new File(trip, "a.mp3").createNewFile();
        new File(trip, "b.wav").createNewFile();
        new File(trip, "notes.txt").createNewFile();
        start();

        // The default folder exists as soon as start() returns, and it starts with 0 audio.
        assertTrue(FileUtils.getCustonFile("我喜欢的").isDirectory());
        assertTrue(TestUtil.await(() -> row("旅行") != null && row("我喜欢的") != null));
        assertEquals("2 条语音", text(row("旅行"), R.id.file_number));
        assertEquals("0 条语音", text(row("我喜欢的"), R.id.file_number));

        row("旅行").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioListActivity.class.getName(), opened.getComponent().getClassName());
        // The folder path is passed as the directory path with a trailing slash.
        assertEquals(trip.getPath() + "/", opened.getStringExtra(AudioListActivity.FOLDER_PATH));
        assertEquals("旅行", opened.getStringExtra(AudioListActivity.TITLE));
    }

    @Test
    public void newFolderNameIsCutAtTwentyCharactersAndMustBeNew() {
        start();
        TestUtil.find(activity.getWindow().getDecorView(), TextView.class, activity.getString(R.string.sound_add_folder)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A 22-character name; only its first 20 characters survive as the folder name.
        submit(dialog, "一二三四五六七八九十一二三四五六七八九十多余");

        String name = "一二三四五六七八九十一二三四五六七八九十";
        assertTrue(FileUtils.getCustonFile(name).isDirectory());
        // An accepted name closes the dialog.
        assertFalse(dialog.isShowing());
        assertTrue(TestUtil.await(() -> row(name) != null));

        TestUtil.find(activity.getWindow().getDecorView(), TextView.class, activity.getString(R.string.sound_add_folder)).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Submitting a name that already exists shows a toast of the prefix plus the name. The
        // dialog stays open for another try.
        submit(again, name);
        assertEquals("已存在" + name, ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
    }

    @Test
    public void longPressRenamesAndDeletesWithoutOpeningTheFolder() {
        FileUtils.getCustonFile("旧名").mkdirs();
        start();
        assertTrue(TestUtil.await(() -> row("旧名") != null));

        // The long press is consumed: the folder is not opened as well.
        assertTrue(row("旧名").performLongClick());
        // In the long-press dialog tv_first starts a rename and tv_second a delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first).performClick();
        submit(ShadowDialog.getLatestDialog(), "新名");
        assertTrue(FileUtils.getCustonFile("新名").isDirectory());
        assertFalse(FileUtils.getCustonFile("旧名").exists());
        assertTrue(TestUtil.await(() -> row("新名") != null));

        row("新名").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).performClick();
        // Delete needs a confirm step. Afterwards only the default folder is left, so the adapter
        // count is 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(TestUtil.await(() -> !FileUtils.getCustonFile("新名").exists()));
        assertEquals(1, list.getAdapter().getItemCount());
        // Neither long press started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
