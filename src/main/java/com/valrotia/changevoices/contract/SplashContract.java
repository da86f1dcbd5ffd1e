package com.valrotia.changevoices.contract;

import com.valrotia.changevoices.base.IBaseView;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AppAdInfo;

import io.reactivex.rxjava3.core.Observable;

/**
 * Splash contract with one ad request. Its View adds only onRequestAdSuccess on top of IBaseView.
 */
public interface SplashContract {

    interface View extends IBaseView {
        void onRequestAdSuccess(BaseObjectBean<AppAdInfo> info);


        void onError(String error);
    }

    interface Model {
        /**
         * Four of the six arguments are plain ints, so swapping two of them still compiles. Keep
         * the order.
         */
        Observable<BaseObjectBean<AppAdInfo>> requestAd(int appid, int position, String channel, int version_code, String token, int remove);

    }

    interface Presenter {

        void requestAd(int appid, int position, String channel, int version_code, String token, int remove);

    }

}
