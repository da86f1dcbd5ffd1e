/*
 * Receives CSJ reward video load and playback callbacks and passes the reward outcome and the
 * close on to the RewardAdListener given at construction. The close is also reported through
 * BaseAdListener.result as onRewardAdClose, tagged Csj_RewardVideo. The load and cache callbacks
 * do nothing here.
 */
package com.android.ad.csj;

import androidx.lifecycle.LifecycleOwner;

import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponse;
import com.android.ad.base.AdResponseType;
import com.android.ad.base.AdType;
import com.android.ad.base.RewardAdListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Listener for CSJ reward videos, covering load and playback callbacks. The playback listener is
 * set without the proxy, so the reward and the close report themselves.
 */
public class CsjRewardVideoAdListener extends CsjBaseAdListener implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener, TTAppDownloadListener {
    /**
     * Told whether the reward was verified and when the ad closes. It is set once in the
     * constructor and used without a null check.
     */
    private RewardAdListener rewardAdListener;

    public CsjRewardVideoAdListener(LifecycleOwner lifecycleOwner, AdRequestType adRequestType, AdResponse adResponse, RewardAdListener rewardAdListener) {
        super(lifecycleOwner, adRequestType, adResponse);
        this.rewardAdListener = rewardAdListener;
    }

    @Override
    protected AdType getAdType() {
        return AdType.Csj_RewardVideo;
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onRewardVerify(boolean rewardVerify) {
        rewardAdListener.setOnRewardAdComplete(rewardVerify);
    }

    @Override
    public void onAdClose() {
        // The reward listener hears of the close before result reports it.
        rewardAdListener.onCloseAd();
        result(AdResponseType.onRewardAdClose);
    }
}
