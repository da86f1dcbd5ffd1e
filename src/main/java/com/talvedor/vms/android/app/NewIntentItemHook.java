/*
 * Rewrites the intent list of a NewIntentItem with the same helper NewIntentDataHook uses.
 * ClientTransactionHook calls it when that item is a transaction's first callback.
 */
package com.talvedor.vms.android.app;

import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;

import java.util.List;

public class NewIntentItemHook {
    public static Class<?> PROTO = RefType.construct(NewIntentItemHook.class, "android.app.servertransaction.NewIntentItem");
    public static RefField<List> mIntents;

    public static void rewriteIntents(Object item) {
        ActivityThreadHelper.rewriteIntentList(mIntents, item);
    }
}
