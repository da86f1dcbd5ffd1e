/*
 * Calls BroadcastReceiver's hidden setPendingResult and getPendingResult so a caller can attach or
 * read a receiver's PendingResult directly.
 */
package com.talvedor.vms.android;

import android.content.BroadcastReceiver;
import android.content.BroadcastReceiver.PendingResult;

import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.base.RefMethod;

/**
 * 用于获取BroadcastReceiver的PendingResult对象的辅助类
 */
public class BroadcastReceiverHelper {
    public static Class<?> PROTO = RefType.construct(BroadcastReceiverHelper.class, BroadcastReceiver.class);

    /**
     * The PendingResult parameter type selects the setter overload that takes one PendingResult.
     */
    @FieldHook({PendingResult.class})
    public static RefMethod<Void> setPendingResult;

    public static RefMethod<PendingResult> getPendingResult;

    /**
     * 为receiver设置PendingResult
     *
     * @param receiver      BroadcastReceiver实例
     * @param pendingResult PendingResult对象
     */
    public static void setPendingResult(BroadcastReceiver receiver, PendingResult pendingResult) {
        setPendingResult.invoke(receiver, pendingResult);
    }

    /**
     * 获取BroadcastReceiver的PendingResult
     *
     * @param receiver BroadcastReceiver实例
     * @return PendingResult
     */
    public static PendingResult getPendingResult(BroadcastReceiver receiver) {
        return getPendingResult.invoke(receiver);
    }
}
