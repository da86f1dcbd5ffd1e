/*
 * Adapts CSJ splash ad callbacks (load, timeout, interaction and download) onto the shared
 * listener base, tagged as a splash ad. Each instance carries a lifecycle owner, the request type
 * it serves, and the AdResponse to notify. The overrides here take no action of their own.
 */
package com.android.ad.csj;

import androidx.lifecycle.LifecycleOwner;

import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponse;
import com.android.ad.base.AdType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class CsjSplashAdListener extends CsjBaseAdListener implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener,TTAppDownloadListener {
    public CsjSplashAdListener(LifecycleOwner lifecycleOwner, AdRequestType adRequestType, AdResponse adResponse) {
        super(lifecycleOwner, adRequestType, adResponse);
    }

    @Override
    protected AdType getAdType() {
        return AdType.Csj_Splash;
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {

    }

    /**
     * onTimeout comes from the load listener, while onAdSkip and onAdTimeOver come from the splash
     * ad's interaction listener.
     */
    @Override
    public void onTimeout() {

    }

    @Override
    public void onAdSkip() {

    }

    @Override
    public void onAdTimeOver() {

    }
}
