package com.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.ad.base.AdConfig;
import com.android.ad.base.AdListener;
import com.android.ad.base.AdStatus;
import com.android.ad.base.GdtInfomationFlowListener;
import com.android.ad.base.InfomationFlowListener;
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
 * Each ad kind asked of both networks, as an app asks it: the stand-in SDKs serve no ad, and the
 * app's AdListener gets one failure per request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdUtilTest {

    private final List<String> statuses = new ArrayList<>();
    private final AdListener adListener = status -> statuses.add(status.getAdType() + " " + status.getAdResult());
    private final List<String> appCalls = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        AdUtil.initAd(RuntimeEnvironment.getApplication(), new AdConfig() {
            public String getAppName() { return "app"; }
            public String getCsjAdId() { return "csj-app"; }
            public String getCsjAdName() { return "app"; }
            public String getGdtAdId() { return "gdt-app"; }
        }, AdUtil.getAdCode());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private List<String> results() {
        shadowOf(Looper.getMainLooper()).idle();
        Collections.sort(statuses);
        return statuses;
    }

    @Test
    public void splashFailsOncePerNetwork() {
        LinearLayout container = new LinearLayout(activity);
        AdUtil.get().showCsjSplashAd(activity, container, new AdKey().setSplashId("csj-splash").getMap(), adListener);
        AdUtil.get().showGdtSplashAd(activity, container, new AdKey().setSplashId("gdt-splash").getMap(), adListener);
        assertEquals(Arrays.asList("Csj_Splash failed", "Gdt_Splash failed"), results());
    }

    @Test
    public void bannerFailsAndLeavesNoAdShown() {
        LinearLayout csjBanner = new LinearLayout(activity);
        LinearLayout gdtBanner = new LinearLayout(activity);
        AdUtil.get().showCsjBannerAd(activity, csjBanner, new AdKey().setBannerId("csj-banner").getMap(), adListener);
        AdUtil.get().showGdtBannerAd(activity, gdtBanner, new AdKey().setBannerId("gdt-banner").getMap(), adListener);
        assertEquals(Arrays.asList("Csj_Banner failed", "Gdt_Banner failed"), results());
        assertEquals(0, csjBanner.getChildCount());
    }

    @Test
    public void informationFlowFailsWithoutHandingOutAView() {
        AdUtil.get().showCsjInfomationFlowAd(activity, new AdKey().setData(AdConstants.INFOMATION_FLOW_ID, "csj-flow").getMap(), adListener, new InfomationFlowListener() {
            public void setOnInfomationFlowListener(View view) { appCalls.add("csj view"); }
            public void setOnDismissListener() { appCalls.add("csj dismiss"); }
        });
        AdUtil.get().showGdtInfomationFlowAd(activity, new AdKey().setData(AdConstants.INFOMATION_FLOW_ID, "gdt-flow").getMap(), adListener, new GdtInfomationFlowListener() {
            public void setOnInfomationFlowListener(NativeExpressADView adView) { appCalls.add("gdt view"); }
            public void setOnDismissListener() { appCalls.add("gdt dismiss"); }
        });
        assertEquals(Arrays.asList("Csj_InfomationFlow failed", "Gdt_InfomationFlow failed"), results());
        assertTrue(appCalls.isEmpty());
    }

    @Test
    public void rewardVideoFailsAndGrantsNoReward() {
        RewardAdListener rewardAdListener = new RewardAdListener() {
            public void setOnRewardAdComplete(boolean isRewardVerify) { appCalls.add("reward " + isRewardVerify); }
            public void onCloseAd() { appCalls.add("close"); }
        };
        AdUtil.get().showCsjRewardAd(activity, new AdKey().setData(AdConstants.REWARD_VIDEO_ID, "csj-reward").getMap(), rewardAdListener, adListener);
        AdUtil.get().showGdtRewardAd(activity, new AdKey().setData(AdConstants.REWARD_VIDEO_ID, "gdt-reward").getMap(), rewardAdListener, adListener);
        assertEquals(Arrays.asList("Csj_RewardVideo failed", "Gdt_RewardVideo failed"), results());
        assertTrue(appCalls.isEmpty());
    }

    @Test
    public void fullScreenFailsOnEachNetwork() {
        AdUtil.get().showCsjFullScreenAd(activity, new AdKey().setData(AdConstants.FULLAD_ID, "csj-full").getMap(), adListener);
        AdUtil.get().showGdtFullScreenAd(activity, new AdKey().setData(AdConstants.FULLAD_ID, "gdt-full").getMap(), adListener);
        assertEquals(Arrays.asList("Csj_FullScreenVideo failed", "Gdt_FullScreenVideo failed"), results());
    }
}
