package com.android.ad.base;

/**
 * This is the coarse outcome that BaseAdUtil's setAdSucceed, setAdFailed, setAdEnd and setAdClick
 * stamp on a status before forwarding it.
 */
public enum AdResult {
    /**
     * 成功
     */
    succeed,
    /**
     * 失败
     */
    failed,
    /**
     * 结束
     */
    end,
    /**
     * 点击
     */
    click,
}
