/*
 * Fetches a GDT splash ad and shows it in the given layout with one call. No-ad becomes failure,
 * presentation becomes success and dismissal becomes end. showSplashAd must store the base state
 * before getGdtSplashAd reads the ad values. SDK events come back through a GdtSplashAdListener
 * proxy that calls adResponse.
 */
package com.android.ad.gdt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.ad.AdConstants;
import com.android.ad.base.AdListener;
import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponseType;
import com.android.ad.base.AdStatus;
import com.android.ad.base.BaseAdUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.util.HashMap;

public class GdtSplashAdUtil extends BaseAdUtil {

    private SplashAD splashAD;

    public void showSplashAd(LinearLayout adLayout, Object activity, HashMap adValue, AdListener adListener) {
        init(activity, adListener, adValue);
        getGdtSplashAd(adLayout);
    }

    private void getGdtSplashAd(ViewGroup adLayout) {
        // The skip container may be absent, and is then null.
        View skipContainer = getAdValue(AdConstants.SPLASH_SKIP_CONTAINER);
        String splashId = getAdValue(AdConstants.SPLASH_ID);
        // When no fetch delay is configured, 3000 is used.
        Integer splashFetchDelay = getAdValue(AdConstants.SPLASH_FETCH_DELAY, 3000);
        GdtSplashAdListener gdtSplashAdListener = new GdtSplashAdListener(getlifecycleOwner(),
                AdRequestType.gdtSplashAd,
                this::adResponse);
        // The SplashAD receives the proxy interface of the listener, so its events are routed back
        // to adResponse.
        splashAD = new SplashAD(getActivity(), skipContainer, splashId,
                (SplashADListener) gdtSplashAdListener.getInterface(), splashFetchDelay);
        // A single call both fetches the ad and shows it in the layout, so no separate show step
        // follows.
        splashAD.fetchAndShowIn(adLayout);
    }


    @Override
    public void adResponse(AdStatus adStatus) {
        // Only gdtSplashAd requests are handled; events of any other request type are ignored.
        switch (adStatus.getAdRequestType()) {
            case gdtSplashAd:
                loadGdtSplashAd(adStatus);
                break;
        }

    }

    private void loadGdtSplashAd(AdStatus adStatus) {
        // Presentation, not loading, counts as success here. Response types other than these three
        // are ignored.
        switch (adStatus.getAdResponseType()) {
            case AdResponseType.onNoAD:
                setAdFailed(adStatus);
                break;
            case AdResponseType.onADPresent:
                setAdSucceed(adStatus);
                break;
            case AdResponseType.onADDismissed:
                setAdEnd(adStatus);
                break;
        }

    }


}
