/*
 * Catches activity-thread messages whose payload is NewIntentData and rewrites the intents they
 * deliver through ActivityThreadHelper.rewriteIntentList. accept checks only the payload class,
 * not the message code.
 */
package com.talvedor.vms.android.app;

import android.os.Message;

import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.handler.HookHandler;

import java.util.List;

public class NewIntentDataHook implements HookHandler<Message, Boolean> {

    public static Class<?> PROTO = RefType.construct(NewIntentDataHook.class, "android.app.ActivityThread$NewIntentData");
    public static RefField<List> intents;

    @Override
    public boolean accept(Message msg) {
        if (PROTO == null || msg.obj == null || msg.obj.getClass() != PROTO) {
            return false;
        }
        return true;
    }


    @Override
    public Boolean handle(Message msg, Object... args) {
        // Always reports the message as handled once the list has been rewritten.
        ActivityThreadHelper.rewriteIntentList(intents, msg.obj);
        return true;
    }
}
