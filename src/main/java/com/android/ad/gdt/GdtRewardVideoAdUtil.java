/*
 * Builds and loads a GDT reward video ad entirely in its constructor, first storing the base state
 * with init. The SDK gets this object's listener through getInterface(). adResponse then shows the
 * ad once its video is cached, reports success when it closes and failure on error. Reward
 * delivery itself goes to the RewardAdListener, not through these reports.
 */
package com.android.ad.gdt;

import android.app.Activity;

import com.android.ad.AdConstants;
import com.android.ad.base.AdListener;
import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponseType;
import com.android.ad.base.AdStatus;
import com.android.ad.base.BaseAdUtil;
import com.android.ad.base.RewardAdListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;

import java.util.HashMap;

public class GdtRewardVideoAdUtil extends BaseAdUtil {

    private static String TAG = "GdtRewardVideoAdUtil";
    /**
     * Assigned in getRewardAd before loadAD, and used again when the onVideoCached response
     * arrives to call showAD.
     */
    private RewardVideoAD rewardVideoAD;

    public GdtRewardVideoAdUtil(Activity activity, HashMap<String, Object> videoAdParam, RewardAdListener rewardAdListener, AdListener adListener) {
        init(activity, adListener, videoAdParam);
        getRewardAd(rewardAdListener);
    }


    private void getRewardAd(RewardAdListener rewardAdListener) {
        String rewardVideoId = getAdValue(AdConstants.REWARD_VIDEO_ID);
        // The listener gets this object as its AdResponse and the caller's RewardAdListener for
        // reward and close events.
        rewardVideoAD = new RewardVideoAD(getActivity(), rewardVideoId,
                (RewardVideoADListener) new GdtRewardVideoAdListener(getlifecycleOwner(),
                        AdRequestType.loadRewardVideoAd, this, rewardAdListener).getInterface(), true);
        rewardVideoAD.loadAD();
    }


    @Override
    public void adResponse(AdStatus adStatus) {

        // Unlike the other utilities, this one switches on the response type alone and never
        // checks the request type. Closing counts as success, and caching triggers the display.
        switch (adStatus.getAdResponseType()) {
            case AdResponseType.onADClose:
                setAdSucceed(adStatus);
                break;
            case AdResponseType.onError:
                setAdFailed(adStatus);
                break;
            case AdResponseType.onVideoCached:
                rewardVideoAD.showAD();
                break;

        }
    }

}
