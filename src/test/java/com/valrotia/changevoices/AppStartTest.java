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

    @Test
    public void launcherGoesOnToTheMainScreen() throws Exception {
        Activity splash = TestUtil.startLauncher();

        // The ad service can't be reached here: its failure leads on to the main screen.
        Intent[] next = new Intent[1];
        assertTrue(TestUtil.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    @Test
    public void splashAdFailureGoesOnToTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The ad service's own failure goes on first; then an answer that asks for the splash ad.
        assertTrue(TestUtil.await(() -> shadowOf(splash).getNextStartedActivity() != null));
        BaseObjectBean<AppAdInfo> answer = new Gson().fromJson("{\"ret\":200,\"data\":{\"is_show\":\"1\"}}",
                new TypeToken<BaseObjectBean<AppAdInfo>>() {
                }.getType());
        splash.onRequestAdSuccess(answer);

        // The ad network has no ad here: its failure reaches the splash, which goes on.
        Intent[] next = new Intent[1];
        assertTrue(TestUtil.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
