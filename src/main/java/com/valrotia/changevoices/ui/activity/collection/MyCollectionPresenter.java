/*
 * Runs the collection request for the attached view. The model is built in the constructor. Each
 * call applies the RxScheduler transformer and ties the subscription to the view's lifecycle
 * through bindAutoDispose. showLoading fires on subscribe, each result goes to
 * onGetCollectionSuccess, and hideLoading fires after either completion or an error.
 */
package com.valrotia.changevoices.ui.activity.collection;

import com.valrotia.changevoices.base.BasePresenter;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.MyCollectionInfo;
import com.valrotia.changevoices.net.RxScheduler;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class MyCollectionPresenter extends BasePresenter<MyCollectionContract.View> implements MyCollectionContract.Presenter {
    private MyCollectionContract.Model model;

    public MyCollectionPresenter() {
        model = new MyCollectionModel();
    }


    @Override
    public void getCollection(String userId, String token) {
        // With no view attached, nothing is requested and no callback runs.
        if (!isViewAttached()) {
            return;
        }
        model.getCollection(userId, token).compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<MyCollectionInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }

                    @Override
                    public void onNext(BaseObjectBean<MyCollectionInfo> result) {
                        mView.onGetCollectionSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // getMessage can be null for exceptions that carry no message, and it is
                        // passed on unchanged. hideLoading runs after the error is reported.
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
