/*
 * Robolectric tests that call AdUtil's Gdt entry points and both full-screen entry points once
 * each. Every request must end in exactly one failure report to the app's AdListener. setUp
 * initialises AdUtil with a fixed config before building an activity; each test then asks for ads
 * and reads the sorted reports through results().
 */
package com.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.ad.base.AdConfig;
import com.android.ad.base.AdListener;
import com.android.ad.base.GdtInfomationFlowListener;
import com.android.ad.base.RewardAdListener;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The ad kinds that no screen asks (the splash, banner, information-flow and reward screens ask
 * the CSJ ones): the stand-in SDKs serve no ad, and the app's AdListener gets one failure per
 * request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdUtilTest {

    private final List<String> statuses = new ArrayList<>();
    /**
     * Each report is recorded as its ad type and result joined by a space, for example "Gdt_Splash
     * failed".
     */
    private final AdListener adListener = status -> statuses.add(status.getAdType() + " " + status.getAdResult());
    private final List<String> appCalls = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // initAd runs before each test, so every show call finds AdUtil already set up with this
        // config and AdUtil's own ad codes.
        AdUtil.initAd(RuntimeEnvironment.getApplication(), new AdConfig() {
            public String getAppName() { return "app"; }
            public String getCsjAdId() { return "csj-app"; }
            public String getCsjAdName() { return "app"; }
            public String getGdtAdId() { return "gdt-app"; }
        }, AdUtil.getAdCode());
        // setup() creates, starts and resumes the activity that the show calls are given.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private List<String> results() {
        // Idling the main looper lets any report posted to the main thread arrive before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Sorting makes the assertions independent of the order in which the reports arrive.
        Collections.sort(statuses);
        return statuses;
    }

    @Test
    public void gdtSplashAndBannerFail() {
        LinearLayout container = new LinearLayout(activity);
        // AdKey builds the id map that each show call reads. Splash and banner ids have their own
        // setters.
        AdUtil.get().showGdtSplashAd(activity, container, new AdKey().setSplashId("gdt-splash").getMap(), adListener);
        AdUtil.get().showGdtBannerAd(activity, container, new AdKey().setBannerId("gdt-banner").getMap(), adListener);
        assertEquals(Arrays.asList("Gdt_Banner failed", "Gdt_Splash failed"), results());
    }

    @Test
    public void gdtInformationFlowAndRewardFailWithoutAViewOrAReward() {
        // The other ad kinds take their id under an AdConstants key, set through setData.
        AdUtil.get().showGdtInfomationFlowAd(activity, new AdKey().setData(AdConstants.INFOMATION_FLOW_ID, "gdt-flow").getMap(), adListener, new GdtInfomationFlowListener() {
            public void setOnInfomationFlowListener(NativeExpressADView adView) { appCalls.add("view"); }
            public void setOnDismissListener() { appCalls.add("dismiss"); }
        });
        AdUtil.get().showGdtRewardAd(activity, new AdKey().setData(AdConstants.REWARD_VIDEO_ID, "gdt-reward").getMap(), new RewardAdListener() {
            public void setOnRewardAdComplete(boolean isRewardVerify) { appCalls.add("reward " + isRewardVerify); }
            public void onCloseAd() { appCalls.add("close"); }
        }, adListener);
        assertEquals(Arrays.asList("Gdt_InfomationFlow failed", "Gdt_RewardVideo failed"), results());
        // A failed request must not reach the app's own listeners: no view, dismiss, reward or
        // close call is made.
        assertTrue(appCalls.isEmpty());
    }

    @Test
    public void fullScreenOfEitherNetworkAsksTheCsjVideoAndFails() {
        AdUtil.get().showCsjFullScreenAd(activity, new AdKey().setData(AdConstants.FULLAD_ID, "csj-full").getMap(), adListener);
        AdUtil.get().showGdtFullScreenAd(activity, new AdKey().setData(AdConstants.FULLAD_ID, "gdt-full").getMap(), adListener);
        // Both calls report as Csj_FullScreenVideo, so the Gdt full-screen call ends on the same
        // path as the Csj one. The two entries are equal, so sorting leaves the list as it is.
        assertEquals(Arrays.asList("Csj_FullScreenVideo failed", "Csj_FullScreenVideo failed"), results());
    }
}
