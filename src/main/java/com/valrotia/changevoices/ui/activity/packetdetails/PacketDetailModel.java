/*
 * Supplies the packet detail screen's data by passing each request, with its arguments in the same
 * order, to the API object from RetrofitClient.getInstance() and returning that Observable
 * unchanged. No thread choice, caching or response checking happens here; the presenter subscribes
 * and decides all of that.
 */
package com.valrotia.changevoices.ui.activity.packetdetails;

import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AudioListInfo;
import com.valrotia.changevoices.bean.DetailsInfo;
import com.valrotia.changevoices.bean.OperationInfo;
import com.valrotia.changevoices.net.RetrofitClient;

import io.reactivex.rxjava3.core.Observable;

/**
 * Holds no fields, so one instance can serve any number of calls; each method fetches the API
 * again from RetrofitClient instead of keeping a reference.
 */
public class PacketDetailModel  implements PacketDetailContract.Model{

    @Override
    public Observable<BaseObjectBean<DetailsInfo>> getDetails(String user_id, String content_id) {
        return RetrofitClient.getInstance().getApi().getDetails(user_id, content_id);
    }

    @Override
    public Observable<BaseObjectBean<AudioListInfo>> getAudioList(String user_id, String content_id, int page) {
        return RetrofitClient.getInstance().getApi().getAudioList(user_id, content_id, page);
    }

    /**
     * collection_type is forwarded without any checks; this class does not interpret its value.
     */
    @Override
    public Observable<BaseObjectBean<OperationInfo>> collect(String user_id, String token, String id, String collection_type) {
        return RetrofitClient.getInstance().getApi().collect(user_id, token, id, collection_type);
    }

    @Override
    public Observable<BaseObjectBean<OperationInfo>> zan(String user_id, String token, String content_id) {
        return RetrofitClient.getInstance().getApi().zan(user_id, token, content_id);
    }
}
