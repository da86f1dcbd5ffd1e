/*
 * Trampoline for guest-app launcher shortcuts: ShortCutHelp reads the launching intent and starts
 * the app, then the proxy finishes at once so it never shows.
 */
package com.talvedor.app.component;

import android.app.Activity;
import android.os.Bundle;

import com.talvedor.ShortCutHelp;

/**
 * Opened by a launcher shortcut of a guest app (action "<host>.docker.action.shortcut"): starts
 * the guest app for its user and finishes.
 */
public class ShortcutProxy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ShortCutHelp(getIntent()).launcherApp(this);
        finish();
    }
}
