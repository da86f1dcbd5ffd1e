/*
 * Serves MainContract's model side with three requests: server time, the app update check and the
 * TTS display check. Each one goes straight to RetrofitClient's API and returns that Observable
 * unchanged, so the presenter decides scheduling and lifetime.
 */
package com.valrotia.changevoices.model;

import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.ServiceTimeBean;
import com.valrotia.changevoices.bean.TTSTypeInfo;
import com.valrotia.changevoices.bean.UpAppBean;
import com.valrotia.changevoices.contract.MainContract;
import com.valrotia.changevoices.net.RetrofitClient;

import io.reactivex.rxjava3.core.Observable;

public class MainModel implements MainContract.Model {
    @Override
    public Observable<BaseObjectBean<ServiceTimeBean>> getServiceTime() {
        return RetrofitClient.getInstance().getApi().getServiceTime();
    }

    @Override
    public Observable<BaseObjectBean<UpAppBean>> checkUpApp(String ext, int versioncode) {
        // ext and versioncode are passed through unchanged; SettingModel makes this identical
        // call.
        return RetrofitClient.getInstance().getApi().checkUpApp(ext, versioncode);
    }

    @Override
    public Observable<BaseObjectBean<TTSTypeInfo>> checkShowTTS() {
        return RetrofitClient.getInstance().getApi().checkShowTTS();
    }
}
