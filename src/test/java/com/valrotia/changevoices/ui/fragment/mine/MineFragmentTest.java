/*
 * Checks the Mine tab of MainActivity with a started server. While logged out, it shows "未登录" with
 * no sex icon, and the login, collection and more-files entries all lead to LoginActivity. After a
 * user is stored under "user_info" and a cache file is written, a pause and resume refresh the
 * name and cache size. Cleaning cache is then tested twice, and each entry is checked to open its
 * own screen. Statics are reset before and after the test so the stored user does not leak into
 * other tests.
 */
package com.valrotia.changevoices.ui.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.ui.activity.CourseActivity;
import com.valrotia.changevoices.ui.activity.MainActivity;
import com.valrotia.changevoices.ui.activity.MyAudioActivity;
import com.valrotia.changevoices.ui.activity.SettingActivity;
import com.valrotia.changevoices.ui.activity.collection.MyCollectionActivity;
import com.valrotia.changevoices.ui.activity.login.LoginActivity;
import com.valrotia.changevoices.ui.activity.soundwarehouse.CustomAudioActivity;
import com.valrotia.changevoices.ui.activity.userinfo.UserInfoActivity;
import com.valrotia.changevoices.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Set inside the test. open, click and text all read from it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        // reset is both called from here and annotated @After, so it runs on both sides of the
        // test.
        reset();
    }

    @After
    public void reset() {
        TestUtil.resetStatics();
    }

    /** Taps a Mine entry and names the screen it opens. */
    private String open(int id) throws InterruptedException {
        click(id);
        // Each call takes the next started intent, so it only sees what this tap opened.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** The entries ignore a tap within 500 ms of the last one, and take one per main-looper turn. */
    private void click(int id) throws InterruptedException {
        // The sleep is real time and covers the entries' debounce window. Idling afterwards runs
        // what the last tap posted before the next tap.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUserAndCacheAndOpensEachEntry() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.rb_mine).performClick();
        assertEquals("未登录", text(R.id.tvName));
        assertEquals(View.GONE, main.findViewById(R.id.ivSex).getVisibility());
        assertEquals(LoginActivity.class.getName(), open(R.id.llLogin));
        assertEquals(LoginActivity.class.getName(), open(R.id.tvMyCollection));
        assertEquals(LoginActivity.class.getName(), open(R.id.tvMoreFile));

        // Logged in, with 1.5 MB of cache; both show once the screen comes back.
        LoginUserInfo user = new LoginUserInfo();
        user.setUser_id("10001");
        user.setUser_name("小明");
        user.setSex("1");
        SPUtils.getInstance().putEntityData("user_info", user);
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "pic.cache"))) {
            // 1536 × 1024 bytes is 1.5 × 1,048,576, which shows as "1.50". Any other file already
            // in the cache would change that figure.
            out.write(new byte[1536 * 1024]);
        }
        // The Mine tab reads the user and cache size again only when the screen comes back, so a
        // pause and resume are needed.
        controller.pause().resume();
        assertEquals("小明", text(R.id.tvName));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivEdit).getVisibility());
        assertEquals("1.50", text(R.id.tv_cache));

        click(R.id.llClean);
        assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", text(R.id.tv_cache));
        // A second clean finds an empty cache and shows the nothing-to-clean toast instead.
        click(R.id.llClean);
        assertEquals("暂无垃圾需要清理", ShadowToast.getTextOfLatestToast());

        // Once logged in, the same entries open their own screens instead of the login.
        assertEquals(UserInfoActivity.class.getName(), open(R.id.llLogin));
        assertEquals(MyAudioActivity.class.getName(), open(R.id.tvMyAudio));
        assertEquals(MyCollectionActivity.class.getName(), open(R.id.tvMyCollection));
        assertEquals(CustomAudioActivity.class.getName(), open(R.id.tvMoreFile));
        assertEquals(CourseActivity.class.getName(), open(R.id.llUsed));
        assertEquals(SettingActivity.class.getName(), open(R.id.llMoreSet));
    }
}
