/*
 * Shared base for the CSJ ad listeners. The constructor only passes the lifecycle owner, request
 * type and response up to BaseAdListener. Subclasses then supply their ad type and their own SDK
 * callbacks.
 */
package com.android.ad.csj;

import androidx.lifecycle.LifecycleOwner;

import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponse;
import com.android.ad.base.BaseAdListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Base of the CSJ listeners. Every CSJ listener can also be handed to setDownloadListener; the
 * error, click and show callbacks come from BaseAdListener.
 */
public abstract class CsjBaseAdListener extends BaseAdListener implements TTAppDownloadListener {

    public CsjBaseAdListener(LifecycleOwner lifecycleOwner, AdRequestType adRequestType, AdResponse adResponse) {
        super(lifecycleOwner, adRequestType, adResponse);
    }
}
