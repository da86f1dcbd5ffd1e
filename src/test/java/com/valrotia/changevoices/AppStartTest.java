/*
 * Checks that the splash screen always hands on to MainActivity: once when the ad service fails,
 * and once when a built ad answer asks for the splash ad. The replacement server starts before
 * each test.
 */
package com.valrotia.changevoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AppAdInfo;
import com.valrotia.changevoices.ui.activity.MainActivity;
import com.valrotia.changevoices.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
    }

    private static Intent next(Activity splash) {
        Intent[] next = new Intent[1];
        // The lambda cannot assign a local, so it writes into a one-element array.
        // getNextStartedActivity removes the intent it returns, so each call to next waits for a
        // new start.
        assertTrue(TestUtil.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void launcherGoesOnToTheMainScreenWithOrWithoutTheSplashAd() throws Exception {
        SplashActivity splash = (SplashActivity) TestUtil.startLauncher();

        // The ad service can't be reached here: its failure leads on to the main screen.
        Intent main = next(splash);
        assertTrue(splash.isFinishing());
        // The intent the splash sent is used to build MainActivity, which checks that the main
        // screen can start from it.
        Robolectric.buildActivity(MainActivity.class, main).setup();

        // An answer that asks for the splash ad: the ad network has no ad here, and its failure
        // reaches the splash, which goes on.
        BaseObjectBean<AppAdInfo> answer = new Gson().fromJson("{\"ret\":200,\"data\":{\"is_show\":\"1\"}}",
                new TypeToken<BaseObjectBean<AppAdInfo>>() {
                }.getType());
        splash.onRequestAdSuccess(answer);
        // The first intent was taken above, so this waits for the second start, the one set off by
        // the ad failing.
        next(splash);
    }
}
