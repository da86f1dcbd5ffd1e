/*
 * Routes the main thread's launch messages through a chain of hooks ahead of any callback already
 * installed on that thread's handler. install swaps the handler's callback for a LaunchCallback
 * that keeps the previous callback as its successor, then attaches the system service hooks to the
 * HostContext. LaunchCallback runs every message through the chain first and passes it on only
 * when no hook has dropped it.
 */
package com.talvedor.vms.handler;

import android.os.Handler;
import android.os.Message;

import com.talvedor.app.context.HostContext;
import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.android.app.ActivityRecordHook;
import com.talvedor.vms.android.app.ClientTransactionHook;
import com.talvedor.vms.android.app.NewIntentDataHook;
import com.talvedor.vms.base.HandlerChain;

/**
 * Puts the launch-message handlers in front of the main thread's handler and attaches the
 * process's binder hooks to the HostContext. Safe to call again: a callback that someone
 * else put in place is wrapped anew and still called.
 */
public class HookInstaller {

    public static synchronized void install(AppProcess process) {
        Handler handler = ActivityThreadHelper.getHandler();
        Handler.Callback current = ActivityThreadHelper.getHandlerCallback(handler);
        // An existing LaunchCallback is left in place, so repeated installs never nest chains and
        // the first AppProcess passed in stays the one the hooks see.
        if (!(current instanceof LaunchCallback)) {
            ActivityThreadHelper.setHandlerCallback(handler, new LaunchCallback(process, current));
        }
        SystemServiceHooker.getInstance().attach(HostContext.getInstance());
    }

    /**
     * A handler answering false has put the message back at the front of the queue, so this copy
     * is dropped; otherwise the main thread handles the (rewritten) message as usual.
     */
    static class LaunchCallback implements Handler.Callback {
        private final AppProcess process;
        private final Handler.Callback next;
        private final HandlerChain<Message, Boolean> chain = new HandlerChain<>();

        @SuppressWarnings("unchecked")
        LaunchCallback(AppProcess process, Handler.Callback next) {
            this.process = process;
            this.next = next;
            chain.addHandlers(new ClientTransactionHook(), new ActivityRecordHook(), new NewIntentDataHook());
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Only an explicit FALSE drops the message; TRUE or a null result (no handler
            // accepted) lets it continue.
            if (Boolean.FALSE.equals(chain.dispatch(msg, process))) {
                return true;
            }
            // With no earlier callback this returns false, so the Handler's own handleMessage
            // still processes the message.
            return next != null && next.handleMessage(msg);
        }
    }
}
