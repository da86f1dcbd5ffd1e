/*
 * Runs the social-login screen. The user ticks the agreement checkbox, then taps QQ or WeChat, and
 * UMLoginHelper runs that platform's authorization and calls back into this activity. The returned
 * profile goes to LoginPresenter, and the server reply comes back through onLoginSuccess, which
 * stores the user data and closes the screen. Two text links open the agreement and privacy pages
 * in CommonWebActivity. init must run before any click or callback, because it creates the
 * presenter and the helper those paths use.
 */
package com.valrotia.changevoices.ui.activity.login;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseMvpActivity;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.ui.activity.CommonWebActivity;
import com.valrotia.changevoices.utils.AppUtils;
import com.valrotia.changevoices.utils.SPUtils;
import com.valrotia.changevoices.utils.TimeUtils;
import com.valrotia.changevoices.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import login.UMLoginHelper;
import login.UMLoginInfo;

public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.View, UMLoginHelper.OnLoginUIListener {

    @BindView(R.id.cb_choose)
    CheckBox cbChoose;

    private UMLoginHelper umLoginHelper;

    /**
     * Mirrors the checkbox and is set only by the listener in init. It starts false, so both login
     * buttons refuse to start until the user ticks the box.
     */
    private boolean isRead;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        mPresenter = new LoginPresenter();
        // Attaching is required because LoginPresenter.userLogin returns without sending anything
        // when no view is attached.
        mPresenter.attachView(this);

        umLoginHelper = new UMLoginHelper(this);
        // The helper owns this loading dialog. The authorization error and cancel callbacks below
        // dismiss it through setDialogDismiss.
        umLoginHelper.setDialog(DialogHelper.createLoadingDialog(this, "登录中,请稍候~"));
        umLoginHelper.setOnLoginUIListener(this);

        cbChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRead = isChecked;
            }
        });
    }

    @OnClick({R.id.ivBack, R.id.ivLoginQQ, R.id.ivLoginWX, R.id.tv_yszc, R.id.tv_yhxy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivLoginQQ:
                // When isClickAllowed returns false, the tap is silently ignored with no toast.
                // This check adds to the debouncing the binding class already applies.
                if (TimeUtils.isClickAllowed()) {
                    if (isRead) {
                        // The QQ client must be installed before authorization is attempted;
                        // otherwise only a toast is shown.
                        if (AppUtils.isQQClientAvailable(this)) {
                            umLoginHelper.login(SHARE_MEDIA.QQ);
                        } else {
                            ToastUtil.showToast(this, "您还没有安装QQ，请先安装QQ客户端");
                        }

                    } else {
                        ToastUtil.showToast(this, "请阅读并勾选选中框");
                    }
                }
                break;
            case R.id.ivLoginWX:
                if (TimeUtils.isClickAllowed()) {
                    if (isRead) {
                        if (AppUtils.isWeixinAvilible(this)) {
                            umLoginHelper.login(SHARE_MEDIA.WEIXIN);
                        } else {
                            ToastUtil.showToast(this, "您还没有安装微信，请先安装微信客户端");
                        }
                    } else {
                        ToastUtil.showToast(this, "请阅读并勾选选中框");
                    }
                }
                break;
            case R.id.tv_yhxy:
                if (TimeUtils.isClickAllowed()) {
                    // The app name from resources is appended as a query parameter, so the page
                    // served depends on R.string.app_name.
                    startActivity(new Intent(this, CommonWebActivity.class)
                            .putExtra("commonweb_url", "http://www.app-site.example/index.php?service=App.Yinsi.Agreement&appname=" + getResources().getString(R.string.app_name))
                            .putExtra("commonweb_title", "用户协议"));
                }
                break;
            case R.id.tv_yszc:
                if (TimeUtils.isClickAllowed()) {
                    startActivity(new Intent(this, CommonWebActivity.class)
                            .putExtra("commonweb_url", "http://www.app-site.example/index.php?service=App.Yinsi.Explain&appname=" + getResources().getString(R.string.app_name))
                            .putExtra("commonweb_title", "隐私政策"));
                }
                break;
        }
    }

    @Override
    public void onOauthVerifyComplete(String platform, UMLoginInfo mLoginInfo) {
        // The gender value and the type value are passed as Strings because the contract's sex and
        // type parameters are Strings, for example gender value 1 becomes "1".
        mPresenter.userLogin(mLoginInfo.openid, mLoginInfo.getType().value(), mLoginInfo.screen_name, mLoginInfo.profile_image_url, mLoginInfo.gender.value() + "", mLoginInfo.unionid);
    }

    @Override
    public void onOauthVerifyError(String message) {
        // Guards the case where a callback arrives before init has created the helper.
        if (umLoginHelper != null) {
            umLoginHelper.setDialogDismiss();
        }
        ToastUtil.showToast(this, "授权失败：" + message);
    }

    @Override
    public void onOauthVerifyCancel() {
        if (umLoginHelper != null) {
            umLoginHelper.setDialogDismiss();
        }
        ToastUtil.showToast(this, "取消授权");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the helper so it can receive the outcome of the authorization
        // screen it launched.
        umLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty, so the presenter's showLoading and hideLoading calls around the request have no
     * visible effect on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(String errMsg) {
        // The presenter's error message is discarded, and the same generic toast is shown for
        // every failure.
        ToastUtil.showToast(this, "登录失败");
    }

    @Override
    public void onLoginSuccess(BaseObjectBean<LoginUserInfo> loginUserInfo) {
        Log.e("zzzz", "login ==  " + loginUserInfo.getData());
        // A completed request is not enough: only ret 200 counts as success. Any other ret shows
        // the failure toast and keeps the screen open. On success the data is saved under
        // "user_info" before the activity finishes.
        if (loginUserInfo.getRet() == 200) {
            ToastUtil.showToast(LoginActivity.this, "登录成功");
            SPUtils.getInstance().putEntityData("user_info", loginUserInfo.getData());
            finish();
        } else {
            ToastUtil.showToast(LoginActivity.this, "登录失败");
        }
    }
}
