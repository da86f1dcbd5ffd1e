/*
 * Declares the three roles of the user-info screen. Model returns Rx Observables of
 * BaseObjectBean<OperationInfo> for a profile edit or an account cancellation. Presenter exposes
 * void versions of the same two calls, and View receives each response along with loading and
 * error callbacks.
 */
package com.valrotia.changevoices.ui.activity.userinfo;

import com.valrotia.changevoices.base.IBaseView;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.OperationInfo;

import io.reactivex.rxjava3.core.Observable;

public interface UserInfoContract {

    interface Model {
        /**
         * key names the field to change and value is its new value; the activity passes "sex".
         */
        Observable<BaseObjectBean<OperationInfo>> userEdit(String user_id, String token, String key, String value);
        Observable<BaseObjectBean<OperationInfo>> userCancellation(String user_id, String token);
    }

    interface View extends IBaseView {
        @Override
        void showLoading();

        @Override
        void hideLoading();

        @Override
        void onError(String message);

        void onEditSuccess(BaseObjectBean<OperationInfo> bean);
        void onCancellationSuccess(BaseObjectBean<OperationInfo> bean);
    }

    interface Presenter {
        void userEdit(String user_id, String token, String key, String value);
        void userCancellation(String user_id, String token);
    }
}
