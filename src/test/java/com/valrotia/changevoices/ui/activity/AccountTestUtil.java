/*
 * Helpers for account and list tests. They sign accounts in at the test server and store or clear
 * the signed-in user in SPUtils under "user_info". They also lay out RecyclerViews so their rows
 * exist, and route downloads in-process. offline() and online() change the API address and drop
 * RetrofitClient's singleton, so the next getInstance() uses the new address.
 */
package com.valrotia.changevoices.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.net.RetrofitClient;
import com.valrotia.changevoices.utils.SPUtils;

import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.UUID;

/** Shared by the login, profile, packet and collection tests: accounts on the replacement server, lists, downloads. */
public final class AccountTestUtil {

    private AccountTestUtil() {
    }

    /** Signs a new account in at the server (as the login screen does) and stores it as the app's user. */
    public static LoginUserInfo newUser() {
        // A random UUID in the login id makes each call a new account; blockingFirst() waits for
        // the first response, so the user is ready when this returns.
        LoginUserInfo user = RetrofitClient.getInstance().getApi()
                .userLogin("test-" + UUID.randomUUID(), "qq", "测试账号", "", "1", "").blockingFirst().getData();
        // storedUser() and signedOut() use the same "user_info" key, so these three helpers stay
        // consistent only while the key matches.
        SPUtils.getInstance().putEntityData("user_info", user);
        return user;
    }

    /** No stored user. */
    public static void signedOut() {
        SPUtils.getInstance().putEntityData("user_info", null);
    }

    /** The app's stored user, null when signed out. */
    public static LoginUserInfo storedUser() {
        return SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
    }

    /** Lays the list out so that its rows exist as views. */
    public static RecyclerView layOut(RecyclerView list) {
        // Measures exactly 1080 by 4000 pixels and lays out at that size, so the RecyclerView
        // binds enough rows for the tests to find them as child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Downloads run here (TestUtil.bindDownloader), and the disk under the folder reports free space. */
    public static void runDownloads(String folder) throws ReflectiveOperationException {
        TestUtil.bindDownloader();
        // Registers 100000 blocks (total, free and available) for the folder, so free-space checks
        // on the download target pass.
        ShadowStatFs.registerStats(folder, 100000, 100000, 100000);
    }

    /** Requests go to a port where nothing listens (as with the network down), until online(). */
    public static void offline() throws IOException {
        // Binding to port 0 takes a free port; closing the socket at the end of the try leaves the
        // port with no listener, so requests to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("changevoices.api", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // Dropping the singleton forces the next getInstance() to read the "changevoices.api"
        // property just set.
        ReflectionHelpers.setStaticField(RetrofitClient.class, "instance", null);
    }

    /** Requests go to the replacement server again. */
    public static void online() throws IOException {
        TestUtil.startServer();
        ReflectionHelpers.setStaticField(RetrofitClient.class, "instance", null);
    }
}
