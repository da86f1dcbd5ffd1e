/*
 * Splits the collection screen into three roles: Model returns the collection request as an
 * Observable, Presenter starts it, and View receives loading state, error messages and the
 * successful response.
 */
package com.valrotia.changevoices.ui.activity.collection;

import com.valrotia.changevoices.base.IBaseView;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.MyCollectionInfo;

import io.reactivex.rxjava3.core.Observable;

public interface MyCollectionContract {

    interface Model {
        Observable<BaseObjectBean<MyCollectionInfo>> getCollection(String userId, String token);
    }

    interface View extends IBaseView {
        @Override
        void showLoading();

        @Override
        void hideLoading();

        @Override
        void onError(String msg);

        /**
         * Receives the whole response wrapper, ret code included, so the view does its own success
         * check.
         */
        void onGetCollectionSuccess(BaseObjectBean<MyCollectionInfo> result);
    }

    interface Presenter {
        void getCollection(String userId, String token);
    }
}
