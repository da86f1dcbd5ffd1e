/*
 * Supplies the voice-packet data by passing each user id straight to the matching call on the
 * shared RetrofitClient API and returning that Observable unchanged. An empty id from a logged-out
 * user is passed through as is.
 */
package com.valrotia.changevoices.ui.fragment.voicepacket;

import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.SearchListInfo;
import com.valrotia.changevoices.bean.VoicePacketTypeListInfo;
import com.valrotia.changevoices.net.RetrofitClient;

import io.reactivex.rxjava3.core.Observable;

public class VoicePacketModel implements VociePacketContract.Model {
    @Override
    public Observable<BaseObjectBean<VoicePacketTypeListInfo>> getVoiceType(String user_id) {
        return RetrofitClient.getInstance().getApi().getVoiceType(user_id);
    }

    @Override
    public Observable<BaseObjectBean<SearchListInfo>> getPacketSearch(String user_id) {
        return RetrofitClient.getInstance().getApi().getPacketSearch(user_id);
    }
}
