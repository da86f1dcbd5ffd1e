/*
 * Tests the login screen. The agreement box gates the QQ and WeChat buttons. A successful platform
 * login stores the server's user and finishes the screen, while failures show a toast and keep the
 * screen open. setUp clears the stored account before building the activity, so storedUser stays
 * null unless a login wrote it. Two tests bypass the buttons and call LoginPresenter or the view
 * callback onLoginSuccess directly to reach the failure paths.
 */
package com.valrotia.changevoices.ui.activity.login;

import static com.valrotia.changevoices.TestUtil.click;
import static com.valrotia.changevoices.TestUtil.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.ui.activity.AccountTestUtil;
import com.valrotia.changevoices.ui.activity.CommonWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        AccountTestUtil.signedOut();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void withoutTheAgreementTickedNothingStarts() {
        // The client is installed, so the unticked box is the only thing that stops the login.
        installApp("com.tencent.mobileqq");
        click(login.findViewById(R.id.ivLoginQQ));
        assertEquals("请阅读并勾选选中框", ShadowToast.getTextOfLatestToast());
        assertNull(AccountTestUtil.storedUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void qqLoginStoresTheServersUserAndCloses() {
        installApp("com.tencent.mobileqq");
        // A click ticks the box. The WeChat test sets it directly instead, with the same effect.
        click(login.findViewById(R.id.cb_choose));
        click(login.findViewById(R.id.ivLoginQQ));

        // The login is asynchronous, so the test waits for the screen to finish before reading the
        // toast and the stored user.
        assertTrue(TestUtil.await(login::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The platform's name and sex (男) went to the server, which made the account from them.
        LoginUserInfo user = AccountTestUtil.storedUser();
        assertEquals("qq", user.getLogin_type());
        assertEquals("本机QQ用户", user.getUser_name());
        assertEquals("1", user.getSex());
        // Any non-empty token passes, since its value is whatever the server issued.
        assertTrue(user.getToken().length() > 0);
    }

    @Test
    public void weChatLoginNeedsItsClient() {
        ((CheckBox) login.findViewById(R.id.cb_choose)).setChecked(true);
        click(login.findViewById(R.id.ivLoginWX));
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        // The same screen is reused. After the client is installed, a second tap logs in and
        // stores weixin as the login type.
        installApp("com.tencent.mm");
        click(login.findViewById(R.id.ivLoginWX));
        assertTrue(TestUtil.await(login::isFinishing));
        assertEquals("weixin", AccountTestUtil.storedUser().getLogin_type());
    }

    @Test
    public void failedLoginAnswerKeepsTheScreen() {
        // An answer other than ret 200 (the server refuses a login without openid).
        LoginPresenter presenter = new LoginPresenter();
        presenter.attachView(login);
        // The empty first argument is the missing openid. The next test passes "openid-1" in the
        // same place.
        presenter.userLogin("", "qq", "x", "", "1", "");
        assertTrue(TestUtil.await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(AccountTestUtil.storedUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aLoginThatFailsOrBringsNoUserSaysSo() throws Exception {
        LoginPresenter presenter = new LoginPresenter();
        presenter.attachView(login);
        // Offline, the request fails outright and must give the same toast as a refused answer.
        // online is restored in finally.
        AccountTestUtil.offline();
        try {
            presenter.userLogin("openid-1", "qq", "x", "", "1", "");
            assertTrue(TestUtil.await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            AccountTestUtil.online();
        }

        // Reset, so the next assertion sees only the toast from the direct callback.
        ShadowToast.reset();
        // An answer with ret 400 and no user still arrives through the success callback. The view
        // must treat it as a failure, store nothing and stay open.
        login.onLoginSuccess(new Gson().fromJson("{\"ret\":400,\"msg\":\"refused\"}",
                new TypeToken<BaseObjectBean<LoginUserInfo>>() { }.getType()));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(AccountTestUtil.storedUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheWebPage() {
        // Each link starts CommonWebActivity with a title extra and a URL extra. Only a fragment
        // of the URL is checked, so the server address may vary.
        click(login.findViewById(R.id.tv_yhxy));
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("commonweb_title"));
        assertTrue(agreement.getStringExtra("commonweb_url").contains("App.Yinsi.Agreement"));

        click(login.findViewById(R.id.tv_yszc));
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals("隐私政策", privacy.getStringExtra("commonweb_title"));
        assertTrue(privacy.getStringExtra("commonweb_url").contains("App.Yinsi.Explain"));
    }
}
