/*
 * Receives GDT reward video events. A reward calls setOnRewardAdComplete(true) on the caller's
 * RewardAdListener. Closing calls its onCloseAd. Errors are only logged here. Other callbacks have
 * empty bodies, and the ad type is fixed to Gdt_RewardVideo.
 */
package com.android.ad.gdt;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponse;
import com.android.ad.base.AdType;
import com.android.ad.base.BaseAdListener;
import com.android.ad.base.RewardAdListener;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GdtRewardVideoAdListener extends BaseAdListener implements RewardVideoADListener {
    private static String TAG = "GdtRewardVideoAdListener";
    private RewardAdListener rewardAdListener;

    public GdtRewardVideoAdListener(LifecycleOwner lifecycleOwner, AdRequestType adRequestType, AdResponse adResponse, RewardAdListener rewardAdListener) {
        super(lifecycleOwner, adRequestType, adResponse);
        this.rewardAdListener = rewardAdListener;
    }


    @Override
    protected AdType getAdType() {
        return AdType.Gdt_RewardVideo;
    }

    @Override
    public void onADLoad() {
    }

    /**
     * The reward map is ignored, and every reward event reports completion as true.
     */
    @Override
    public void onReward(Map<String, Object> map) {
        rewardAdListener.setOnRewardAdComplete(true);
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onVideoComplete() {
    }

    /**
     * Besides logging, this handler does nothing.
     */
    @Override
    public void onError(AdError adError) {
        Log.e(TAG, "onError, adError=" + adError.getErrorMsg());
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {

    }

    /**
     * The caller's RewardAdListener is told about the close directly, independent of the base
     * class reporting.
     */
    @Override
    public void onADClose() {
        rewardAdListener.onCloseAd();
    }

    @Override
    public void onADClick() {

    }
}
