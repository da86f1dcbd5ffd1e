/*
 * Re-sends a guest broadcast that reached the host through a PendingIntent. An explicit target
 * becomes a broadcast addressed by a virtual action that encodes the host package and the target's
 * package and class, while an implicit one keeps its own action wrapped by IntentPacket. The
 * original intent and its user ride along through wrapTargetIntent.
 */
package com.talvedor.app.component;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talvedor.app.context.HostContext;
import com.talvedor.vms.base.IntentPacket;

/**
 * Fired by a guest PendingIntent for a broadcast (wrapped by IntentPacket): sends the guest
 * broadcast under its virtual action, packed with its user, to the guest receivers.
 */
public class PendingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IntentPacket packet = IntentPacket.fromIntent(intent);
        if (!packet.hasIntent()) {
            return;
        }
        Intent target = packet.intent;
        // A copy is sent so that the target packed into it keeps its original component and
        // action.
        Intent broadcast = new Intent(target);
        ComponentName component = target.getComponent();
        if (component != null) {
            // The component is cleared so that delivery goes by the virtual action set next, not
            // to a named class.
            broadcast.setComponent(null);
            broadcast.setAction(IntentPacket.toVirtualAction(HostContext.getInstance().getHostPackage(),
                    component.getPackageName(), component.getClassName()));
        } else {
            IntentPacket.wrapIntentAction(broadcast);
        }
        IntentPacket.wrapTargetIntent(broadcast, target, target.getPackage(), packet.userId, 0);
        context.sendBroadcast(broadcast);
    }
}
