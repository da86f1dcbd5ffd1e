/*
 * Same pair as the Gdt variant, except the ad arrives as a plain View.
 */
package com.android.ad.base;

import android.view.View;

public interface InfomationFlowListener {

    void setOnInfomationFlowListener(View view);

    /**
     * Delete
     */
    void setOnDismissListener();
}
