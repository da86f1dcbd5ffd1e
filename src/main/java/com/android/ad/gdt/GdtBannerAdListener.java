/*
 * Reports a received GDT banner through BaseAdListener.result as onADReceive, tagged with the
 * Gdt_Banner ad type. The constructor only passes its arguments to BaseAdListener.
 */
package com.android.ad.gdt;

import androidx.lifecycle.LifecycleOwner;

import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponse;
import com.android.ad.base.AdResponseType;
import com.android.ad.base.AdType;
import com.android.ad.base.BaseAdListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;

/**
 * Listener for GDT banners. It is given to the banner without the proxy, so it reports its own
 * callbacks; onNoAD comes from BaseAdListener.
 */
public class GdtBannerAdListener extends BaseAdListener implements UnifiedBannerADListener {

    public GdtBannerAdListener(LifecycleOwner lifecycleOwner, AdRequestType adRequestType, AdResponse adResponse) {
        super(lifecycleOwner, adRequestType, adResponse);
    }

    /**
     * The ad type BaseAdListener attaches to this listener's reports.
     */
    @Override
    protected AdType getAdType() {
        return AdType.Gdt_Banner;
    }

    @Override
    public void onADReceive() {
        result(AdResponseType.onADReceive);
    }
}
