/*
 * Defines the three roles in the login flow. The View receives the server response, the Presenter
 * accepts the six authorization fields, and the Model turns those same fields into an Observable
 * of the response.
 */
package com.valrotia.changevoices.ui.activity.login;

import com.valrotia.changevoices.base.IBaseView;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.LoginUserInfo;

import io.reactivex.rxjava3.core.Observable;

public interface LoginContract {

    interface View extends IBaseView {
        void onLoginSuccess(BaseObjectBean<LoginUserInfo> loginUserInfo);
    }

    interface Presenter {
        /**
         * Presenter and Model take the same six Strings in the same order, and the presenter
         * passes them through unchanged.
         */
        void userLogin(String openid, String type, String nickaname, String headimg, String sex, String unionid);
    }


    interface Model {
        Observable<BaseObjectBean<LoginUserInfo>> userLogin(String openid, String type, String nickaname, String headimg, String sex, String unionid);
    }
}
