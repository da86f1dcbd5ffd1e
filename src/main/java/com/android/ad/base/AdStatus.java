/*
 * Carries one ad callback as a value: ad type, request type, response name and the callback's
 * arguments. It also carries an AdResult. The four-argument constructor leaves the AdResult null
 * until BaseAdUtil's setAd* helpers set it through setAdResult.
 */
package com.android.ad.base;

import java.util.Arrays;

public class AdStatus {

    /**
     * 广告类别
     *
     * @see com.android.ad.base.AdType
     */
    AdType adType;

    /**
     * 请求类别
     *
     * @see com.android.ad.base.AdRequestType
     */
    AdRequestType adRequestType;

    /**
     * 广告状态（响应）类别
     *
     * @see com.android.ad.base.AdResponseType
     */
    String adResponseType;

    /**
     * 提供广告结果状态
     *
     * @see com.android.ad.base.AdResult
     */
    AdResult adResult;

    /**
     * 不定参数
     */
    Object[] objects;

    /**
     * The objects array is stored by reference, so later writes to the caller's array show through
     * getObjects.
     */
    public AdStatus(AdType adType, AdRequestType adRequestType, String adResponseType, Object[] objects) {
        this.adType = adType;
        this.adRequestType = adRequestType;
        this.adResponseType = adResponseType;
        this.objects = objects;
    }

    public AdType getAdType() {
        return adType;
    }

    public AdRequestType getAdRequestType() {
        return adRequestType;
    }

    public String getAdResponseType() {
        return adResponseType;
    }

    public Object[] getObjects() {
        return objects;
    }

    public AdResult getAdResult() {
        return adResult;
    }

    /**
     * Leaves every field null, including adResult and objects.
     */
    public AdStatus() {
    }

    public void setAdResult(AdResult adResult) {
        this.adResult = adResult;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for a null objects array rather than throwing, so this is
        // usable on a status built with the no-arg constructor.
        return "AdStatus{" +
                "adType=" + adType +
                ", adRequestType=" + adRequestType +
                ", adResponseType=" + adResponseType +
                ", adResult=" + adResult +
                ", objects=" + Arrays.toString(objects) +
                '}';
    }
}
