/*
 * A single no-argument callback; onClick receives no details about the ad.
 */
package com.android.ad.base;

public interface OnAdClickListener {
    void onClick();
}
