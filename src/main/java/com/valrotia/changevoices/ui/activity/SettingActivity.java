/*
 * Reads the installed version once in init, shows its name, and sends name and code to
 * SettingPresenter when the check-update text is tapped; the reply arrives in onCheckUpAppSuccess.
 * Unlike the start-up check on the main screen, a reply without an update is reported with a
 * toast, so a tap always gets an answer.
 */
package com.valrotia.changevoices.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.TextView;


import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseMvpActivity;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.UpAppBean;
import com.valrotia.changevoices.contract.SettingContract;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.presenter.SettingPresenter;
import com.valrotia.changevoices.utils.ToastUtil;

/**
 * Settings: shows the installed version and checks the server for a newer one.
 */
public class SettingActivity extends BaseMvpActivity<SettingPresenter> implements SettingContract.View {

    /**
     * If the package lookup fails, this stays empty and versionCode stays 0, and those values are
     * still sent with a check.
     */
    private String versionName = "";
    private int versionCode;

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SettingActivity", "no package info", e);
        }
        ((TextView) findViewById(R.id.tv_version)).setText(versionName);
        findViewById(R.id.titlebar_back).setOnClickListener(v -> finish());

        // Attached before the click listener can fire, since the lambda calls mPresenter.
        mPresenter = new SettingPresenter();
        mPresenter.attachView(this);
        findViewById(R.id.tv_check_update).setOnClickListener(v -> mPresenter.checkUpApp(versionName, versionCode));
    }

    @Override
    public void onCheckUpAppSuccess(BaseObjectBean<UpAppBean> info) {
        if (info.getRet() != 200) {
            onError(info.getMsg());
            return;
        }
        UpAppBean upApp = info.getData();
        // Missing data counts as no update, and the user is told the installed build is the
        // latest.
        if (upApp == null || !"1".equals(upApp.getIs_update())) {
            ToastUtil.showAppToast(this, getString(R.string.setting_latest));
            return;
        }
        DialogHelper.showUpAppDialog(this, upApp);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onError(String error) {
        // Server errors (ret other than 200) and request failures both end here; a null message is
        // only logged.
        Log.e("SettingActivity", "update check failed: " + error);
        if (error != null) {
            ToastUtil.showAppToast(this, error);
        }
    }
}
