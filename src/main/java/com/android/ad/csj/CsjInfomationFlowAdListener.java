/*
 * Adapts the CSJ SDK's native express callbacks onto the shared listener base, tagged as an
 * information-flow ad. These cover loading, interaction, dislike and app download. Each instance
 * carries a lifecycle owner, the request type it answers for, and the AdResponse to notify.
 * CsjInfomationFlowUtil creates one per request type, and the overrides here take no action of
 * their own.
 */
package com.android.ad.csj;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponse;
import com.android.ad.base.AdType;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class CsjInfomationFlowAdListener extends CsjBaseAdListener implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener, TTAdDislike.DislikeInteractionCallback,TTAppDownloadListener {
    /**
     * The request type is what CsjInfomationFlowUtil.adResponse switches on to tell load,
     * interaction, dislike and download events apart.
     */
    public CsjInfomationFlowAdListener(LifecycleOwner lifecycleOwner, AdRequestType adRequestType, AdResponse adResponse) {
        super(lifecycleOwner, adRequestType, adResponse);
    }

    /**
     * Overrides the base class hook so events from this listener are identified as
     * information-flow ads.
     */
    @Override
    protected AdType getAdType() {
        return AdType.Csj_InfomationFlow;
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {

    }

    @Override
    public void onRenderFail(View view, String msg, int code) {

    }

    @Override
    public void onAdDismiss() {

    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onShow() {

    }
}
