/*
 * Completes an AndroidFuture that a service received as an argument, through a mirror of its
 * complete(Object), so a hooked call can hand back its result.
 */
package com.talvedor.vms.android.content;

import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;

/**
 * com.android.internal.infra.AndroidFuture, the result carrier some services take as an argument.
 */
public class AndroidFutureRef {
    public static Class PROTO = RefType.construct(AndroidFutureRef.class, "com.android.internal.infra.AndroidFuture");
    @FieldHook(Object.class)
    public static RefMethod<Boolean> complete;

    public static void writeResult(Object carrier, Object value) {
        // With a null carrier or an unresolved method, nothing happens and the value is dropped.
        if (carrier != null && complete != null) {
            complete.invoke(carrier, value);
        }
    }
}
