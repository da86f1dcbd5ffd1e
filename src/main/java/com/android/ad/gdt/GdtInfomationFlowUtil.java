/*
 * Requests one GDT native express (information flow) ad and turns its listener events into the
 * base success, end and failure reports. The public method stores the base state and then builds
 * the loader. The loader gets a GdtInfomationFlowAdListener that has this object as its response
 * target and the caller's flow listener for showing the view. Video options are set before the
 * load starts.
 */
package com.android.ad.gdt;

import com.android.ad.AdConstants;
import com.android.ad.base.AdListener;
import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponseType;
import com.android.ad.base.AdStatus;
import com.android.ad.base.BaseAdUtil;
import com.android.ad.base.GdtInfomationFlowListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;

import java.util.HashMap;

public class GdtInfomationFlowUtil extends BaseAdUtil {
    /**
     * Holds the loader from the latest request; each call replaces it.
     */
    NativeExpressAD nativeExpressAD;

    public void showGdtInfomationFlowAd(Object activity, HashMap<String, Object> adValue, AdListener adListener, GdtInfomationFlowListener gdtInfomationFlowListener) {
        init(activity, adListener, adValue);
        showGdtInfomationFlowAd(gdtInfomationFlowListener);
    }

    private void showGdtInfomationFlowAd(GdtInfomationFlowListener gdtInfomationFlowListener) {
        String infomationFlowId = getAdValue(AdConstants.INFOMATION_FLOW_ID);
        // The listener gets this object as its AdResponse, so its results come back to adResponse
        // below.
        nativeExpressAD = new NativeExpressAD(getActivity(), new ADSize(320, -2),
                infomationFlowId,
                new GdtInfomationFlowAdListener(getlifecycleOwner(), AdRequestType.gdtInfomationFlow, this,gdtInfomationFlowListener)
        );
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        // Video ads start muted when they auto-play.
        builder.setAutoPlayMuted(true);
        nativeExpressAD.setVideoOption(builder.build());
        // The video duration limits are set before loadAD so that this request uses them.
        nativeExpressAD.setMinVideoDuration(0);
        nativeExpressAD.setMaxVideoDuration(100);
        // Only one ad is requested, which fits the listener keeping only the first view it
        // receives.
        nativeExpressAD.loadAD(1);

    }


    /**
     * 腾讯广告
     */
    @Override
    public void adResponse(AdStatus adStatus) {
        // Only gdtInfomationFlow requests are handled; any other request type is dropped.
        switch (adStatus.getAdRequestType()) {
            case gdtInfomationFlow:
                loadInfomationFlow(adStatus);
                break;
        }
    }

    private void loadInfomationFlow(AdStatus adStatus) {

        // Loaded means success, closed means end, and no-ad means failure. Other types are
        // ignored.
        switch (adStatus.getAdResponseType()) {
            case AdResponseType.onADLoaded:
                setAdSucceed(adStatus);
                break;
            case AdResponseType.onADClosed:
                setAdEnd(adStatus);
                break;
            case AdResponseType.onNoAD:
                setAdFailed(adStatus);
                break;
        }

    }




}
