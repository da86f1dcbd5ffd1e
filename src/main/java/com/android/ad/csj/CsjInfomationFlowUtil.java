/*
 * Requests one CSJ native express ad and hands its view to an InfomationFlowListener instead of
 * placing it in a layout. showCsjInfomationFlow runs init, stores that listener, then sends the
 * request. Callbacks come back through CsjInfomationFlowAdListener instances tagged with an
 * AdRequestType, and adResponse routes on that tag. A click or a dislike selection calls
 * setOnDismissListener on the host. Errors are reported with setAdFailed, but this class never
 * calls setAdSucceed.
 */
package com.android.ad.csj;

import android.view.View;

import com.android.ad.AdConstants;
import com.android.ad.base.AdListener;
import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponseType;
import com.android.ad.base.AdStatus;
import com.android.ad.base.BaseAdUtil;
import com.android.ad.base.InfomationFlowListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.HashMap;
import java.util.List;

public class CsjInfomationFlowUtil extends BaseAdUtil {

    /**
     * Receives the ad view and dismiss requests. It is assigned before the load request and is
     * called without a null check.
     */
    private InfomationFlowListener infomationFlowListener;

    public void showCsjInfomationFlow(Object activity, HashMap<String, Object> adInfoMap, AdListener adListener, InfomationFlowListener infomationFlowListener) {
        init(activity, adListener, adInfoMap);
        this.infomationFlowListener = infomationFlowListener;
        getCsjInfomationFlowAd();
    }

    private void getCsjInfomationFlowAd() {
        String infomationFlowAdId = getAdValue(AdConstants.INFOMATION_FLOW_ID);
        // The slot requests a 320 dp wide view with a height of 0 and a single ad, which matches
        // onTTAdLoad using only the first element.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(infomationFlowAdId) //广告位id
                .setSupportDeepLink(true)
                //模板广告期望的宽高,单位dp
                .setExpressViewAcceptedSize(320,0)
                .setAdCount(1)
                .build();
        TTAdManagerHolder.get(getActivity()).createAdNative(getActivity()).loadNativeExpressAd(adSlot, (TTAdNative.NativeExpressAdListener) new CsjInfomationFlowAdListener(getlifecycleOwner(), AdRequestType.loadInfomationFlowExpressAd, this).getInterface());
    }

    /**
     * Routes on the request type the listener was built with; setDownloadListener events match no
     * case and are dropped.
     */
    @Override
    public void adResponse(AdStatus adStatus) {
        switch (adStatus.getAdRequestType()){
            case  loadInfomationFlowExpressAd:
                loadTtInfomationAd(adStatus);
                break;
            case setExpressInteractionListener:
                setExpressInteractionListener(adStatus);
                break;
            case setDislikeCallback:
                setDislikeCallback(adStatus);
                break;
        }

    }

    /**
     * A click dismisses the ad in the same way a dislike selection does.
     */
    private void setExpressInteractionListener(AdStatus adStatus) {
        switch (adStatus.getAdResponseType()){
            case AdResponseType.onAdClicked:
                infomationFlowListener.setOnDismissListener();
                break;
            default:
                break;
        }
    }

    private void setDislikeCallback(AdStatus adStatus) {
        switch (adStatus.getAdResponseType()){
            case AdResponseType.onSelected:
                infomationFlowListener.setOnDismissListener();
                break;
            default:
                break;
        }
    }

    /**
     * A successful load only places the ad; unlike the banner path, it does not call setAdSucceed.
     */
    private void loadTtInfomationAd(AdStatus adStatus) {
        switch (adStatus.getAdResponseType()){
            case AdResponseType.onNativeExpressAdLoad:
                onTTAdLoad(adStatus.getObjects());
                break;
            case AdResponseType.onError:
                setAdFailed(adStatus);
                break;
        }
    }

    /**
     * Returns without effect unless objects[0] is a non-empty List of ads.
     */
    private void onTTAdLoad(Object... objects) {
        if (objects == null || objects.length == 0) {
            return;
        }
        Object object = objects[0];
        if (object instanceof List) {
            List<TTNativeExpressAd> ads = (List<TTNativeExpressAd>) object;
            if (ads != null && ads.size()>0) {
                // The interaction listener is set first, then the view is handed to the host
                // before render(). The host therefore receives a view that is still rendering, and
                // it receives it even when it is null.
                TTNativeExpressAd ttNativeExpressAd = ads.get(0);
                ttNativeExpressAd.setExpressInteractionListener((TTNativeExpressAd.AdInteractionListener) new CsjInfomationFlowAdListener(getlifecycleOwner(), AdRequestType.setExpressInteractionListener, this::adResponse).getInterface());
                View adView=ttNativeExpressAd.getExpressAdView();
                infomationFlowListener.setOnInfomationFlowListener(adView);
                ttNativeExpressAd.render();
                // Dislike needs the activity; its onSelected result reaches setDislikeCallback,
                // which asks the host to dismiss.
                ttNativeExpressAd.setDislikeCallback(getActivity(), (TTAdDislike.DislikeInteractionCallback) new CsjInfomationFlowAdListener(getlifecycleOwner(), AdRequestType.setDislikeCallback, this::adResponse).getInterface());
                ttNativeExpressAd.setDownloadListener((TTAppDownloadListener) new CsjInfomationFlowAdListener(getlifecycleOwner(), AdRequestType.setDownloadListener, this::adResponse).getInterface());
            }

        }

    }
}
