/*
 * Static entry point for showing ads from the Gdt and Csj SDKs. initAd must run first: it stores
 * the AdConfig in a static field and starts each SDK only when its id is set. The show methods
 * each create a new helper object per call and pass it the caller's container, settings map and
 * listeners, so no ad state is kept between calls. Separately, a single AdResponse listener
 * registered through setListener receives any AdStatus passed to setAdData.
 */
package com.android.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.android.ad.base.AdConfig;
import com.android.ad.base.AdListener;
import com.android.ad.base.AdResponse;
import com.android.ad.base.AdStatus;
import com.android.ad.base.GdtInfomationFlowListener;
import com.android.ad.base.InfomationFlowListener;
import com.android.ad.base.RewardAdListener;
import com.android.ad.csj.CsjBannerUtil;
import com.android.ad.csj.CsjFullScreenVideoAdUtil;
import com.android.ad.csj.CsjInfomationFlowUtil;
import com.android.ad.csj.CsjRewardVideoAdUtil;
import com.android.ad.csj.CsjSplashAdUtil;
import com.android.ad.csj.TTAdManagerHolder;
import com.android.ad.gdt.GdtBannerUtil;
import com.android.ad.gdt.GdtInfomationFlowUtil;
import com.android.ad.gdt.GdtRewardVideoAdUtil;
import com.android.ad.gdt.GdtSplashAdUtil;
import com.qq.e.comm.managers.GDTADManager;

import java.util.HashMap;

public class AdUtil {

    private String TAG = getClass().getName();
    /**
     * Shared by every caller and left null until initAd runs; it is public, so other code can read
     * it.
     */
    public static AdConfig adConfig;
    private static AdResponse listener;

    /**
     * Created eagerly at class load, so get() never returns null.
     */
    private static AdUtil adUtil = new AdUtil();

    /**
     * Fixed at 1; callers can pass it as the adCode argument to initAd.
     */
    public static int getAdCode() {
        return 1;
    }

    public static void initAd(Context context, AdConfig config, int adCode) {
        adConfig = config;
        // An empty or null Gdt id skips that SDK's init entirely, so calling initAd with only a
        // Csj id starts only the Csj side.
        if (!TextUtils.isEmpty(config.getGdtAdId())) {
            GDTADManager.getInstance().initWith(context, config.getGdtAdId());
        }
        if (!TextUtils.isEmpty(config.getCsjAdId())) {
            // Unlike Gdt, the Csj init also takes the app name and adCode; with adCode from
            // getAdCode this is 1.
            TTAdManagerHolder.init(context, config.getCsjAdId(), config.getCsjAdName(), adCode);
        }
    }


    /**
     * Only one listener is held; a new call replaces the old one, and passing null stops delivery.
     */
    public static void setListener(AdResponse adListener) {
        listener = adListener;
    }

    public static AdUtil get() {
        return adUtil;
    }

    /**
     * With no listener set, the status is dropped silently rather than queued.
     */
    public static void setAdData(AdStatus adStatus) {
        if (listener != null) {
            listener.adResponse(adStatus);
        }
    }

    /**
     * The helper is built per call and discarded after the call, so each banner request starts
     * from fresh helper state.
     */
    public void showCsjBannerAd(Object activity, LinearLayout linearLayout, HashMap<String, Object> map, AdListener adListener) {
        new CsjBannerUtil().showCsjBannerAd(linearLayout, activity, map, adListener);
    }

    public void showCsjInfomationFlowAd(Object activity, HashMap<String, Object> map, AdListener adListener, InfomationFlowListener infomationFlowListener) {
        new CsjInfomationFlowUtil().showCsjInfomationFlow(activity, map, adListener, infomationFlowListener);
    }

    public void showGdtBannerAd(Object activity, LinearLayout linearLayout, HashMap<String, Object> map, AdListener adListener) {
        new GdtBannerUtil().showGdtBannerAd(linearLayout, activity, map, adListener);
    }


    public void showGdtInfomationFlowAd(Object activity, HashMap<String, Object> map, AdListener adListener, GdtInfomationFlowListener infomationFlowListener) {
        new GdtInfomationFlowUtil().showGdtInfomationFlowAd(activity, map, adListener, infomationFlowListener);
    }

    public void showGdtSplashAd(Object activity, LinearLayout linearLayout, HashMap map, AdListener adListener) {
        new GdtSplashAdUtil().showSplashAd(linearLayout, activity, map, adListener);
    }

    public void showCsjSplashAd(Object activity, LinearLayout linearLayout, HashMap map, AdListener adListener) {
        new CsjSplashAdUtil().showSplashAd(linearLayout, activity, map, adListener);
    }

    public void showCsjFullScreenAd(Activity activity, HashMap<String, Object> map, AdListener adListener) {
        // The helper is only constructed and the instance isn't kept; no method is called on it
        // here.
        new CsjFullScreenVideoAdUtil(activity, map, adListener);
    }

    public void showGdtFullScreenAd(Activity activity, HashMap<String, Object> map, AdListener adListener) {
        new CsjFullScreenVideoAdUtil(activity, map, adListener);
    }


    public void showCsjRewardAd(Activity activity, HashMap<String, Object> map, RewardAdListener rewardAdListener, AdListener adListener) {
        // As with the full-screen methods, the reward helper is only constructed; rewardAdListener
        // and adListener are handed to it.
        new CsjRewardVideoAdUtil(activity, map, rewardAdListener, adListener);
    }

    public void showGdtRewardAd(Activity activity, HashMap<String, Object> map, RewardAdListener rewardAdListener, AdListener adListener) {
        new GdtRewardVideoAdUtil(activity, map, rewardAdListener, adListener);
    }
}
