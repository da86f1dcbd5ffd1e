/*
 * Starts the main screen against the test server and waits for two results that arrive
 * asynchronously: an update dialog and the server time. The dialog's message carries the newer
 * version's text, and serviceTime is filled from the server's response.
 */
package com.valrotia.changevoices.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.valrotia.changevoices.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
    }

    @Test
    public void updateCheckAndServerTimeReachTheScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The server's latest version (2) is newer than this build (1): the update dialog shows.
        assertTrue(TestUtil.await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message shows "1.1.0", the text sent by the test server for its newer version.
        assertEquals("1.1.0", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // serviceTime is filled after the update dialog may already be showing, so it needs its
        // own wait.
        assertTrue(TestUtil.await(() -> main.serviceTime != null));
        assertTrue(main.serviceTime.matches("\\d{4}-\\d{2}-\\d{2} .*"));
    }
}
