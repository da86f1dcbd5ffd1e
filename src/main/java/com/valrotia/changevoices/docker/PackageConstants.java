/*
 * Four package-name strings kept as public constants.
 */
package com.valrotia.changevoices.docker;

public class PackageConstants {
    public static final String WANG_ZHE= "com.tencent.tmgp.sgame";
    public static final String QQ= "com.tencent.mobileqq";
    public static final String WEI_XIN= "com.tencent.mm";
    public static final String DOU_YIN= "com.ss.android.ugc.aweme";

}
