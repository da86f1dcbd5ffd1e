/*
 * Passes both calls straight to the API from RetrofitClient's shared instance with no caching or
 * change to the data; threading is left to the caller, which the presenter sets with RxScheduler.
 */
package com.valrotia.changevoices.ui.activity.collection.audio;

import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AudioListInfo;
import com.valrotia.changevoices.bean.OperationInfo;
import com.valrotia.changevoices.net.RetrofitClient;

import io.reactivex.rxjava3.core.Observable;

public class CollectionAudioModel implements CollectionAudioContract.Model {
    @Override
    public Observable<BaseObjectBean<AudioListInfo>> getCollectionAudio(String user_id, String token, int page) {
        return RetrofitClient.getInstance().getApi().getCollectionAudio(user_id, token,page);
    }

    @Override
    public Observable<BaseObjectBean<OperationInfo>> collect(String user_id, String token,String resource_id,String type) {
        return RetrofitClient.getInstance().getApi().collect(user_id, token,resource_id,type);
    }


}
