package com.valrotia.changevoices.ui.activity.packetdetails;

import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AudioListInfo;
import com.valrotia.changevoices.bean.DetailsInfo;
import com.valrotia.changevoices.bean.OperationInfo;
import com.valrotia.changevoices.net.RetrofitClient;

import io.reactivex.rxjava3.core.Observable;

/**
 * Stateless pass-through to the shared API from RetrofitClient. Each method returns the service's
 * Observable unchanged, so threading and subscription are left to the caller.
 */
public class PacketDetailModel  implements PacketDetailContract.Model{

    @Override
    public Observable<BaseObjectBean<DetailsInfo>> getDetails(String packet_id, String user_id) {
        return RetrofitClient.getInstance().getApi().getDetails(packet_id, user_id);
    }

    @Override
    public Observable<BaseObjectBean<AudioListInfo>> getAudioList(String packet_id, String user_id, int page) {
        return RetrofitClient.getInstance().getApi().getAudioList(packet_id, user_id, page);
    }

    /**
     * cancel is forwarded as a string without any checks; this class does not interpret its value.
     */
    @Override
    public Observable<BaseObjectBean<OperationInfo>> collect(String packet_id, String user_id, String audio_id, String cancel) {
        return RetrofitClient.getInstance().getApi().collect(packet_id, user_id, audio_id, cancel);
    }

    @Override
    public Observable<BaseObjectBean<OperationInfo>> zan(String packet_id, String user_id, String audio_id) {
        return RetrofitClient.getInstance().getApi().zan(packet_id, user_id, audio_id);
    }
}
