/*
 * Supplies the Gdt_Splash ad type to BaseAdListener and gives SplashADListener callbacks that do
 * nothing, because the proxy this listener is used through reports each callback itself.
 */
package com.android.ad.gdt;

import androidx.lifecycle.LifecycleOwner;

import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponse;
import com.android.ad.base.AdType;
import com.android.ad.base.BaseAdListener;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Listener for GDT splash ads. It is used through the proxy, which reports every callback by name.
 */
public class GdtSplashAdListener extends BaseAdListener implements SplashADListener {

    /**
     * Passes its arguments straight to BaseAdListener.
     */
    public GdtSplashAdListener(LifecycleOwner lifecycleOwner, AdRequestType adRequestType, AdResponse adResponse) {
        super(lifecycleOwner, adRequestType, adResponse);
    }

    @Override
    protected AdType getAdType() {
        return AdType.Gdt_Splash;
    }

    /**
     * The proxy already reports the no-ad with its AdError, so it is not reported here again.
     */
    @Override
    public void onNoAD(AdError adError) {

    }

    /**
     * Left empty so that presenting and dismissing are reported once, by the proxy, not twice.
     */
    @Override
    public void onADPresent() {

    }

    @Override
    public void onADDismissed() {

    }
}
