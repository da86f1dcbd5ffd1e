package com.android.ad.base;

/**
 * Receives each status from BaseAdUtil, which skips this when it is unset or after destroy.
 */
public interface AdListener {

    /**
     * 广告状态
     *
     * @param adStatus 具体状态
     * @see AdStatus
     */
    void adListener(AdStatus adStatus);
}
