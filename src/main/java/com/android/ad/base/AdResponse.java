package com.android.ad.base;

/**
 * 广告回调
 *
 * @see com.android.ad.base.AdResponseType
 */
public interface AdResponse {

    /**
     * BaseAdListener calls this for every reported callback until its owner is destroyed.
     */
    void adResponse(AdStatus adStatus);
}
