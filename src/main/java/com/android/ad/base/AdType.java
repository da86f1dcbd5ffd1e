/*
 * Lists ad formats for each source, Csj, Gdt or backend; each AdStatus records one of these.
 */
package com.android.ad.base;

public enum AdType {

    Csj_Splash,

    Csj_Banner,

    Csj_FullScreenVideo,

    Csj_InfomationFlow,

    Csj_RewardVideo,

    Gdt_Splash,

    Gdt_Banner,

    Gdt_FullScreenVideo,

    Gdt_InfomationFlow,

    Gdt_RewardVideo,

    Backend_Ad,


}
