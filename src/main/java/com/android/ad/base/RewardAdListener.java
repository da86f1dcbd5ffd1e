/*
 * Reward ad callbacks: one carries an isRewardVerify flag, and onCloseAd takes no arguments.
 */
package com.android.ad.base;

public interface RewardAdListener {

    void setOnRewardAdComplete(boolean isRewardVerify);

    void onCloseAd();

}
