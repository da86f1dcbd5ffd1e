/*
 * Delivers broadcasts to the receivers of the virtual app. registerReceivers registers a
 * ReceiverProxy for each static receiver, once on a virtual action built from the host package,
 * receiver package and class name, and once more for each declared filter. All of these run on the
 * host's work looper. A static proxy takes the broadcast's pending result, arms a timeout on a
 * separate thread, creates the receiver class and runs it. Dynamic receivers are wrapped in place
 * by wrapReceiver and run directly. registerReceivers must run before a static proxy gets a
 * broadcast, because the timeout handler is created there.
 */
package com.talvedor.vms.handler;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;

import com.talvedor.vms.android.BroadcastReceiverHelper;
import com.talvedor.vms.android.app.ContextImplHook;
import com.talvedor.vms.android.app.InnerReceiverHook;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.handler.pm.ReceiverInfo;
import com.talvedor.vms.helper.AppLog;

import java.util.List;

public class ReceiverDispatcher {
    private static final String TAG = "g";
    /**
     * After 8500 ms, TimeoutHandler finishes any pending result that is still outstanding.
     */
    private static final int TIMEOUT_MS = 8500;

    com.talvedor.app.context.HostContext appContext;
    AppProcess environment;
    private Handler receiverHandler;
    private TimeoutHandler timeoutHandler;

    public ReceiverDispatcher(com.talvedor.app.context.HostContext context, AppProcess environment) {
        this.appContext = context;
        this.environment = environment;
    }

    public void startReceiver(Application application, BroadcastReceiver.PendingResult pendingResult,
                    Intent intent, ComponentName componentName) {
        try {
            Context baseContext = application.getBaseContext();
            Context restrictedContext = ContextImplHook.getRestrictedContext(baseContext);
            BroadcastReceiver broadcastReceiver = (BroadcastReceiver) application.getClassLoader()
                            .loadClass(componentName.getClassName()).newInstance();
            BroadcastReceiverHelper.setPendingResult(broadcastReceiver, pendingResult);
            // Setting this lets extras holding the app's own Parcelable classes be unparcelled.
            intent.setExtrasClassLoader(baseContext.getClassLoader());
            if (intent.getComponent() == null) {
                intent.setComponent(componentName);
            }
            broadcastReceiver.onReceive(restrictedContext, intent);
            if (BroadcastReceiverHelper.getPendingResult(broadcastReceiver) != null) {
                finishReceiver(pendingResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("failed to start receiver " + componentName + ": " + e.toString(), e);
        }
    }

    public void registerReceivers(Application application, List<ReceiverInfo> receivers) {
        // Each call starts a new HandlerThread and replaces both handler fields. Each receiver is
        // registered once on its virtual action, plus once per declared filter.
        HandlerThread thread = new HandlerThread("BroadcastAnrThread");
        thread.start();
        receiverHandler = new Handler(appContext.getWorkLooper());
        timeoutHandler = new TimeoutHandler(thread.getLooper());

        for (ReceiverInfo componentInfo : receivers) {
            IntentFilter componentFilter = new IntentFilter(IntentPacket.toVirtualAction(appContext
                            .getHostPackage(), componentInfo.activityInfo.packageName, componentInfo.activityInfo.name));
            application.registerReceiver(new ReceiverProxy(componentInfo.activityInfo), componentFilter, null, receiverHandler);

            for (IntentFilter filter : componentInfo.filters) {
                application.registerReceiver(new ReceiverProxy(componentInfo.activityInfo), filter, null, receiverHandler);
            }
        }
    }

    /**
     * Synchronized, and it runs only once for a given interface: a receiver that is already a
     * proxy or is null is left as it is. The same interface object is returned.
     */
    public synchronized IInterface wrapReceiver(IInterface broadcastInterface) {
        BroadcastReceiver broadcastReceiver = InnerReceiverHook.getReceiver(broadcastInterface);
        if (broadcastReceiver != null && !(broadcastReceiver instanceof ReceiverProxy)) {
            InnerReceiverHook.setReceiver(broadcastInterface, new ReceiverProxy(broadcastReceiver));
        }
        return broadcastInterface;
    }

    public boolean finishReceiver(BroadcastReceiver.PendingResult pendingResult) {
        // Removing messages whose object is this pending result cancels the timeout armed in
        // startWithTimeout before the result is finished.
        timeoutHandler.removeMessages(0, pendingResult);
        pendingResult.finish();
        return true;
    }

    private boolean startWithTimeout(Intent intent, ComponentName componentName,
                    BroadcastReceiver.PendingResult pendingResult) {
        // The timeout is armed before the receiver runs, so a receiver that blocks or throws is
        // still finished when the timeout fires.
        Message message = new Message();
        message.obj = pendingResult;
        timeoutHandler.sendMessageDelayed(message, TIMEOUT_MS);
        startReceiver(environment.getApplication(), pendingResult, intent, componentName);
        return true;
    }

    /**
     * Works in one of two modes: a proxy built from ActivityInfo holds only a component to create
     * on each broadcast, and one built from a receiver holds only that receiver.
     */
    public class ReceiverProxy extends BroadcastReceiver {
        BroadcastReceiver receiver;
        private ComponentName component;

        public ReceiverProxy(ActivityInfo info) {
            component = IntentPacket.toComponentName(info);
        }

        public ReceiverProxy(BroadcastReceiver receiver) {
            this.receiver = receiver;
        }

        void dispatchAsync(Intent broadcastIntent) {
            // Broadcasts flagged as registered-only and the initial sticky broadcast are not
            // delivered to static receivers. If goAsync gives no result, nothing runs.
            if ((broadcastIntent.getFlags() & Intent.FLAG_RECEIVER_REGISTERED_ONLY) == 0
                    && !isInitialStickyBroadcast()) {
                BroadcastReceiver.PendingResult result = goAsync();
                if (result != null) {
                    if (!startWithTimeout(broadcastIntent, component, result)) {
                        result.finish();
                    }
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (environment.getApplication() != null) {
                    intent.setExtrasClassLoader(environment.getApplication().getClassLoader());
                }

                // A wrapped packet carries the real intent, with the virtual user id.
                // Packets for another user are dropped; user -1 means every user. An unwrapped
                // intent only has its action translated back.
                IntentPacket packet = IntentPacket.fromIntent(intent);
                if (packet.hasIntent()) {
                    if (packet.userId != -1 && packet.userId != appContext.getUserId()) {
                        return;
                    }
                    intent = packet.intent;
                    if (environment.getApplication() != null) {
                        intent.setExtrasClassLoader(environment.getApplication().getClassLoader());
                    }
                } else {
                    IntentPacket.unwrapIntentAction(intent);
                }

                if (receiver != null) {
                    // The proxy's own pending result is lent to the wrapped receiver during
                    // onReceive and finished as soon as it returns, unless the receiver took it
                    // with goAsync and finishes it itself.
                    BroadcastReceiver.PendingResult result = goAsync();
                    if (result != null) {
                        BroadcastReceiverHelper.setPendingResult(receiver, result);
                    }
                    receiver.onReceive(context, intent);
                    if (result != null && BroadcastReceiverHelper.getPendingResult(receiver) == result) {
                        result.finish();
                    }
                } else {
                    dispatchAsync(intent);
                }
            }
        }
    }

    private final class TimeoutHandler extends Handler {
        /**
         * Runs on the BroadcastAnrThread looper. Each message carries the pending result that
         * startWithTimeout armed.
         */
        TimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) message.obj;
            if (pendingResult != null) {
                AppLog.warnFormat(TAG, "Broadcast timeout, finish it.");
                pendingResult.finish();
            }
        }
    }
}
