/*
 * Tests the device-audio picker against a fake media index. MediaProvider is registered under the
 * MediaStore authority with an in-memory SQLite table. ScanAllVoiceFile.insertVoice records three
 * files written to a temp folder. The activity must list only the two audio files, newest first,
 * and copy the chosen one into the ADD_PATH folder before returning RESULT_OK. The provider is
 * registered before the inserts and before the activity starts, so the inserts and the screen's
 * query find the same table.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AllVoiceFileActivityTest {

    /** The device's media index: one SQLite table answering the scanner's query as it is asked. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so the index lives only as
            // long as this provider instance.
            db = SQLiteDatabase.create(null);
            // Only the id, path and size columns exist, so these are all the rows can hold and all
            // a query can ask for.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is ignored and the caller's projection, selection and sort pass straight to
            // SQLite. Whatever filter and order the scanner asks for is what gets applied.
            return db.query("files", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the requested uri, which is the form an insert answer
            // takes.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Type lookup, delete and update are not used by this test, so they answer null or
            // zero.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes the file's own name as its content, so each file has distinct bytes to compare after
     * the copy. The modified time set here decides the list order.
     */
    private static File audio(File dir, String name, long modified) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsDeviceAudioNewestFirstAndCopiesTheChosenOne() throws Exception {
        SoundTestUtil.fresh();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File music = Files.createTempDirectory("music").toFile();
        File target = new File(FileUtils.CUSTOM + "我喜欢的/");
        target.mkdirs();
        // Modified times rise from old.mp3 to notes.txt. notes.txt is newest but is not audio and
        // must be left out, so new.wav heads the list.
        ScanAllVoiceFile.insertVoice(RuntimeEnvironment.getApplication(), audio(music, "old.mp3", 1_000_000_000_000L).getPath());
        ScanAllVoiceFile.insertVoice(RuntimeEnvironment.getApplication(), audio(music, "new.wav", 1_600_000_000_000L).getPath());
        ScanAllVoiceFile.insertVoice(RuntimeEnvironment.getApplication(), audio(music, "notes.txt", 1_700_000_000_000L).getPath());

        // The hub's extras: only the target folder.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllVoiceFileActivity.class)
                .putExtra(AllVoiceFileActivity.ADD_PATH, target.getPath() + "/");
        ActivityController<AllVoiceFileActivity> controller = Robolectric.buildActivity(AllVoiceFileActivity.class, intent).setup();
        RecyclerView rv = controller.get().findViewById(R.id.rvVoiceFile);
        // Waits for the adapter as well as the count, since the list fills only after the scan has
        // run.
        assertTrue(TestUtil.await(() -> rv.getAdapter() != null && rv.getChildCount() == 2));
        assertEquals("new.wav", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals("old.mp3", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_file_name)).getText().toString());

        // The row click is throttled, so it is tried until the confirm dialog opens.
        assertTrue(TestUtil.await(() -> rv.getChildAt(1).performClick() && ShadowDialog.getLatestDialog() != null));
        // The bytes are compared right after this click, so the copy must be done by the time the
        // confirm click returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertArrayEquals(Files.readAllBytes(new File(music, "old.mp3").toPath()), Files.readAllBytes(new File(target, "old.mp3").toPath()));
        // RESULT_OK is what the hub reacts to by finishing, as AddCustomAudioActivityTest checks.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
    }
}
