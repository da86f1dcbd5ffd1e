/*
 * Loads one splash ad through the TTAdSdk and shows its view inside the layout the caller
 * supplies. showSplashAd must run first: it stores the layout and sets up the shared base state.
 * It then builds an AdSlot and starts the load. SDK events come back through CsjSplashAdListener
 * proxies that all call adResponse. adResponse routes each event by request type, either to load
 * handling (failure, or attaching the view) or to interaction handling (click and end).
 */
package com.android.ad.csj;

import android.view.View;
import android.widget.LinearLayout;

import com.android.ad.AdConstants;
import com.android.ad.base.AdListener;
import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponseType;
import com.android.ad.base.AdStatus;
import com.android.ad.base.BaseAdUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.HashMap;

public class CsjSplashAdUtil extends BaseAdUtil {

    /**
     * Set by showSplashAd before the load starts, because onTtSplashAdLoad later clears it and
     * adds the splash view to it.
     */
    LinearLayout adLayout;
    private TTAdNative mTTAdNative;


    public void showSplashAd(LinearLayout adLayout, Object activity, HashMap adValue, AdListener adListener) {
        this.adLayout = adLayout;
        // init must come before the load, since getTtSplashAd reads the ad values and the activity
        // that init stores.
        init(activity, adListener, adValue);
        getTtSplashAd();
    }


    private void getTtSplashAd() {
        String splashId = getAdValue(AdConstants.SPLASH_ID);
        // When a key is absent, the second argument is the default: 50000 for the fetch delay, and
        // 1080 by 1920 for the accepted image size.
        int splashFetchDelay = getAdValue(AdConstants.SPLASH_FETCH_DELAY, 50000);
        int imageWidth = getAdValue(AdConstants.IMAGE_WIDTH, 1080);
        int imageHeight = getAdValue(AdConstants.IMAGE_HEIGHT, 1920);
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splashId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build();
        // TTAdManagerHolder.get initializes the SDK first if that has not happened yet, so this
        // works even without an earlier explicit init.
        mTTAdNative = TTAdManagerHolder.get(getActivity()).createAdNative(getActivity());

        // The load listener gets a null lifecycle owner, while the later interaction and download
        // listeners get getlifecycleOwner().
        mTTAdNative.loadSplashAd(
                adSlot,
                (TTAdNative.SplashAdListener) new CsjSplashAdListener(null, AdRequestType.loadSplashAd, this::adResponse).getInterface(),
                splashFetchDelay);
    }


    /**
     * 开屏广告加载回调
     */
    private void loadTTSplashAd(AdStatus adStatus) {
        // Error and timeout both report failure; a loaded ad is attached to the layout; any other
        // response type is ignored.
        switch (adStatus.getAdResponseType()) {
            //请求广告失败
            case AdResponseType.onError:
            case AdResponseType.onTimeout:
                setAdFailed(adStatus);
                break;
            //广告素材加载到
            case AdResponseType.onSplashAdLoad:
                onTtSplashAdLoad(adStatus.getObjects());
                break;

        }
    }


    @Override
    public void adResponse(AdStatus adStatus) {
        // Events with the setDownloadListener request type match neither case, so download events
        // registered in onTtSplashAdLoad end here with no effect.
        switch (adStatus.getAdRequestType()) {
            case loadSplashAd:
                //开屏广告加载回调
                loadTTSplashAd(adStatus);
                break;
            case setSplashInteractionListener:
                //开屏广告与互动回调
                setSplashInteractionListener(adStatus);
                break;
        }
    }

    /**
     * 开屏广告与互动回调
     */
    private void setSplashInteractionListener(AdStatus adStatus) {
        // onAdShow is received but does nothing. Skipping and the countdown ending both lead to
        // the same end report.
        switch (adStatus.getAdResponseType()) {
            //广告展示
            case AdResponseType.onAdShow:
                break;
            //广告点击
            case AdResponseType.onAdClicked:
                setAdClick(adStatus);
                break;
            //广告跳过或倒计时结束
            case AdResponseType.onAdSkip:
            case AdResponseType.onAdTimeOver:
                setAdEnd(adStatus);
                break;
        }
    }


    /**
     * 开屏广告加载回调
     */
    private void onTtSplashAdLoad(Object... objects) {
        // A null array or a null first element returns without reporting anything to the
        // AdListener.
        if (objects == null) {
            return;
        }
        Object object = objects[0];
        if (object == null) {
            return;
        }
        // Only a TTSplashAd is used; any other object is ignored silently.
        if (object instanceof TTSplashAd) {
            TTSplashAd ad = (TTSplashAd) object;
            //获取SplashView
            View view = ad.getSplashView();
            // The layout is cleared first so that the splash view is its only child.
            adLayout.removeAllViews();
            //把SplashView 添加到ViewGroup中
            adLayout.addView(view);
            //设置广告互动监听回调
            ad.setSplashInteractionListener((TTSplashAd.AdInteractionListener) new CsjSplashAdListener(getlifecycleOwner(), AdRequestType.setSplashInteractionListener, this::adResponse).getInterface());

            //注册下载监听器
            ad.setDownloadListener((TTAppDownloadListener) new CsjSplashAdListener(getlifecycleOwner(), AdRequestType.setDownloadListener, this::adResponse).getInterface());
        }
    }

}
