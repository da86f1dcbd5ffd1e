/*
 * Ties the lock dialog to two ads: show opens AudioLockFlowAdDialog with the packet, a
 * reward-button handler and a callback that is handed a container and the dialog. The
 * information-flow ad fills that container, and the reward video starts from the button; onUnlock
 * runs from the reward listener. A failed reward load opens AudioLockFlowAdFailDialog, whose
 * button calls the same reward flow again, so retries can repeat.
 */
package com.valrotia.changevoices.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.ad.AdConstants;
import com.android.ad.AdKey;
import com.android.ad.AdUtil;
import com.android.ad.base.AdResult;
import com.android.ad.base.InfomationFlowListener;
import com.android.ad.base.RewardAdListener;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.VoicePacketListInfo;

/**
 * The ads behind a locked voice packet: the lock dialog lends its container to the
 * information-flow ad, and its reward button runs the reward video. Only a verified reward
 * unlocks the packet; when no video can be shown, the dialog without an ad comes up and the
 * packet stays locked.
 */
public class AudioLockAds {

    public static void show(Activity activity, VoicePacketListInfo.VoiceTypeInfo info, Runnable onUnlock) {
        // The null argument is passed through unchanged; both lambdas capture activity, info and
        // onUnlock, so later clicks reach the same packet.
        AudioLockFlowAdDialog.show(activity, info, null, v -> showRewardAd(activity, info, onUnlock),
                (container, dialog) -> showFlowAd(activity, container, dialog));
    }

    /**
     * Closing the ad closes the dialog.
     */
    private static void showFlowAd(Activity activity, FrameLayout container, AudioLockFlowAdDialog dialog) {
        AdUtil.get().showCsjInfomationFlowAd(activity,
                new AdKey().setData(AdConstants.INFOMATION_FLOW_ID, activity.getString(R.string.csj_flow_id)).getMap(),
                adStatus -> {
                }, new InfomationFlowListener() {
                    @Override
                    public void setOnInfomationFlowListener(View view) {
                        // Cleared first so a repeated callback replaces the earlier ad instead of
                        // stacking views; a null view leaves the container empty.
                        container.removeAllViews();
                        if (view != null) {
                            container.addView(view);
                        }
                    }

                    @Override
                    public void setOnDismissListener() {
                        dialog.dismiss();
                    }
                });
    }

    private static void showRewardAd(Activity activity, VoicePacketListInfo.VoiceTypeInfo info, Runnable onUnlock) {
        AdUtil.get().showCsjRewardAd(activity,
                new AdKey().setData(AdConstants.REWARD_VIDEO_ID, activity.getString(R.string.csj_reward_id)).getMap(),
                new RewardAdListener() {
                    @Override
                    public void setOnRewardAdComplete(boolean isRewardVerify) {
                        if (isRewardVerify) {
                            onUnlock.run();
                        }
                    }

                    // Closing the video changes nothing here; unlocking depends only on
                    // setOnRewardAdComplete.
                    @Override
                    public void onCloseAd() {
                    }
                }, adStatus -> {
                    // Only a failed status reacts; other statuses are ignored, and the fail
                    // dialog's button calls showRewardAd again with the same arguments.
                    if (adStatus.getAdResult() == AdResult.failed) {
                        AudioLockFlowAdFailDialog.show(activity, info, null, v -> showRewardAd(activity, info, onUnlock));
                    }
                });
    }
}
