/*
 * Goes from a registered receiver's binder to its dispatcher, held through a weak reference, and
 * from there to the BroadcastReceiver it delivers to. This lets callers read or replace that
 * receiver. Both public methods give null, or do nothing, when the binder is not exactly an
 * InnerReceiver or the dispatcher has been collected.
 */
package com.talvedor.vms.android.app;

import android.content.BroadcastReceiver;
import android.os.IInterface;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;

import java.lang.ref.WeakReference;

/**
 * LoadedApk$ReceiverDispatcher$InnerReceiver: the receiver binder of a registered
 * BroadcastReceiver, reached through its dispatcher.
 */
public class InnerReceiverHook {

    public static Class<?> PROTO = RefType.construct(InnerReceiverHook.class, "android.app.LoadedApk$ReceiverDispatcher$InnerReceiver");
    public static RefField<WeakReference<Object>> mDispatcher;

    public static class ReceiverDispatcherRef {
        public static Class<?> PROTO = RefType.construct(ReceiverDispatcherRef.class, "android.app.LoadedApk$ReceiverDispatcher");
        public static RefField<BroadcastReceiver> mReceiver;
    }

    private static Object getDispatcher(IInterface receiverBinder) {
        // The class must match exactly, so subclasses are rejected. mDispatcher is null when the
        // field could not be resolved.
        if (receiverBinder == null || receiverBinder.getClass() != PROTO || mDispatcher == null) {
            return null;
        }
        WeakReference<Object> ref = mDispatcher.getFrom(receiverBinder);
        // The dispatcher is held weakly and may already be collected, which also yields null.
        return ref != null ? ref.get() : null;
    }

    /**
     * The receiver behind the binder, or null when it is not an InnerReceiver or is gone.
     */
    public static BroadcastReceiver getReceiver(IInterface receiverBinder) {
        Object dispatcher = getDispatcher(receiverBinder);
        return dispatcher != null ? ReceiverDispatcherRef.mReceiver.getFrom(dispatcher) : null;
    }

    /**
     * Replaces the receiver stored in the dispatcher; does nothing when no dispatcher can be
     * reached.
     */
    public static void setReceiver(IInterface receiverBinder, BroadcastReceiver receiver) {
        Object dispatcher = getDispatcher(receiverBinder);
        if (dispatcher != null) {
            ReceiverDispatcherRef.mReceiver.setFrom(dispatcher, receiver);
        }
    }
}
