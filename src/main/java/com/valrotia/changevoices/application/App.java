package com.valrotia.changevoices.application;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * The application: keeps the instance that the app's static helpers reach it through.
 */
public class App extends Application {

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
    }
}
