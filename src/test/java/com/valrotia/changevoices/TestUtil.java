/*
 * Helpers for the Robolectric tests. They start the replacement API server and activities, pump
 * the main looper until a condition holds, put library statics back as a new process has them,
 * find views and rows, fake installed packages, and wire FileDownloader's service into the test
 * process. The test thread is the main looper's thread, so the waits idle the looper themselves:
 * if nothing idled it, no posted work would run.
 */
package com.valrotia.changevoices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.valrotia.changevoices.utils.SPUtils;
import com.valrotia.changevoices.ui.activity.SplashActivity;
import com.valrotia.changevoices.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import server.ApiServer;

/** Shared by the tests: the replacement server, and waiting on the main looper. */
public final class TestUtil {

    private TestUtil() {
    }

    /** Starts the replacement server (once per sandbox) and points the app's client at it. */
    public static void startServer() throws IOException {
        // Port 0 leaves the choice of port to ApiServer. The value it returns becomes the
        // changevoices.api system property.
        System.setProperty("changevoices.api", ApiServer.start(0));
    }

    /** Starts the manifest's launcher activity, as the device's launcher does. */
    public static Activity startLauncher() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest through the package manager, the same
        // way a device's launcher finds it.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, postCreate, resume and visible, so the
        // returned activity is fully shown.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The next activity the app started, past the host app's launcher that the engine brings up
     * when a stub process fails to start (ProcessManager's second try; every one fails here).
     */
    public static Intent nextStarted() {
        Intent next;
        do {
            // Intents that name SplashActivity are skipped. The loop ends at the first other
            // intent, at an intent with no component, or at null once the queue is empty.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() != null
                && SplashActivity.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** A click that the screens' throttle lets through (TimeUtils keeps the last click time, static). */
    public static void click(View view) {
        // With the last click time at 0, the throttle sees a long gap since the previous click and
        // lets this one through.
        ReflectionHelpers.setStaticField(TimeUtils.class, "lastClickTime", 0L);
        view.performClick();
        // Idling runs the work that the click posted before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests answer on io threads). */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            // The looper is idled before each check, so results posted from io threads are seen.
            // The worst case is 600 checks with 50 ms sleeps between them, roughly 30 seconds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is set again, and the wait gives up by returning false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * await with the main looper's clock moving on (downloads and the refresh layout answer
     * through delayed messages).
     */
    public static boolean awaitWithTime(BooleanSupplier condition) {
        return await(() -> {
            // Each check moves the looper clock on 100 ms, so over all 600 tries up to 60
            // simulated seconds of delayed messages can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * The preferences singleton (its user), ButterKnife's click switch and the default EventBus,
     * as a new process has them.
     */
    public static void resetStatics() {
        ReflectionHelpers.setStaticField(SPUtils.class, "instance", null);
        // Its main-thread poster stays blocked once a finished test's event is dropped from the looper.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Re-enabled by a post to the main looper, which a finished test may have dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** The list's row whose view textId shows text. */
    public static View row(RecyclerView list, int textId, String text) {
        // Only rows currently laid out as children are searched. Every row must hold a TextView
        // under textId.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A package with a launcher activity, standing for an installed client app. */
    public static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Launcher";
        // The resolve info answers the launcher query for this package only. Its activity name is
        // made from the package name and points to no real class.
        shadowOf(pm).addResolveInfoForIntent(launch, resolve);
    }

    /** The first view of the type under root (a TextView: showing text, unless text is null). */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // The search is depth-first, parent before children. When text is non-null the view is
        // cast to TextView, so type must then be a TextView type.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets FileDownloader's service answer binds here: the client gets the real service's binder
     * (one process in a test). Making the service hands it the snapshot flow that the client's
     * gate reads; FileDownloader's statics outlive a test, so the flow goes back to the gate.
     */
    public static void bindDownloader() throws ReflectiveOperationException {
        // The receiver is read before the service is built, because building the service replaces
        // it with the service's own flow.
        Field receiver = MessageSnapshotFlow.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        MessageSnapshotFlow.MessageReceiver gate = (MessageSnapshotFlow.MessageReceiver) receiver.get(MessageSnapshotFlow.getImpl());
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Where no receiver existed before, the one set by the service stays.
        if (gate != null) {
            MessageSnapshotFlow.getImpl().setReceiver(gate);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Binding to this component now hands the client the service's own binder, in the same
        // process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
    }
}
