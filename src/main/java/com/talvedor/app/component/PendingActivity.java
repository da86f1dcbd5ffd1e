/*
 * Trampoline activity: it unpacks the guest intent and user from its own launching intent and
 * hands them to BaseHook.launch. It finishes in every case, even when the packet holds no intent,
 * so it never stays on screen.
 */
package com.talvedor.app.component;

import android.app.Activity;
import android.os.Bundle;

import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.handler.BaseHook;

/**
 * Fired by a guest PendingIntent for an activity (wrapped by IntentPacket): starts the guest
 * activity for its user and finishes.
 */
public class PendingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentPacket packet = IntentPacket.fromIntent(getIntent());
        if (packet.hasIntent()) {
            BaseHook.launch(packet.intent, packet.userId);
        }
        finish();
    }
}
