/*
 * Declares the packet-detail screen's roles: Model returns RxJava Observables for four server
 * calls (details, paged audio list, collect and like), and Presenter offers the same four calls
 * without return values. View extends IBaseView with one success callback for each call.
 */
package com.valrotia.changevoices.ui.activity.packetdetails;

import com.valrotia.changevoices.base.IBaseView;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AudioListInfo;
import com.valrotia.changevoices.bean.DetailsInfo;
import com.valrotia.changevoices.bean.OperationInfo;

import io.reactivex.rxjava3.core.Observable;

public interface PacketDetailContract {

    interface Model {
        Observable<BaseObjectBean<DetailsInfo>> getDetails( String user_id , String content_id);

        /**
         * page is one-based, as the activity starts from 1.
         */
        Observable<BaseObjectBean<AudioListInfo>> getAudioList(String user_id, String content_id, int page);

        /**
         * collection_type is sent as "1" for the packet itself and "2" for a single audio item.
         */
        Observable<BaseObjectBean<OperationInfo>> collect(String userId, String token, String contentId, String collection_type);

        Observable<BaseObjectBean<OperationInfo>> zan(String userId, String token, String contentId);
    }

    interface View extends IBaseView {

        void getDetailSuccess(BaseObjectBean<DetailsInfo> baseObjectBean);

        void getAudioListSuccess(BaseObjectBean<AudioListInfo> baseObjectBean);

        void getCollectSuccess(BaseObjectBean<OperationInfo> baseObjectBean);

        void getZanSuccess(BaseObjectBean<OperationInfo> baseObjectBean);

    }

    interface Presenter {

        void getDetails( String user_id,String content_id);

        void getAudioList(String user_id, String content_id, int page);

        void collect(String userId,String token,String contentId,String collection_type);

        void zan(String userId, String token, String contentId);

    }
}
