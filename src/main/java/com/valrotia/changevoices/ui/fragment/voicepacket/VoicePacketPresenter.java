/*
 * Loads the two lists the voice packet tab needs, the voice types and the search hints, and passes
 * each reply to the view through the contract's callbacks. Both requests share one pattern. Each
 * returns at once when no view is attached. Otherwise it takes the model's Observable, runs it
 * through RxScheduler.Obs_io_main and binds it with the view's bindAutoDispose. The loading
 * indicator is shown on subscribe and hidden on completion or on error. Error messages go to the
 * view's onError.
 */
package com.valrotia.changevoices.ui.fragment.voicepacket;

import com.valrotia.changevoices.base.BasePresenter;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.SearchListInfo;
import com.valrotia.changevoices.bean.VoicePacketTypeListInfo;
import com.valrotia.changevoices.net.RxScheduler;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Voice packet tab presenter: asks for the voice types and the search hints and hands the
 * answers to the view.
 */
public class VoicePacketPresenter extends BasePresenter<VociePacketContract.View> implements VociePacketContract.Presenter {

    /**
     * The data source, created in the constructor and never replaced.
     */
    private VociePacketContract.Model model;

    public VoicePacketPresenter() {
        this.model = new VoicePacketModel();
    }

    @Override
    public void getVoiceType(String user_id) {
        // Returns before any work, because every callback below dereferences mView.
        if (!isViewAttached()) return;
        model.getVoiceType(user_id)
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<VoicePacketTypeListInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }

                    @Override
                    public void onNext(BaseObjectBean<VoicePacketTypeListInfo> info) {
                        // The bean goes to the view as it arrived; any check of its return code is
                        // left to the view.
                        mView.getVoiceTypeSuccess(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message may be null for exceptions built without one.
                        mView.onError(e.getMessage());
                        mView.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        mView.hideLoading();
                    }
                });
    }

    @Override
    public void getPacketSearch(String user_id) {
        if (!isViewAttached()) return;
        model.getPacketSearch(user_id)
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<SearchListInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }

                    @Override
                    public void onNext(BaseObjectBean<SearchListInfo> info) {
                        mView.getSearchListSuccess(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same error path as the voice type request: report first, then hide the
                        // indicator.
                        mView.onError(e.getMessage());
                        mView.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        mView.hideLoading();
                    }
                });
    }
}
