/*
 * Rebuilds a list of ReferrerIntent objects so each carries the intent unwrapped by IntentPacket,
 * keeping its original referrer string. When the ReferrerIntent class did not resolve, the input
 * list is returned as is.
 */
package com.talvedor.vms.android.app;

import android.content.Intent;

import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.base.RefConstructor;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;

import java.util.ArrayList;
import java.util.List;

public class ReferrerIntentHook {

    public static Class<?> PROTO = RefType.construct(ReferrerIntentHook.class, "com.android.internal.content.ReferrerIntent");
    public static RefField<String> mReferrer;
    @FieldHook({Intent.class, String.class})
    public static RefConstructor<Intent> ctor;

    public static List wrapReferrerIntents(List intents) {
        if (PROTO == null) {
            return intents;
        }
        // Builds a new list of the same size and order, leaving the input list unmodified.
        List result = new ArrayList();
        for (Object o : intents) {
            IntentPacket intentPacket = IntentPacket.fromIntent((Intent) o);
            // Entries that IntentPacket cannot unwrap are copied through unchanged. The cast
            // requires every element to be an Intent.
            if (intentPacket.intent != null) {
                String referrer = mReferrer.getFrom(o);
                Object item = ctor.newInstanceWith(intentPacket.intent, referrer);
                result.add(item);
            } else {
                result.add(o);
            }
        }
        return result;
    }
}
