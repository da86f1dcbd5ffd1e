// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a loaded reward video ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scene);

    interface RewardAdInteractionListener {
        /** The user has earned the reward (rewardVerify) or the check failed. */
        void onRewardVerify(boolean rewardVerify);

        void onAdClose();
    }
}
