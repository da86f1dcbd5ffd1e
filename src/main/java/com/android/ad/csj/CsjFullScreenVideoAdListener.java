/*
 * Bridges the CSJ SDK's full-screen video load and interaction callbacks onto the shared listener
 * base, tagged as a full-screen video ad. CsjFullScreenVideoAdUtil creates one for the load
 * request and more for the shown ad's interaction and download events. The overrides here take no
 * action of their own.
 */
package com.android.ad.csj;

import androidx.lifecycle.LifecycleOwner;

import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponse;
import com.android.ad.base.AdType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class CsjFullScreenVideoAdListener extends CsjBaseAdListener implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * The adResponse given here is CsjFullScreenVideoAdUtil, whose adResponse switches on response
     * type rather than this request type.
     */
    public CsjFullScreenVideoAdListener(LifecycleOwner lifecycleOwner, AdRequestType adRequestType, AdResponse adResponse) {
        super(lifecycleOwner, adRequestType, adResponse);
    }

    @Override
    protected AdType getAdType() {
        return AdType.Csj_FullScreenVideo;
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

    }

    @Override
    public void onFullScreenVideoCached() {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

    }
}
