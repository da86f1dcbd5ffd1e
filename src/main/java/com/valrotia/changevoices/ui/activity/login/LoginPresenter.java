/*
 * Performs the login request. It takes the model's Observable, moves it onto background and main
 * threads with RxScheduler, and ties it to the view's lifecycle through bindAutoDispose. It then
 * routes each outcome to a view callback, and the view interprets the response itself.
 */
package com.valrotia.changevoices.ui.activity.login;

import com.valrotia.changevoices.base.BasePresenter;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.net.RxScheduler;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    private LoginContract.Model model;

    public LoginPresenter() {
        this.model = new LoginModel();
    }

    @Override
    public void userLogin(String openid, String type, String nickaname, String headimg, String sex, String unionid) {
        // Without an attached view nothing is requested, so attachView must be called first, as
        // LoginActivity.init does.
        if (!isViewAttached()) {
            return;
        }
        model.userLogin(openid, type, nickaname, headimg, sex, unionid)
                .compose(RxScheduler.Obs_io_main())
                .to(mView.<BaseObjectBean<LoginUserInfo>>bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<LoginUserInfo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // showLoading runs on subscribe, and hideLoading runs after either
                        // completion or an error, so the two calls are always paired.
                        mView.showLoading();
                    }

                    @Override
                    public void onNext(BaseObjectBean<LoginUserInfo> loginUserInfo) {
                        // Passes the raw response through without checking ret;
                        // LoginActivity.onLoginSuccess decides between success and failure.
                        mView.onLoginSuccess(loginUserInfo);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // getMessage may return null, and that value is passed to the view as it
                        // is.
                        mView.onError(t.getMessage());
                        mView.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        mView.hideLoading();
                    }
                });
    }

}
