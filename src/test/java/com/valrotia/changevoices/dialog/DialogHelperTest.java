/*
 * Checks that the rename dialog refuses a name already in use. With old.wav and taken.wav in a
 * temporary folder, submitting "taken" keeps both files, never calls the ok callback, and leaves
 * the dialog showing.
 */
package com.valrotia.changevoices.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.valrotia.changevoices.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    /**
     * An array, so the anonymous DialogClick can write to it; if it stays null, ok was never
     * called.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private DialogClick remember() {
        return new DialogClick() {
            @Override
            public void ok(Dialog dialog, String content) {
                result[0] = content;
            }
        };
    }

    private Dialog submit(String text) {
        // The dialog opened most recently, here the rename dialog shown by the test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_content_et)).setText(text);
        dialog.findViewById(R.id.dialog_submit).performClick();
        // Idling runs any work the submit click posted, so the checks see its outcome.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void renameToAnExistingNameKeepsBothFilesAndTheDialog() throws Exception {
        File file = folder.newFile("old.wav");
        folder.newFile("taken.wav");
        DialogHelper.showReNameDialog(activity, file.getPath(), "old", remember());
        // "taken" is the name of taken.wav, which already exists in the same folder.
        Dialog dialog = submit("taken");

        assertTrue(file.exists());
        assertEquals(null, result[0]);
        assertTrue(dialog.isShowing());
    }
}
