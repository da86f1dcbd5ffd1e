/*
 * Names each ad request or listener hookup, grouped as Csj, Gdt and backend, so an AdStatus can
 * record which request produced a callback.
 */
package com.android.ad.base;

public enum AdRequestType {

    /**
     * Csj
     */

    loadSplashAd,
    setSplashInteractionListener,

    loadBannerExpressAd,
    setExpressInteractionListener,
    setDislikeCallback,
    setDownloadListener,

    loadFullScreenVideoAd,

    loadRewardVideoAd,

    loadInfomationFlowExpressAd,


    /**
     * Gdt
     */
    gdtSplashAd,

    gdtBanner,

    gdtInfomationFlow,

    /**
     * Backend
     */
    backendAd,

}
