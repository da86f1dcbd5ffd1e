/*
 * Callbacks for a Gdt information-flow ad: one passes the loaded NativeExpressADView, the other
 * takes no arguments.
 */
package com.android.ad.base;

import com.qq.e.ads.nativ.NativeExpressADView;

public interface GdtInfomationFlowListener {

    void setOnInfomationFlowListener(NativeExpressADView adView);

    /**
     * Close
     */
    void setOnDismissListener();
}
