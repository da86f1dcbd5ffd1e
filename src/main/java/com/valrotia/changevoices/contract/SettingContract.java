/*
 * Declares the MVP pieces for the settings screen's update check. The Presenter passes the version
 * name and code to the Model, whose Observable result reaches the View as onCheckUpAppSuccess or
 * onError.
 */
package com.valrotia.changevoices.contract;

import com.valrotia.changevoices.base.IBaseView;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.UpAppBean;

import io.reactivex.rxjava3.core.Observable;

public interface SettingContract {

    interface View extends IBaseView {

        void onCheckUpAppSuccess(BaseObjectBean<UpAppBean> info);


        /**
         * onError, showLoading and hideLoading repeat IBaseView's signatures.
         */
        void onError(String error);

        void showLoading();

        void hideLoading();
    }

    interface Model {
        Observable<BaseObjectBean<UpAppBean>> checkUpApp(String versionname, int versioncode);
    }

    interface Presenter {

        void checkUpApp(String versionname, int versioncode);

    }

}
