/*
 * Loads one CSJ rewarded video ad and shows it as soon as it arrives. The constructor does the
 * whole job: it runs init, stores the RewardAdListener, then issues the request.
 * CsjRewardVideoAdListener receives both this class and the RewardAdListener. adResponse
 * dispatches on response type only: a load shows the ad, an error reports failure, and closing the
 * rewarded ad reports success.
 */
package com.android.ad.csj;

import android.app.Activity;
import android.util.Log;

import com.android.ad.AdConstants;
import com.android.ad.base.AdListener;
import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponseType;
import com.android.ad.base.AdStatus;
import com.android.ad.base.BaseAdUtil;
import com.android.ad.base.RewardAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;

public class CsjRewardVideoAdUtil extends BaseAdUtil {
    /**
     * Log tag for the slot id that getRewardAd logs.
     */
    private static String TAG = "CsjRewardVideoAdUtil";
    /**
     * Kept so the listeners created after load, when the ad is shown, get the same
     * RewardAdListener as the load request.
     */
    private RewardAdListener rewardAdListener;

    public CsjRewardVideoAdUtil(Activity activity, HashMap<String, Object> rewardAdInfoMap, RewardAdListener rewardAdListener, AdListener adListener) {
        init(activity, adListener, rewardAdInfoMap);
        this.rewardAdListener = rewardAdListener;
        getRewardAd(rewardAdListener);
    }

    /**
     * The parameter is the same object as the field, passed on to the load listener.
     */
    private void getRewardAd(RewardAdListener rewardAdListener) {
        TTAdNative adNative = TTAdManagerHolder.get(getActivity()).createAdNative(getActivity());
        String rewardVideoAdId = getAdValue(AdConstants.REWARD_VIDEO_ID);
        Log.e(TAG, "rewardAd ==  "+rewardVideoAdId);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(rewardVideoAdId) //广告位id
                .setExpressViewAcceptedSize(500, 500)
                .build();
        //请求广告
        adNative.loadRewardVideoAd(adSlot, (TTAdNative.RewardVideoAdListener) new CsjRewardVideoAdListener(getlifecycleOwner(), AdRequestType.loadRewardVideoAd, this, rewardAdListener).getInterface());
    }

    /**
     * The switch is on response type, so events from load, interaction and download listeners all
     * pass through here. onRewardAdClose is the last case, so its missing break is harmless, and
     * unmatched types are ignored.
     */
    @Override
    public void adResponse(AdStatus adStatus) {
        switch (adStatus.getAdResponseType()) {
            case AdResponseType.onRewardVideoAdLoad:
                onRewardVideoAdLoad(adStatus);
                break;
            case AdResponseType.onError://激励视频广告调用资源错误
                setAdFailed(adStatus);
                break;
            case AdResponseType.onRewardAdClose://激励视频广告关闭
                setAdSucceed(adStatus);

        }
    }

    /**
     * A missing payload or one that is not a TTRewardVideoAd returns silently, so no success or
     * failure is reported.
     */
    private void onRewardVideoAdLoad(AdStatus adStatus) {
        Object[] objects = adStatus.getObjects();
        if (objects == null || objects.length == 0) {
            return;
        }
        Object object = objects[0];
        if (object == null || !(object instanceof TTRewardVideoAd)) {
            return;
        }
        TTRewardVideoAd ad = (TTRewardVideoAd) object;
        // The interaction listener is passed directly rather than through getInterface(), and it
        // reuses the loadRewardVideoAd tag.
        ad.setRewardAdInteractionListener(new CsjRewardVideoAdListener(getlifecycleOwner(), AdRequestType.loadRewardVideoAd, this,rewardAdListener));
        ad.setDownloadListener(new CsjRewardVideoAdListener(getlifecycleOwner(), AdRequestType.setDownloadListener, this,rewardAdListener));
        // The ad is shown immediately with CUSTOMIZE_SCENES and a null scene description.
        ad.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES,null);
    }
}
