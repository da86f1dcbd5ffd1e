/*
 * Listener for GDT full-screen video ads that adds only one thing: it fixes the reported ad type
 * to Gdt_FullScreenVideo. All other behaviour is inherited from BaseAdListener.
 */
package com.android.ad.gdt;

import androidx.lifecycle.LifecycleOwner;

import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponse;
import com.android.ad.base.AdType;
import com.android.ad.base.BaseAdListener;

public class GdtFullScreenVideoAdListener extends BaseAdListener {


    public GdtFullScreenVideoAdListener(LifecycleOwner lifecycleOwner, AdRequestType adRequestType, AdResponse adResponse) {
        super(lifecycleOwner, adRequestType, adResponse);
    }


    @Override
    protected AdType getAdType() {
        return AdType.Gdt_FullScreenVideo;
    }


}
