/*
 * String keys under which ad settings are stored in the parameter maps that AdKey builds and the
 * AdUtil show methods accept.
 */
package com.android.ad;

public class AdConstants {

    public static final String SPLASH_SKIP_CONTAINER = "SPLASH_SKIP_CONTAINER";
    public static final String SPLASH_ID = "SPLASH_ID";
    /**
     * This value and the one for INFOMATION_FLOW_ID are lower or camel case, so the lookup string
     * differs from the constant's name.
     */
    public static final String SPLASH_FETCH_DELAY = "splashFetchDelay";
    public static final String BANNER_ID = "BANNER_ID";
    public static final String BANNER_WIDTH = "BANNER_WIDTH";
    public static final String BANNER_HEIGHT = "BANNER_HEIGHT";
    public static final String BANNER_TIME = "BANNER_TIME";
    public static final String INFOMATION_FLOW_ID = "infomation_flow_id";
    public static final String FULLAD_ID = "FULLAD_ID";//全屏广告ID
    public static final String REWARD_VIDEO_ID = "REWARD_VIDEO_ID";//激励视频广告ID
    public static final String IMAGE_WIDTH = "IMAGE_WIDTH";
    public static final String IMAGE_HEIGHT = "IMAGE_HEIGHT";

}
