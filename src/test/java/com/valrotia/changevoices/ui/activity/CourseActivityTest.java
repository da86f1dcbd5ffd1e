/*
 * Follows the tutorial row of CourseActivity into CommonWebActivity and checks what the web screen
 * does. It loads the guide URL with JavaScript on and tracks page progress. It shows a no-network
 * panel when there is no connection, and closes through a JS bridge. A page-triggered download is
 * served by a local HTTP server, confirmed by the user, and then leads through the unknown-sources
 * settings to an install intent. openGuidePage() builds the web screen from the intent that
 * CourseActivity started.
 */
package com.valrotia.changevoices.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    @Before
    public void setUp() throws Exception {
        // ButterKnife takes clicks again after a main-looper post, which a finished test may drop.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Waits 500 ms before the tap because of the click throttle; after the tap, the started intent
     * must target CommonWebActivity, and that same intent builds the web screen.
     */
    private CommonWebActivity openGuidePage() throws InterruptedException {
        // The rows ignore a tap within 500 ms of the last accepted one (TimeUtils.isClickAllowed).
        Thread.sleep(500);
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
        assertEquals("使用教程", ((android.widget.TextView) course.findViewById(R.id.titlebar_title)).getText().toString());
        course.findViewById(R.id.rlNovoice).performClick();
        Intent next = shadowOf(course).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CommonWebActivity.class, next).setup().get();
    }

    @Test
    public void tutorialRowOpensThePageWithBridgeAndProgress() throws Exception {
        CommonWebActivity web = openGuidePage();
        WebView webView = web.findViewById(R.id.wb_url);
        ShadowWebView shadowWeb = shadowOf(webView);
        assertEquals("http://www.app-docs.example/?s=App.Document.guide", shadowWeb.getLastLoadedUrl());
        // The bridge tested below only works with JavaScript on, so this check guards it.
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        ProgressBar progress = web.findViewById(R.id.pb_progress);
        // The chrome client's progress callback drives the bar: at 40 the bar shows 40 and is
        // visible, and at 100 it is hidden.
        shadowWeb.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowWeb.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // The page closes the screen through the JS bridge.
        ((CommonWebActivity.JavaScriptInterface) shadowWeb.getJavascriptInterface("JsInterface")).finishActivity();
        assertTrue(web.isFinishing());
    }

    @Test
    public void withoutNetworkThePanelShows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline; this is set before
        // the screen is built, so the check in onCreate sees it.
        shadowOf(cm).setActiveNetworkInfo(null);
        CommonWebActivity web = openGuidePage();
        assertEquals(View.VISIBLE, web.findViewById(R.id.rl_notnet).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.rl_have_net).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.ll_check_net).getVisibility());
        // ll_check_net is hidden at first and appears only after 1500 ms on the main looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, web.findViewById(R.id.ll_check_net).getVisibility());
    }

    @Test
    public void pageDownloadEndsInTheInstallIntent() throws Exception {
        // Only the length of these bytes is checked at the end; they are never parsed as a
        // package.
        byte[] apk = "not really an apk".getBytes("UTF-8");
        // Port 0 gives a free local port; the handler replies with the APK content type and the
        // exact length of the bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The downloader's service answers the bind in-process.
            TestUtil.bindDownloader();
            CommonWebActivity web = openGuidePage();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            // Calls the WebView's download listener as the page would, with the local URL, the APK
            // MIME type and the content length.
            shadowOf((WebView) web.findViewById(R.id.wb_url)).getDownloadListener()
                    .onDownloadStart(url, "", "", "application/vnd.android.package-archive", apk.length);
            // The default test network is mobile data: the download waits for the user's yes.
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // The downloader hands its callbacks to the main thread at intervals: let the clock run.
            assertTrue(TestUtil.awaitWithTime(() -> shadowOf(web).peekNextStartedActivity() != null));
            // Installing from unknown sources is not allowed yet: its settings open first.
            Intent settings = shadowOf(web).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            // Install permission is granted first, then the settings screen returns
            // RESULT_CANCELED; the next started activity is expected to be the install, so the
            // screen checks the permission again rather than the result code.
            shadowOf(web).receiveResult(settings, Activity.RESULT_CANCELED, null);
            Intent install = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
            // The install intent points at a content URI from a FileProvider under its "external"
            // path, not at a file URI.
            assertEquals("content://com.xrkj.calendar.fileprovider/external/app.apk", install.getData().toString());
            File saved = new File(Environment.getExternalStorageDirectory(), "app.apk");
            // The saved file's size equals the served bytes, so the download completed in full.
            assertEquals(apk.length, saved.length());
        } finally {
            // Stops the HTTP server in finally, so a failed assertion does not leave it holding
            // its port.
            server.stop(0);
        }
    }
}
