// Stand-in for the GDT ad SDK (com.qq.e.*): a reward video ad. It serves none: every load ends in
// onError, so there is never a video to show.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        AdError.postNoAd(listener::onError);
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void showAD() {
    }
}
