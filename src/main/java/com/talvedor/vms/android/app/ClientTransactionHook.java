/*
 * Handles ClientTransaction messages, looking only at the first activity callback. A
 * LaunchActivityItem is treated like ActivityRecordHook's launch message: unwrap the intent, let
 * AppProcess start the activity, then rewrite the item and the matching launching record. A
 * NewIntentItem has its intent list rewritten. When no client record exists yet for the token, the
 * item's controller is first wrapped in a BinderHook carrying the ActivityHooks handlers and
 * installed through ActivityClientHook.
 */
package com.talvedor.vms.android.app;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;

import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.base.BinderHook;
import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.handler.ActivityHooks;
import com.talvedor.vms.handler.AppProcess;
import com.talvedor.vms.handler.HookHandler;

import java.util.List;

public class ClientTransactionHook implements HookHandler<Message, Boolean> {
    public static Class<?> PROTO = RefType.construct(ClientTransactionHook.class, "android.app.servertransaction.ClientTransaction");
    public static RefField<List<Object>> mActivityCallbacks;
    public static RefField<IBinder> mActivityToken;

    /**
     * Does nothing when the item carries no controller, including when the controller handle is
     * unresolved.
     */
    private void attachClientController(Object item) {
        IInterface controller = LaunchActivityItemHook.getActivityClientController(item);
        if (controller != null) {
            BinderHook binderHook = new BinderHook(controller, "activityClientController");
            binderHook.addAnnotatedHooks(ActivityHooks.class);
            ActivityClientHook.setActivityClientController(binderHook.getProxy());
        }
    }

    public static Object getClientActivity(Object item) {
        IBinder actToken = mActivityToken.getFrom(item);
        // Asks the activity thread for the client record tied to the transaction's token. A null
        // result is what makes handle attach the controller.
        return ClientTransactionHandlerHook.getActivityClient.invoke( ActivityThreadHelper.getActivityThread(), actToken);
    }

    public static class ClientTransactionHandlerHook {
        public static Class<?> PROTO = RefType.construct(ClientTransactionHandlerHook.class, "android.app.ClientTransactionHandler");
        @FieldHook(IBinder.class)
        public static RefMethod<Object> getActivityClient;
    }

    public static List<Object> getActivityCallbacks(Object item) {
        return mActivityCallbacks.getFrom(item);
    }

    public static IBinder getActivityToken(Object item) {
        return mActivityToken.getFrom(item);
    }

    @Override
    public boolean accept(Message msg) {
        if (PROTO == null || msg.obj == null || msg.obj.getClass() != PROTO) {
            return false;
        }
        return true;
    }


    @Override
    public Boolean handle(Message msg, Object... args) {
        AppProcess appProcess = (AppProcess) args[0];
        Object item = msg.obj;
        List<Object> callbacks = getActivityCallbacks(item);
        // Transactions without callbacks have nothing to rewrite and are reported as handled.
        if (callbacks == null || callbacks.isEmpty()) {
            return true;
        }
        // Only the first callback is inspected; any later items stay as they are.
        Object callback = callbacks.get(0);
        if (callback.getClass() == LaunchActivityItemHook.PROTO) {
            // The controller is wrapped before the intent is even inspected, so it happens even
            // when the launch is later passed over.
            if (getClientActivity(item) == null) {
                attachClientController(callback);
            }
            final Intent launchIntent = LaunchActivityItemHook.getIntent(callback);
            IntentPacket intentPacket = IntentPacket.fromIntent(launchIntent);
            IBinder token = getActivityToken(msg.obj);
            // Unresolved intents return true with the item untouched, although the controller may
            // already have been replaced.
            if(!IntentPacket.hasResolvedComponent(intentPacket)){
                return true;
            }
            // Only after a successful start are the item's intent and info and the launching
            // record rewritten. A refused start returns false and changes nothing.
            if (appProcess.startActivity(msg, intentPacket, token)) {
                LaunchActivityItemHook.setLaunchIntentAndInfo(callback, intentPacket);
                LaunchActivityItemHook.applyRecordForToken(token,appProcess.getBaseEnv().getClassLoaderHolder(), intentPacket );
                return true;
            }
            return false;
        } else if (callback.getClass() == NewIntentItemHook.PROTO) {
            NewIntentItemHook.rewriteIntents(callback);
            return true;
        } else {
            return true;
        }
    }
}
