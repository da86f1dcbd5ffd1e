package com.valrotia.changevoices.application;

import android.app.Application;

import com.android.ad.AdUtil;
import com.android.ad.base.AdConfig;
import com.liulishuo.filedownloader.FileDownloader;
import com.valrotia.changevoices.R;

/**
 * The application: keeps the instance that the app's static helpers reach it through, and gives
 * the ads module its ids (res/values/config.xml).
 */
public class App extends Application implements AdConfig {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Application getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileDownloader.setup(this);
        AdUtil.initAd(this, this, AdUtil.getAdCode());
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getCsjAdId() {
        return getString(R.string.csj_app_id);
    }

    @Override
    public String getCsjAdName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getGdtAdId() {
        return getString(R.string.gdt_app_id);
    }
}
