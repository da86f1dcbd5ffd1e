/*
 * Adapts the CSJ SDK's banner callbacks onto the shared listener base class, tagged with the
 * banner ad type. These cover express-ad loading, interaction, dislike and app download. Each
 * instance is built with a lifecycle owner, the request type it answers for, and the AdResponse to
 * notify. CsjBannerUtil creates one per request type and hands the SDK the object returned by
 * getInterface(). The overrides in this class take no action of their own.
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

public class CsjBannerAdListener extends CsjBaseAdListener implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener, TTAdDislike.DislikeInteractionCallback,TTAppDownloadListener {

    /**
     * The request type is what lets one AdResponse tell the load, interaction, dislike and
     * download callbacks apart, since CsjBannerUtil.adResponse switches on it.
     */
    public CsjBannerAdListener(LifecycleOwner lifecycleOwner, AdRequestType adRequestType, AdResponse adResponse) {
        super(lifecycleOwner, adRequestType, adResponse);
    }

    /**
     * Overrides the base class hook to report that this listener serves the banner format.
     */
    @Override
    protected AdType getAdType() {
        return AdType.Csj_Banner;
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
