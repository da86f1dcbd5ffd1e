/*
 * Defines the three roles of the voice-packet screen. The presenter takes a user id and asks for
 * the voice-type list and the search hints. The model returns each result as an RxJava Observable
 * of BaseObjectBean. The view receives each successful result, plus loading show/hide calls and
 * error messages.
 */
package com.valrotia.changevoices.ui.fragment.voicepacket;

import com.valrotia.changevoices.base.IBaseView;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.SearchListInfo;
import com.valrotia.changevoices.bean.VoicePacketTypeListInfo;

import io.reactivex.rxjava3.core.Observable;

public interface VociePacketContract {
    interface Presenter{
        void getVoiceType(String user_id);
        void getPacketSearch(String user_id);
    }
    interface View extends IBaseView{
        void getVoiceTypeSuccess(BaseObjectBean<VoicePacketTypeListInfo> info);
        void getSearchListSuccess(BaseObjectBean<SearchListInfo> info);

        @Override
        void showLoading();

        @Override
        void hideLoading();

        @Override
        void onError(String msg);
    }
    interface Model{
        Observable<BaseObjectBean<VoicePacketTypeListInfo>> getVoiceType(String user_id);

        Observable<BaseObjectBean<SearchListInfo>> getPacketSearch(String user_id);
    }
}
