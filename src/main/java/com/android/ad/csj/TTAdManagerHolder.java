/*
 * Keeps the app id, app name and compliance flag in static fields, and initializes the TTAdSdk at
 * most once per process. The four-argument init stores the values and then initializes. get
 * initializes on demand and returns the SDK's manager. If get runs before the four-argument init,
 * adId and name are still null and compliance is 0, as Java defaults static fields that way.
 */
package com.android.ad.csj;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Init sdk util
 */
public class TTAdManagerHolder {

    /**
     * Becomes true the first time doInit runs and is never reset. A later call to init with other
     * values stores them but does not initialize the SDK again.
     */
    private static boolean sInit;

    private static String adId;
    private static String name;

    private static int compliance;




    public static void init(Context context, String adId, String name, int compliance) {
        // The fields are assigned before doInit because buildConfig and buildComplianceConfig read
        // them.
        TTAdManagerHolder.adId = adId;
        TTAdManagerHolder.name = name;
        TTAdManagerHolder.compliance = compliance;
        doInit(context);
    }

    public static TTAdManager get(Context context) {
        // The loop body runs at most once, because doInit sets sInit to true before returning.
        while (!sInit) {
            Log.e("debug", "TTAdManagerHolder wait for init");
            init(context);
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        doInit(context);
    }

    private static void doInit(Context context) {
        if (!sInit) {
            // compliance 0 selects buildConfig; any other value selects buildComplianceConfig. The two
            // configs differ only in the set passed to directDownloadNetworkType.
            if (compliance == 0) {
                // Both the success and fail callbacks are empty, so an init failure is not
                // reported, and sInit still becomes true below.
                TTAdSdk.init(context, buildConfig(), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void fail(int code, String msg) {

                    }
                });
            } else {
                TTAdSdk.init(context, buildComplianceConfig(), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void fail(int code, String msg) {

                    }
                });
            }

            // The flag is set right after TTAdSdk.init is called, not in its success callback.
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(adId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(name)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(true) //可以通过日志排查问题
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build();
    }

    private static TTAdConfig buildComplianceConfig() {
        return new TTAdConfig.Builder()
                .appId(adId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(name)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(true) //可以通过日志排查问题
                .directDownloadNetworkType(1) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build();
    }


}
