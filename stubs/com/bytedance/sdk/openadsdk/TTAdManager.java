// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): hands out loaders that serve no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {

    /** The stand-in has no ad to serve: every load ends in onError with this code. */
    public static final int ERROR_NO_AD = -1;
    private static final String NO_AD = "no ad: stand-in SDK";

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                post(() -> listener.onError(ERROR_NO_AD, NO_AD));
            }

            @Override
            public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                post(() -> listener.onError(ERROR_NO_AD, NO_AD));
            }

            @Override
            public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
                post(() -> listener.onError(ERROR_NO_AD, NO_AD));
            }

            @Override
            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                post(() -> listener.onError(ERROR_NO_AD, NO_AD));
            }

            @Override
            public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
                post(() -> listener.onError(ERROR_NO_AD, NO_AD));
            }
        };
    }

    /** Callbacks come later on the main thread, as from a network request. */
    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
