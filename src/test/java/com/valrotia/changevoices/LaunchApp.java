/*
 * Starts the server and the launcher activity, then waits for the activity that the launcher
 * starts next. If one comes, it starts that screen and lets it settle for two seconds; if none
 * comes, it keeps the launcher. It then draws the chosen activity's decor view to a PNG.
 */
package com.valrotia.changevoices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not part of the suite (surefire excludes it). Starts the app: the replacement server in
 * stubs/server, then the manifest's launcher activity under Robolectric, follows it to the screen
 * it reaches and writes a screenshot of that screen.
 *   mvn -q test -Dtest=LaunchApp [-Dscreenshot=path.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void start() throws Exception {
        TestUtil.startServer();
        Activity activity = TestUtil.startLauncher();
        Intent[] next = new Intent[1];
        // await gives up after 600 tries of 50 ms, about 30 seconds. In that case the screenshot
        // is of the launcher itself.
        if (TestUtil.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null)) {
            Activity reached = TestUtil.start(next[0]);
            // Two seconds for the screen's first requests to answer.
            long settled = System.currentTimeMillis() + 2000;
            // await serves as a sleep that keeps the main looper running, so answers that arrive
            // meanwhile reach the screen.
            TestUtil.await(() -> System.currentTimeMillis() > settled);
            screenshot(reached);
        } else {
            screenshot(activity);
        }
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The qualifiers give 360x640 dp at xhdpi, a density of 2, so the bitmap is 720x1280
        // pixels. Native graphics mode makes the draw produce real pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The screenshot system property chooses the file, with target/app.png as the default. A
        // relative path is resolved against the working directory.
        File out = new File(System.getProperty("screenshot", "target/app.png")).getAbsoluteFile();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Started " + activity.getClass().getName() + "; screenshot: " + out);
    }
}
