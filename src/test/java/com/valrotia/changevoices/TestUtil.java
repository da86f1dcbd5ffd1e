package com.valrotia.changevoices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.valrotia.changevoices.utils.TimeUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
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

    /** A click that the screens' throttle lets through (TimeUtils keeps the last click time, static). */
    public static void click(View view) {
        try {
            Field last = TimeUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * Lets FileDownloader's service answer binds here: the client gets the real service's binder
     * (one process in a test). Making the service hands it the snapshot flow that the client's
     * gate reads; FileDownloader's statics outlive a test, so the flow goes back to the gate.
     */
    public static void bindDownloader() throws ReflectiveOperationException {
        Field receiver = MessageSnapshotFlow.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        MessageSnapshotFlow.MessageReceiver gate = (MessageSnapshotFlow.MessageReceiver) receiver.get(MessageSnapshotFlow.getImpl());
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        if (gate != null) {
            MessageSnapshotFlow.getImpl().setReceiver(gate);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
    }
}
