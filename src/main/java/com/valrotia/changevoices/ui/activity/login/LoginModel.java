/*
 * Supplies the network side of login by forwarding the six fields unchanged to the shared
 * RetrofitClient API. It returns that Observable without subscribing, so the presenter's
 * subscription is what triggers the request.
 */
package com.valrotia.changevoices.ui.activity.login;

import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.net.RetrofitClient;

import io.reactivex.rxjava3.core.Observable;

public class LoginModel implements LoginContract.Model {
    @Override
    public Observable<BaseObjectBean<LoginUserInfo>> userLogin(String openid, String type, String nickaname, String headimg, String sex, String unionid) {
        return RetrofitClient.getInstance().getApi().userLogin(openid, type, nickaname, headimg, sex, unionid);
    }
}
