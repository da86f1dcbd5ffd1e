/*
 * Runs the two collected-audio requests for an attached view. Each takes the model's Observable,
 * switches threads with RxScheduler.Obs_io_main, binds it through the view's bindAutoDispose and
 * subscribes. onSubscribe shows loading, onNext passes the response to the matching view success
 * method, and onComplete or onError hide loading again, with onError first handing the message to
 * the view's onError.
 */
package com.valrotia.changevoices.ui.activity.collection.audio;

import com.valrotia.changevoices.base.BasePresenter;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AudioListInfo;
import com.valrotia.changevoices.bean.OperationInfo;
import com.valrotia.changevoices.net.RxScheduler;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class CollectionAudioPresenter extends BasePresenter<CollectionAudioContract.View> implements  CollectionAudioContract.Presenter{

    private CollectionAudioContract.Model model;

    public CollectionAudioPresenter() {
        model = new CollectionAudioModel();
    }


    @Override
    public void getCollectionAudio(String user_id, String token, int page) {
        // With no view attached nothing is requested, so a call made after detach is dropped.
        if (!isViewAttached())
            return;
        model
                .getCollectionAudio(user_id, token,page)
                .compose(RxScheduler.<BaseObjectBean<AudioListInfo>>Obs_io_main())
                .to(mView.<BaseObjectBean<AudioListInfo>>bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<AudioListInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }
                    @Override
                    public void onNext(BaseObjectBean<AudioListInfo> response) {
                        mView.getAudioListSuccess(response);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // The message goes to the view before hideLoading; e.getMessage() can be
                        // null for an exception created without one.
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
    public void collect(String user_id, String token,String resource_id,String type) {
        if (!isViewAttached())
            return;
        model
                .collect(user_id, token,resource_id,type)
                .compose(RxScheduler.<BaseObjectBean<OperationInfo>>Obs_io_main())
                .to(mView.<BaseObjectBean<OperationInfo>>bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<OperationInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }
                    @Override
                    public void onNext(BaseObjectBean<OperationInfo> response) {
                        // Every response reaches getCollectSuccess whatever its ret code; the
                        // activity checks ret itself.
                        mView.getCollectSuccess(response);
                    }
                    @Override
                    public void onError(Throwable e) {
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
