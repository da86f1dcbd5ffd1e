/*
 * Holds the response names that end up in AdStatus.adResponseType, grouped as shared, Csj, Gdt and
 * backend. BaseAdListener reports a proxied callback under its Java method name, and every value
 * here except onADLoad's repeats its constant name. Comparisons against these values are exact,
 * case-sensitive String matches, so spelling and letter case both matter.
 */
package com.android.ad.base;

public class AdResponseType {

    /**
     * These two are shared by both groups, so the value alone does not tell which source failed;
     * read AdStatus.getAdType as well.
     */
    public static final String onError = "onError";
    public static final String onTimeout = "onTimeout";

    /**
     * Csj
     */

    public static final String onSplashAdLoad = "onSplashAdLoad";
    public static final String onAdSkip = "onAdSkip";
    public static final String onAdTimeOver = "onAdTimeOver";

    /**
     * onAdClicked here and onADClicked below differ only by letter case, so String.equals treats
     * them as two unrelated responses.
     */
    public static final String onAdClicked = "onAdClicked";
    public static final String onAdShow = "onAdShow";

    public static final String onDownloadActive = "onDownloadActive";
    public static final String onDownloadFailed = "onDownloadFailed";
    public static final String onDownloadPaused = "onDownloadPaused";
    public static final String onDownloadFinished = "onDownloadFinished";
    public static final String onInstalled = "onInstalled";

    public static final String onFullScreenVideoAdLoad = "onFullScreenVideoAdLoad";
    public static final String onFullScreenVideoCached = "onFullScreenVideoCached";

    public static final String onAdClose = "onAdClose";
    public static final String onNativeExpressAdLoad = "onNativeExpressAdLoad";
    public static final String onSelected = "onSelected";
    public static final String onCancel = "onCancel";
    public static final String onRefuse = "onRefuse";

    public static final String onRewardVideoCached = "onRewardVideoCached";
    public static final String onRewardVideoAdLoad = "onRewardVideoAdLoad";
    public static final String onRewardAdClose = "onRewardAdClose";

    /**
     * Gdt
     */
    public static final String onIdle = "onIdle";

    public static final String onADDismissed = "onADDismissed";
    public static final String onADPresent = "onADPresent";

    public static final String onNoAD = "onNoAD";

    public static final String onADLoaded = "onADLoaded";
    /**
     * This value is all lower case, unlike the constant's name, so it does not equal a method name
     * reported as "onADLoad".
     */
    public static final String onADLoad = "onadload";

    public static final String onADExposure = "onADExposure";
    public static final String onADClicked = "onADClicked";

    public static final String onADTick = "onADTick";
    /**
     * onADClosed and onADClose differ by one letter and are distinct values; a check for one never
     * matches the other.
     */
    public static final String onADClosed = "onADClosed";
    public static final String onADClose = "onADClose";


    public static final String onADLeftApplication = "onADLeftApplication";
    public static final String onADOpenOverlay = "onADOpenOverlay";
    public static final String onADCloseOverlay = "onADCloseOverlay";

    public static final String onADReceive = "onADReceive";
    public static final String onVideoCached = "onVideoCached";

    /**
     * Backend
     */
    public static final String backendAdClick = "backendAdClick";

}
