/*
 * Asks SplashPresenter whether the splash ad position should show, sending the app id, position
 * and channel from resources plus the installed version code. Every outcome ends in goMain. A
 * request error, a non-200 reply, missing data or is_show other than "1" go straight on. A shown
 * ad goes on when it fails or ends.
 */
package com.valrotia.changevoices.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;

import com.android.ad.AdKey;
import com.android.ad.AdUtil;
import com.android.ad.base.AdResult;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseMvpActivity;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AppAdInfo;
import com.valrotia.changevoices.contract.SplashContract;
import com.valrotia.changevoices.presenter.SplashPresenter;

/**
 * Start screen: asks the ad service for the splash position, shows the splash ad when asked, then
 * goes on to the main screen.
 */
public class SplashActivity extends BaseMvpActivity<SplashPresenter> implements SplashContract.View {

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void init() {
        mPresenter = new SplashPresenter();
        mPresenter.attachView(this);
        mPresenter.requestAd(getResources().getInteger(R.integer.ad_app_id),
                getResources().getInteger(R.integer.ad_position_splash),
                getString(R.string.channel), getVersionCode(), "", 0);
    }

    /**
     * Returns 0 when the package lookup fails, so the ad request still goes out.
     */
    private int getVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * When the ad position asks for it, the splash ad shows first; its failure or end leads on.
     */
    @Override
    public void onRequestAdSuccess(BaseObjectBean<AppAdInfo> info) {
        if (info.getRet() != 200 || info.getData() == null || !"1".equals(info.getData().getIs_show())) {
            goMain();
            return;
        }
        LinearLayout llSplashAd = findViewById(R.id.ll_splash_ad);
        AdUtil.get().showCsjSplashAd(this, llSplashAd, new AdKey().setSplashId(getString(R.string.csj_splash_id)).getMap(), adStatus -> {
            // Other ad statuses are ignored, so the screen stays on the ad until it fails or ends.
            if (adStatus.getAdResult() == AdResult.failed || adStatus.getAdResult() == AdResult.end) {
                goMain();
            }
        });
    }

    /**
     * finish removes the splash from the back stack, so pressing back on the main screen leaves
     * the app instead of returning here.
     */
    private void goMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onError(String error) {
        // A failed ad request must not hold the user on the splash, so it too leads on.
        goMain();
    }
}
