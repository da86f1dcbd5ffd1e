/*
 * Loads a GDT unified banner into a layout and reports the result through the shared base methods.
 * showGdtBannerAd stores the base state and then builds the banner. The banner's listener passes
 * this object as the response target. Each banner event therefore returns to adResponse, which
 * turns receipt into success and no-ad into failure.
 */
package com.android.ad.gdt;

import android.graphics.Point;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.ad.AdConstants;
import com.android.ad.base.AdListener;
import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponseType;
import com.android.ad.base.AdStatus;
import com.android.ad.base.AdType;
import com.android.ad.base.BaseAdUtil;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.HashMap;

public class GdtBannerUtil extends BaseAdUtil {

    /**
     * Holds the most recently created banner; each call to getGdtBannerAd replaces it.
     */
    UnifiedBannerView txBannerView;

    public void showGdtBannerAd(LinearLayout adLayout, Object activity, HashMap<String, Object> adValue, AdListener adListener) {
        init(activity, adListener, adValue);
        getGdtBannerAd(adLayout);
    }

    private void getGdtBannerAd(LinearLayout adLayout) {
        try {
            String bannerId = getAdValue(AdConstants.BANNER_ID);
            txBannerView = new UnifiedBannerView(getActivity(), bannerId,
                    new GdtBannerAdListener(getlifecycleOwner(), AdRequestType.gdtBanner, this)
                            );
            // With a null layout the banner is still created and loaded, but it is never attached
            // to a view.
            if (adLayout != null) {
                adLayout.removeAllViews();
                adLayout.addView(txBannerView, getUnifiedBannerLayoutParams());
            }
            // The refresh value 0 turns off auto rotation.
            txBannerView.setRefresh(0); // 轮播时间，为0，不轮播
            txBannerView.loadAD();//加载广告到BannerView

        } catch (NullPointerException e) {
            // A NullPointerException while building or loading the banner is reported as an
            // onError failure, with the exception message as its only object.
            e.printStackTrace();
            setAdFailed(new AdStatus(AdType.Gdt_Banner, AdRequestType.gdtBanner, AdResponseType.onError, new Object[]{e.getMessage()}));
        }
    }

    /**
     * The banner spans the full screen width, with its height set to width divided by 6.4 and
     * rounded. For example, a width of 1080 gives 168.75, which rounds to 169.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4F));
    }


    @Override
    public void adResponse(AdStatus adStatus) {

        switch (adStatus.getAdRequestType()) {
            case gdtBanner:
                loadGdtBannerAd(adStatus);
                break;
        }

    }

    private void loadGdtBannerAd(AdStatus adStatus) {
        // onADReceive counts as success and onNoAD as failure; any other banner response type is
        // ignored.
        switch (adStatus.getAdResponseType()) {

            case AdResponseType.onADReceive:
                setAdSucceed(adStatus);
                break;
            case AdResponseType.onNoAD:
                setAdFailed(adStatus);
                break;

        }

    }


}
