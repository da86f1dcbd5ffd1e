/*
 * Declares the MVP pieces for the main screen's three requests: update check, server time and TTS
 * type. Each Presenter method starts the request. The matching Model method returns an Observable
 * of BaseObjectBean, and the View gets it through the on...Success callback with the same topic,
 * or through onError.
 */
package com.valrotia.changevoices.contract;

import com.valrotia.changevoices.base.IBaseView;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.ServiceTimeBean;
import com.valrotia.changevoices.bean.TTSTypeInfo;
import com.valrotia.changevoices.bean.UpAppBean;

import io.reactivex.rxjava3.core.Observable;

public interface MainContract {

    interface View extends IBaseView {

        void onCheckUpAppSuccess(BaseObjectBean<UpAppBean> info);
        void onGetServiceTimeSuccess(BaseObjectBean<ServiceTimeBean> info);

        void oncheckShowTTSSuccess(BaseObjectBean<TTSTypeInfo> info);


        void onError(String error);

        void showLoading();

        void hideLoading();
    }

    interface Model {
        /**
         * Takes the installed version name and code.
         */
        Observable<BaseObjectBean<UpAppBean>> checkUpApp(String versionname, int versioncode);
        Observable<BaseObjectBean<ServiceTimeBean>> getServiceTime();

        /**
         * The reply carries a TTSTypeInfo, whose only field is voicetype.
         */
        Observable<BaseObjectBean<TTSTypeInfo>> checkShowTTS();
    }

    interface Presenter {

        void checkUpApp(String versionname, int versioncode);
        void getServiceTime();

        void checkShowTTS();

    }

}
