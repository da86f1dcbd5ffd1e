/*
 * Bundles a FragmentActivity with a banner type for an ad request. The same activity object is
 * kept twice, as the Activity and as the LifecycleOwner, which works because FragmentActivity
 * implements LifecycleOwner.
 */
package com.android.ad.base;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

public class AdModel {

    private FragmentActivity activity;

    private LifecycleOwner lifecycleOwner;

    private AdListener adListener = null;

    private int bannerType;


    /**
     * bannerType is stored exactly as given, with no range check.
     */
    public AdModel(FragmentActivity activity, int bannerType) {
        this.lifecycleOwner = activity;
        this.activity = activity;
        this.bannerType = bannerType;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public int getBannerType() {
        return bannerType;
    }

    public AdListener getAdListener() {
        return adListener;
    }
}
