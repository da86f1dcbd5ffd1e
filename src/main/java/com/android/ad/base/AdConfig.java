/*
 * Supplies the app name, the Csj ad id and name, and the Gdt ad id.
 */
package com.android.ad.base;

public interface AdConfig {
    String getAppName();

    String getCsjAdId();

    String getCsjAdName();

    String getGdtAdId();

}
