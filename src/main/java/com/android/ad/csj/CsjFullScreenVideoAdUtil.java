/*
 * Loads one CSJ full-screen video ad and shows it as soon as it arrives. The constructor does the
 * whole job: it runs init, then issues the request. SDK callbacks return through
 * CsjFullScreenVideoAdListener into adResponse, which dispatches on response type alone. A load
 * hands the ad to onFullScreenVideoAdLoad, an error reports failure, and closing the ad reports
 * success.
 */
package com.android.ad.csj;

import android.app.Activity;

import com.android.ad.AdConstants;
import com.android.ad.base.AdListener;
import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponseType;
import com.android.ad.base.AdStatus;
import com.android.ad.base.BaseAdUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.HashMap;

public class CsjFullScreenVideoAdUtil extends BaseAdUtil {
    public CsjFullScreenVideoAdUtil(Activity activity, HashMap<String, Object> adInfoMap, AdListener adListener) {
        init(activity,adListener,adInfoMap);
        getFullAd();
    }

    /**
     * Only the slot id comes from the config map; the express size is fixed at 500 by 500.
     */
    private void getFullAd() {
        TTAdNative adNative = TTAdManagerHolder.get(getActivity()).createAdNative(getActivity());
        String fullScreenVideoAdId=getAdValue(AdConstants.FULLAD_ID);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(fullScreenVideoAdId) //广告位id
                .setExpressViewAcceptedSize(500,500)
                .build();
        //请求广告
        adNative.loadFullScreenVideoAd(adSlot, (TTAdNative.FullScreenVideoAdListener) new CsjFullScreenVideoAdListener(getlifecycleOwner(),AdRequestType.loadFullScreenVideoAd,this).getInterface());
    }

    /**
     * The switch is on response type, so the load and interaction listeners share one path.
     * onAdClose is the last case, so its missing break has no effect, and any other response is
     * ignored.
     */
    @Override
    public void adResponse(AdStatus adStatus) {
        switch (adStatus.getAdResponseType()){
            case AdResponseType.onFullScreenVideoAdLoad:
                onFullScreenVideoAdLoad(adStatus);
                break;
            case AdResponseType.onError://"全屏广告"调用资源错误
                setAdFailed(adStatus);
                break;
            case AdResponseType.onAdClose://全屏广告关闭
                setAdSucceed(adStatus);

        }
    }

    /**
     * If objects[0] is missing or is not a TTFullScreenVideoAd, nothing is shown and neither
     * success nor failure is reported.
     */
    private void onFullScreenVideoAdLoad(AdStatus adStatus) {
        Object [] objects= adStatus.getObjects();
        if (objects==null||objects.length==0){
            return;
        }
        Object object = objects[0];
        if (object==null||!(object instanceof TTFullScreenVideoAd)){
            return;
        }
        TTFullScreenVideoAd ad= (TTFullScreenVideoAd) object;
        // The interaction listener reuses the loadFullScreenVideoAd tag; that works because
        // adResponse never reads the request type.
        ad.setFullScreenVideoAdInteractionListener((TTFullScreenVideoAd.FullScreenVideoAdInteractionListener) new CsjFullScreenVideoAdListener(getlifecycleOwner(),AdRequestType.loadFullScreenVideoAd,this).getInterface());
        ad.setDownloadListener(new CsjFullScreenVideoAdListener(getlifecycleOwner(),AdRequestType.setDownloadListener,this));
        // The ad is shown at once with the GAME_GIFT_BONUS scene and a null scene description.
        ad.showFullScreenVideoAd(getActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS,null);
    }


}
