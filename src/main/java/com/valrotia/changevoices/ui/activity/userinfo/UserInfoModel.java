/*
 * Implements the model by passing each call, with its arguments unchanged, to the API object from
 * RetrofitClient.getInstance() and returning that Observable as it is.
 */
package com.valrotia.changevoices.ui.activity.userinfo;

import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.OperationInfo;
import com.valrotia.changevoices.net.RetrofitClient;

import io.reactivex.rxjava3.core.Observable;

public class UserInfoModel implements UserInfoContract.Model {

    @Override
    public Observable<BaseObjectBean<OperationInfo>> userEdit(String user_id, String token, String key, String value) {
        return RetrofitClient.getInstance().getApi().userEdit(user_id, token, key, value);
    }

    @Override
    public Observable<BaseObjectBean<OperationInfo>> userCancellation(String user_id, String token) {
        return RetrofitClient.getInstance().getApi().userCancellation(user_id, token);
    }

}
