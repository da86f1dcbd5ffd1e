/*
 * Tests the profile screen against the test server, with each test starting signed out.
 * AccountTestUtil.newUser signs a user in before the screen is built, and storedUser reads back
 * what the app keeps. Assertions therefore cover both what the screen shows and what is stored.
 * Clicks go through TestUtil.click, and awaits cover replies that come back from the server later.
 */
package com.valrotia.changevoices.ui.activity.userinfo;

import static com.valrotia.changevoices.TestUtil.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.net.RetrofitClient;
import com.valrotia.changevoices.ui.activity.AccountTestUtil;
import com.valrotia.changevoices.ui.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        // Signed out first, so a test that needs a user must call newUser before building the
        // screen.
        AccountTestUtil.signedOut();
    }

    private static String text(UserInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutAUserItOpensLogin() {
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // With nobody signed in, the screen starts login during setup.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheUserAndChangesTheSex() {
        LoginUserInfo user = AccountTestUtil.newUser();
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("测试账号", text(screen, R.id.tv_nickname));
        assertEquals(user.getUser_id(), text(screen, R.id.tv_id));
        assertEquals("男", text(screen, R.id.tv_sex));
        ImageView head = screen.findViewById(R.id.ivHead);
        // The avatar loads asynchronously, so it is awaited with awaitWithTime instead of being
        // checked at once.
        assertTrue(TestUtil.awaitWithTime(() -> head.getDrawable() != null));

        click(screen.findViewById(R.id.rlSex));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tv_second in the sex dialog is the choice stored as "2". The token must survive the edit
        // unchanged.
        click(dialog.findViewById(R.id.tv_second));
        assertTrue(TestUtil.await(() -> "女".equals(text(screen, R.id.tv_sex))));
        assertEquals("2", AccountTestUtil.storedUser().getSex());
        assertEquals(user.getToken(), AccountTestUtil.storedUser().getToken());
    }

    @Test
    public void editAnsweredFailKeepsTheUser() {
        LoginUserInfo user = AccountTestUtil.newUser();
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // A presenter is attached by hand so the edit can be sent for a field the screen offers no
        // way to change.
        UserInfoPresenter presenter = new UserInfoPresenter();
        presenter.attachView(screen);
        // The server refuses a change to user_id. The stored user keeps its id and the sex "1" it
        // had from newUser.
        presenter.userEdit(user.getUser_id(), user.getToken(), "user_id", "1");
        assertTrue(TestUtil.await(() -> "不能修改user_id".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(user.getUser_id(), AccountTestUtil.storedUser().getUser_id());
        assertEquals("1", AccountTestUtil.storedUser().getSex());
    }

    @Test
    public void logOutForgetsTheUser() {
        AccountTestUtil.newUser();
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Logout clears the stored user and finishes without any await.
        click(screen.findViewById(R.id.tv_loginout));
        assertNull(AccountTestUtil.storedUser());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void removingTheAccountWaitsThenDeletesItAtTheServer() {
        LoginUserInfo user = AccountTestUtil.newUser();
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(screen.findViewById(R.id.tvCancellation));
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_account);
        // The label is read only after three seconds of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("确认注销", confirm.getText().toString());
        click(confirm);

        // Finishing follows the server's reply, so it is awaited.
        assertTrue(TestUtil.await(screen::isFinishing));
        assertNull(AccountTestUtil.storedUser());
        // The server no longer knows the account's token.
        assertEquals(401, RetrofitClient.getInstance().getApi().getCollection(user.getUser_id(), user.getToken()).blockingFirst().getRet());
    }
}
