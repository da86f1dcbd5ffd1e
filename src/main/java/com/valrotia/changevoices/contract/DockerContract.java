/*
 * Declares the MVP pieces for the app package list and the download URL. The Presenter starts each
 * request, the Model returns it as an RxJava Observable of BaseObjectBean, and the View receives
 * the result through its matching success method or onError.
 */
package com.valrotia.changevoices.contract;

import com.valrotia.changevoices.base.IBaseView;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.DownAppUrlBean;
import com.valrotia.changevoices.bean.PkgListBean;

import io.reactivex.rxjava3.core.Observable;

public interface DockerContract {

    interface View extends IBaseView {
        void ongetAppPkgListSuccess(BaseObjectBean<PkgListBean> info);

        void onGet32BitDownloadurlSuccess(BaseObjectBean<DownAppUrlBean> info);

        /**
         * Same signature as IBaseView's onError, so redeclaring it adds no new method.
         */
        void onError(String error);

        void showLoading();

        void hideLoading();

    }

    interface Model {
        Observable<BaseObjectBean<PkgListBean>> getAppPkgList();

        /**
         * pkgname selects the package whose download URL is fetched.
         */
        Observable<BaseObjectBean<DownAppUrlBean>> get32BitDownloadurl(String pkgname);

    }

    interface Presenter {

        void getAppPkgList();

        void get32BitDownloadurl(String pkgname);
    }
}
