/*
 * Turns the view's edit and cancellation requests into subscriptions on UserInfoModel's
 * Observables and sends the results back to the attached view. Each call checks that a view is
 * attached, applies RxScheduler.Obs_io_main(), converts through mView.bindAutoDispose(), and shows
 * loading on subscribe. Responses go unfiltered to onEditSuccess or onCancellationSuccess, so the
 * view checks ret and status itself. Loading is hidden on completion or on error.
 */
package com.valrotia.changevoices.ui.activity.userinfo;

import com.valrotia.changevoices.base.BasePresenter;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.OperationInfo;
import com.valrotia.changevoices.net.RxScheduler;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class UserInfoPresenter extends BasePresenter<UserInfoContract.View> implements UserInfoContract.Presenter {
    /**
     * One model per presenter, created in the constructor.
     */
    private UserInfoContract.Model model;

    public UserInfoPresenter() {
        model = new UserInfoModel();
    }

    @Override
    public void userEdit(String user_id, String token, String key, String value) {
        // With no attached view nothing is sent, since every callback below goes to mView.
        if (!isViewAttached()) {
            return;
        }
        model
                .userEdit(user_id, token, key, value)
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<OperationInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }

                    @Override
                    public void onNext(BaseObjectBean<OperationInfo> bean) {
                        mView.onEditSuccess(bean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mView.onError(throwable.getMessage());
                        mView.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        mView.hideLoading();
                    }
                });
    }
    @Override
    public void userCancellation(String user_id, String token) {
        // Same flow as userEdit; only the model call and the view callback differ.
        if (!isViewAttached()) {
            return;
        }
        model
                .userCancellation(user_id, token)
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<OperationInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }

                    @Override
                    public void onNext(BaseObjectBean<OperationInfo> bean) {
                        mView.onCancellationSuccess(bean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mView.onError(throwable.getMessage());
                        mView.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        mView.hideLoading();
                    }
                });
    }

}
