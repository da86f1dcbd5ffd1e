/*
 * Shows the signed-in user's name, id, sex and avatar, read from the "user_info" entry in SPUtils,
 * and lets the user change sex, log out or cancel the account. The stored entry is read in
 * upUserInfo on init and again on every onResume, so the screen follows whatever is stored. Sex
 * changes and cancellation go through UserInfoPresenter, which calls back onEditSuccess or
 * onCancellationSuccess. Those callbacks rewrite or clear the stored entry, then refresh or close
 * the screen. The userInfo field from the latest read supplies the id and token for each request.
 */
package com.valrotia.changevoices.ui.activity.userinfo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseMvpActivity;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.bean.OperationInfo;
import com.valrotia.changevoices.dialog.CancelUserDialog;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.ui.activity.login.LoginActivity;
import com.valrotia.changevoices.utils.ImageLoadUtils;
import com.valrotia.changevoices.utils.SPUtils;
import com.valrotia.changevoices.utils.TimeUtils;
import com.valrotia.changevoices.utils.ToastUtil;

public class UserInfoActivity extends BaseMvpActivity<UserInfoPresenter> implements UserInfoContract.View {

    @BindView(R.id.titlebar_back)
    RelativeLayout titlebarBack;
    @BindView(R.id.rlbg)
    RelativeLayout rlbg;
    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_id)
    TextView tv_id;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(R.id.rlSex)
    RelativeLayout rlSex;
    /**
     * Snapshot of the stored entry from the most recent upUserInfo call; the request handlers read
     * its id and token, and onEditSuccess copies its fields.
     */
    private LoginUserInfo userInfo;
    /**
     * Static, so one value is shared by every instance of this screen; onEditSuccess writes
     * whatever it holds at response time into the stored entry.
     */
    public static String sex = "1";//1男生，其他为女生

    @Override
    protected int getContentView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void init() {
        // The presenter is created and attached before upUserInfo runs, so any later tap can call
        // mPresenter.
        mPresenter = new UserInfoPresenter();
        mPresenter.attachView(this);
        rlbg.setBackgroundResource(R.color.white);
        titlebarBack.setVisibility(View.VISIBLE);
        titlebarTitle.setText("个人信息");
        upUserInfo();
    }
    /**
     * Re-reads the stored entry on every call instead of reusing userInfo. With an entry, tv_sex
     * gets one label for exactly "1" and the other for any other value, such as "2". With null, it
     * opens LoginActivity without finishing this screen, so onResume reads again when the user
     * comes back.
     */
    private void upUserInfo(){
        userInfo = SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
        if (userInfo != null) {
            tv_nickname.setText(userInfo.getUser_name());
            tv_id.setText(userInfo.getUser_id());
            if (userInfo.getSex().equals("1")){
                tv_sex.setText("男");
            }else{
                tv_sex.setText("女");
            }
            ImageLoadUtils.loadCircleHead(this, userInfo.getAvatar(), ivHead);
        }else{
            startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        upUserInfo();
    }
    @OnClick({R.id.titlebar_back, R.id.rlSex, R.id.tv_loginout,R.id.tvCancellation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                // Each action runs only when TimeUtils.isClickAllowed() returns true.
                if (TimeUtils.isClickAllowed()) {
                    finish();
                }
                break;
            case R.id.rlSex:
                if (TimeUtils.isClickAllowed()) {
                    // Both dialog buttons send the same request, with key "sex" and the static sex
                    // value current at the click; nothing is sent while userInfo is null.
                    DialogHelper.ChangeSexDialog(UserInfoActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userInfo!=null) {
                                mPresenter.userEdit(userInfo.getUser_id(), userInfo.getToken(), "sex", sex);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userInfo!=null) {
                                mPresenter.userEdit(userInfo.getUser_id(), userInfo.getToken(), "sex", sex);
                            }
                        }
                    });
                }
                break;
            case R.id.tv_loginout:
                if (TimeUtils.isClickAllowed()) {
                    // The entry is cleared before finish, so any later upUserInfo read sees null
                    // and opens LoginActivity.
                    SPUtils.getInstance().putEntityData("user_info", null);
                    ToastUtil.showAppToast(UserInfoActivity.this,"已退出登录！");
                    finish();
                }
                break;
            case R.id.tvCancellation:
                if (TimeUtils.isClickAllowed()) {
                    // Only the first button sends the cancellation request; the second listener
                    // does nothing.
                    CancelUserDialog.show(UserInfoActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.userCancellation(userInfo.getUser_id(), userInfo.getToken());
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                }
                break;
        }
    }

    /**
     * Responses whose ret is not 200 are ignored. For 200 the server's desc is shown, and only
     * status "success" changes local state: a new LoginUserInfo gets the current sex plus user_id,
     * avatar, login_type, user_name and token copied from userInfo, is stored, and the views are
     * refreshed. Example: stored sex "1" and sex now "2" gives a saved entry with "2", and tv_sex
     * switches to the other label.
     */
    @Override
    public void onEditSuccess(BaseObjectBean<OperationInfo> bean) {
        if (bean.getRet() == 200) {
            ToastUtil.showAppToast(UserInfoActivity.this, bean.getData().getDesc());
            switch (bean.getData().getStatus()) {
                case "success"://成功
                    LoginUserInfo info=new LoginUserInfo();
                    info.setSex(sex);
                    info.setUser_id(userInfo.getUser_id());
                    info.setAvatar(userInfo.getAvatar());
                    info.setLogin_type(userInfo.getLogin_type());
                    info.setUser_name(userInfo.getUser_name());
                    info.setToken(userInfo.getToken());
                    SPUtils.getInstance().putEntityData("user_info", info);
                    upUserInfo();
                    break;
                case "fail"://失败
                    break;
            }
        }
    }

    /**
     * Same ret and status checks as onEditSuccess; on "success" the stored entry is cleared and
     * the screen closes, leaving the user logged out.
     */
    @Override
    public void onCancellationSuccess(BaseObjectBean<OperationInfo> bean) {
        if (bean.getRet() == 200) {
            ToastUtil.showAppToast(UserInfoActivity.this, bean.getData().getDesc());
            switch (bean.getData().getStatus()) {
                case "success"://成功
                    SPUtils.getInstance().putEntityData("user_info", null);
                    finish();
                    break;
                case "fail"://失败
                    break;
            }
        }
    }

    /**
     * The loading and error callbacks are empty, so this screen shows nothing while a request runs
     * or when it fails.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(String message) {

    }
}
