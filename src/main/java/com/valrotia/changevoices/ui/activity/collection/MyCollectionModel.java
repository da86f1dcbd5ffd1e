/*
 * Supplies the collection request by delegating to the shared RetrofitClient API. The returned
 * Observable sends nothing until the presenter subscribes to it.
 */
package com.valrotia.changevoices.ui.activity.collection;

import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.MyCollectionInfo;
import com.valrotia.changevoices.net.RetrofitClient;

import io.reactivex.rxjava3.core.Observable;

public class MyCollectionModel implements MyCollectionContract.Model {

    @Override
    public Observable<BaseObjectBean<MyCollectionInfo>> getCollection(String userId, String token) {
        return RetrofitClient.getInstance().getApi().getCollection(userId, token);
    }
}
