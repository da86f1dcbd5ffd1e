/*
 * Requests one CSJ express banner, puts its rendered view into a caller-supplied LinearLayout, and
 * turns SDK callbacks into success or failure reports. showCsjBannerAd must be called first: it
 * runs init, stores the layout, then sends the load request. Every SDK callback comes back through
 * a CsjBannerAdListener tagged with an AdRequestType, and adResponse routes on that tag. On load,
 * the first ad gets interaction, dislike and download listeners and its view is placed in
 * adLayout. Choosing a dislike option empties and hides the layout.
 */
package com.android.ad.csj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.ad.AdConstants;
import com.android.ad.base.AdListener;
import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponseType;
import com.android.ad.base.AdStatus;
import com.android.ad.base.BaseAdUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.HashMap;
import java.util.List;

public class CsjBannerUtil extends BaseAdUtil {
    /**
     * Container for the rendered banner; showCsjBannerAd assigns it before the request goes out,
     * so it is set by the time the load or dislike callbacks read it.
     */
    private LinearLayout adLayout;

    /**
     * init runs first so the activity, listener and config map are in place before getCsjBannerAd
     * reads them through getActivity and getAdValue.
     */
    public void showCsjBannerAd(LinearLayout adLayout, Object activity, HashMap<String, Object> adInfoMap, AdListener adListener) {
        init(activity,adListener,adInfoMap);
        this.adLayout = adLayout;
        getCsjBannerAd();
    }

    private void getCsjBannerAd() {
        String bannerId = getAdValue(AdConstants.BANNER_ID);
        // The second argument is the fallback. A config map with none of these keys yields a 640
        // by 150 express view and a 600 by 300 image size.
        int bannerWidth=getAdValue(AdConstants.BANNER_WIDTH,640);
        int bannerHeight=getAdValue(AdConstants.BANNER_HEIGHT,150);
        int imageWidth=getAdValue(AdConstants.IMAGE_WIDTH,600);
        int imageHeight=getAdValue(AdConstants.IMAGE_HEIGHT,300);
        // setAdCount(1) asks for a single ad, which matches onTTAdLoad using only ads.get(0). The
        // load listener is tagged loadBannerExpressAd so its result reaches loadTtBannerAd.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bannerId) //广告位id
                .setSupportDeepLink(true)
                //模板广告期望的大小
                .setExpressViewAcceptedSize(bannerWidth,bannerHeight)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setAdCount(1)
                .build();
        //请求广告
        TTAdManagerHolder.get(getActivity()).createAdNative(getActivity()).loadBannerExpressAd(adSlot, (TTAdNative.NativeExpressAdListener) new CsjBannerAdListener(getlifecycleOwner(),AdRequestType.loadBannerExpressAd, this).getInterface());
    }

    /**
     * Routes on the request type the listener was created with. setDownloadListener has no case,
     * so download events fall to default and are ignored.
     */
    @Override
    public void adResponse(AdStatus adStatus) {
        switch (adStatus.getAdRequestType()) {
            case loadBannerExpressAd:
                loadTtBannerAd(adStatus);
                break;
            case setExpressInteractionListener:
                setExpressInteractionListener(adStatus);
                break;
            case setDislikeCallback:
                setDislikeCallback(adStatus);
                break;
            default:
                break;
        }
    }

    /**
     * Clicks are recognised but change no state here; the banner stays shown.
     */
    private void setExpressInteractionListener(AdStatus adStatus) {
        switch (adStatus.getAdResponseType()) {
            case AdResponseType.onAdClicked:
                break;
            default:
                break;
        }

    }

    /**
     * Only onSelected (a dislike option picked) clears the banner; GONE also frees the layout's
     * space. Other dislike responses, such as a cancel, fall to default and leave the ad in place.
     */
    private void setDislikeCallback(AdStatus adStatus) {
        switch (adStatus.getAdResponseType()) {
            case AdResponseType.onSelected:
                adLayout.removeAllViews();
                adLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * setAdSucceed runs after onTTAdLoad returns whether or not a view was placed, so an empty ad
     * list still reports success. Response types other than load and error have no case and are
     * ignored.
     */
    private void loadTtBannerAd(AdStatus adStatus) {
        switch (adStatus.getAdResponseType()) {
            case AdResponseType.onNativeExpressAdLoad:
                onTTAdLoad(adStatus.getObjects());
                setAdSucceed(adStatus);
                break;
            case AdResponseType.onError:
                setAdFailed(adStatus);
                break;
        }
    }

    /**
     * objects[0] is expected to be the List delivered by onNativeExpressAdLoad; a null, empty or
     * non-List payload leaves the layout untouched.
     */
    private void onTTAdLoad(Object... objects) {
        if (objects == null || objects.length == 0) {
            return;
        }
        Object object = objects[0];
        if (object instanceof List) {
            List<TTNativeExpressAd> ads = (List<TTNativeExpressAd>) object;
            if (ads != null && ads.size()>0) {
                // Only the first ad is used. Its slide interval falls back to 30*1000 = 30000 when
                // BANNER_TIME is absent.
                TTNativeExpressAd ttNativeExpressAd = ads.get(0);
                //设置轮播的时间间隔
                ttNativeExpressAd.setSlideIntervalTime(getAdValue(AdConstants.BANNER_TIME,30*1000));
                // The interaction listener is attached before render() so that render outcomes are
                // reported through adResponse.
                ttNativeExpressAd.setExpressInteractionListener((TTNativeExpressAd.AdInteractionListener) new CsjBannerAdListener(getlifecycleOwner(),AdRequestType.setExpressInteractionListener, this::adResponse).getInterface());
                ttNativeExpressAd.render();
                // A null view returns early, so in that case neither the dislike nor the download
                // listener is attached. A View may have only one parent, so it is detached from
                // any earlier one before addView.
                View adView = ttNativeExpressAd.getExpressAdView();
                if (adView == null) {
                    return;
                }
                //先从原父布局中移除
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // VISIBLE undoes a GONE left by an earlier dislike, and removeAllViews drops any
                // previous banner so only one is shown.
                if (adLayout != null) {
                    adLayout.setVisibility(View.VISIBLE);
                    adLayout.removeAllViews();
                    adLayout.addView(adView);
                }
                // The dislike callback is bound to the activity, and its onSelected result reaches
                // setDislikeCallback above.
                ttNativeExpressAd.setDislikeCallback(getActivity(), (TTAdDislike.DislikeInteractionCallback) new CsjBannerAdListener(getlifecycleOwner(),AdRequestType.setDislikeCallback, this::adResponse).getInterface());
                ttNativeExpressAd.setDownloadListener((TTAppDownloadListener) new CsjBannerAdListener(getlifecycleOwner(),AdRequestType.setDownloadListener, this::adResponse).getInterface());
            }

        }

    }

}
