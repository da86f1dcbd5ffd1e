// Stand-in for the GDT ad SDK (com.qq.e.*): a banner ad view. It serves none: every load ends in
// onNoAD and the view stays empty.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Seconds between banner changes; 0 turns changing off. No banner is shown, so none changes.
     */
    public void setRefresh(int refresh) {
    }

    public void loadAD() {
        AdError.postNoAd(listener::onNoAD);
    }
}
