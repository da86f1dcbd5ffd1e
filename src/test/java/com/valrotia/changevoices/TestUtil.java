package com.valrotia.changevoices;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Shared by the tests: the replacement server, and waiting on the main looper. */
public final class TestUtil {

    private TestUtil() {
    }

    /** Starts the replacement server (once per sandbox) and points the app's client at it. */
    public static void startServer() throws IOException {
        System.setProperty("changevoices.api", ApiServer.start(0));
    }

    /** Runs the main looper until the condition holds (requests answer on io threads). */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
