/*
 * Starts the engine in attachBaseContext, before any provider is made: it initialises HostContext,
 * sets the primary ABI, bootstraps with this package name, then starts the host under the current
 * process name. onCreate then sets the static instance, sets up FileDownloader and passes the
 * Application on to HostContext.startHostApplication. The AdConfig getters read string resources,
 * and initHostAppliction, from ApplicationLisener, hands them to AdUtil.
 */
package com.valrotia.changevoices.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.android.ad.AdUtil;
import com.android.ad.base.AdConfig;
import com.liulishuo.filedownloader.FileDownloader;
import com.talvedor.ApplicationConfig;
import com.talvedor.ApplicationLisener;
import com.talvedor.app.context.HostContext;
import com.talvedor.vms.android.ActivityThreadHelper;
import com.valrotia.changevoices.R;

/**
 * The application: keeps the instance that the app's static helpers reach it through, and gives
 * the ads module its ids (res/values/config.xml), and starts the engine (com.talvedor) in each of
 * its processes. There is no plugin APK: the host's own package stands for it, so every guest runs
 * in the host's stub processes.
 */
public class App extends Application implements AdConfig, ApplicationLisener {

    /**
     * Set only in onCreate, so getInstance and getApplication return null during attachBaseContext
     * and provider creation. Config's static icon path dereferences it, so Config must not be
     * loaded before onCreate.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Application getApplication() {
        return instance;
    }

    /**
     * The engine's providers (core, stub slots, helper) ask HostContext for the engine, and
     * providers are made before onCreate, so the engine starts here.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        HostContext host = HostContext.init(base);
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the device's preferred ABI.
        HostContext.setPrimaryAbi(Build.SUPPORTED_ABIS[0]);
        try {
            // A bootstrap failure is only printed; startHost below still runs afterwards.
            host.bootstrap(new ApplicationConfig(base.getPackageName(), null));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The current process's name is passed, so the same code path serves every process this
        // application runs in.
        host.startHost(ActivityThreadHelper.getProcessName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileDownloader.setup(this);
        // This runs after instance is assigned, so App.getInstance already returns this object for
        // anything this call starts.
        HostContext.getInstance().startHostApplication(this);
    }

    /**
     * The host app's own start, in its main process only.
     */
    @Override
    public void initHostAppliction() {
        // This object is passed both as the Context and as the AdConfig that AdUtil reads its ids
        // from.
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

    /**
     * The ad name for Csj reuses the app_name resource, the same value getAppName returns.
     */
    @Override
    public String getCsjAdName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getGdtAdId() {
        return getString(R.string.gdt_app_id);
    }
}
