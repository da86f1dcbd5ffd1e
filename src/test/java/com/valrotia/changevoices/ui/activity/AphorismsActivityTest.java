/*
 * Checks the server-time flow on the aphorisms screen: a MainPresenter is attached to the activity
 * and asked for the time. A loading dialog shows first, then a dialog with the server's date and
 * time. That dialog closes by itself after six seconds. The presenter must be attached before
 * getServiceTime() so that it has a view to report to.
 */
package com.valrotia.changevoices.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.presenter.MainPresenter;
import com.valrotia.changevoices.widget.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AphorismsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
    }

    @Test
    public void serverTimeShowsForSixSecondsAfterTheLoadingDialog() {
        AphorismsActivity activity = Robolectric.buildActivity(AphorismsActivity.class).setup().get();
        MainPresenter presenter = new MainPresenter();
        presenter.attachView(activity);
        presenter.getServiceTime();
        // Taken right after the call: the loading dialog is shown synchronously, before the
        // request returns.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);

        // Waits until a newer dialog replaces the loading one as the latest; the loading dialog is
        // then expected to be dismissed.
        assertTrue(TestUtil.await(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog)));
        assertFalse(loading.isShowing());
        Dialog time = ShadowDialog.getLatestDialog();
        String text = ((TextView) time.findViewById(R.id.tv_content)).getText().toString();
        // The text must start with a "yyyy-MM-dd " date; the text itself is the assertion message
        // when the match fails.
        assertTrue(text, text.matches("\\d{4}-\\d{2}-\\d{2} .*"));
        // Advances the main looper clock by 6000 ms, the time the time dialog stays up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertFalse(time.isShowing());
    }
}
