// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): constants passed when showing an ad.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    /** The scene an ad is shown in. */
    public enum RitScenes {
        CUSTOMIZE_SCENES,
        GAME_GIFT_BONUS,
    }
}
