/*
 * Declares the three roles for the collected-audio screen: Model returns RxJava Observables for a
 * page of collected audio and for the collect request, Presenter starts those same two calls, and
 * View receives each successful response. View extends IBaseView, whose loading and error
 * callbacks CollectionAudioActivity implements.
 */
package com.valrotia.changevoices.ui.activity.collection.audio;

import com.valrotia.changevoices.base.IBaseView;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AudioListInfo;
import com.valrotia.changevoices.bean.OperationInfo;

import io.reactivex.rxjava3.core.Observable;

public interface CollectionAudioContract {
    interface Model {
        Observable<BaseObjectBean<AudioListInfo>> getCollectionAudio(String user_id, String token, int page);
        Observable<BaseObjectBean<OperationInfo>> collect(String user_id, String token,String resource_id,String type);



    }

    interface Presenter {
        void getCollectionAudio(String user_id, String token, int page);
        void collect(String user_id, String token,String resource_id,String type);



    }

    interface View extends IBaseView {

        void getAudioListSuccess(BaseObjectBean<AudioListInfo> response);

        void getCollectSuccess(BaseObjectBean<OperationInfo> response);

    }
}
