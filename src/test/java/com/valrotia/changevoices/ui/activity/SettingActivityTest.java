/*
 * Drives the path from the my-audio screen to the settings screen under Robolectric. A click on
 * the right header image must start SettingActivity. The captured intent then builds a fresh
 * SettingActivity, whose version label and update check are compared with the test server. setUp
 * starts the server and the voice fixtures before each test.
 */
package com.valrotia.changevoices.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.ui.fragment.VoiceTestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        VoiceTestUtil.setUp();
    }

    @Test
    public void myVoiceOpensSettingsWhichFindsTheNewerVersion() {
        MyAudioActivity myAudio = Robolectric.buildActivity(MyAudioActivity.class).setup().get();
        // The condition is already true, so this wait ends at once and its result is not asserted.
        TestUtil.await(() -> true);
        myAudio.findViewById(R.id.img_right).performClick();
        Intent next = shadowOf(myAudio).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records a started activity instead of launching it, so the recorded intent
        // is used to build the next screen by hand.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertEquals("1.0", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
        setting.findViewById(R.id.tv_check_update).performClick();
        // The update check answers asynchronously, hence the wait. The dialog must name the
        // server's newer 1.1.0 while the label above reads 1.0.
        assertTrue(TestUtil.await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.1.0", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
