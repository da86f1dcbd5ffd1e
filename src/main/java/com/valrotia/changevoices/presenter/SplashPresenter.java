/*
 * Requests an ad through SplashModel with six caller-supplied values and reports the result to the
 * SplashContract view. As with the other presenters, it skips the call when no view is attached
 * and otherwise applies RxScheduler.Obs_io_main() and the view's bindAutoDispose() before
 * subscribing. Unlike them, this observer calls showLoading on subscribe but calls hideLoading on
 * neither error nor completion. Clearing the loading state is therefore left to the view.
 */
package com.valrotia.changevoices.presenter;

import android.util.Log;

import com.valrotia.changevoices.base.BasePresenter;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AppAdInfo;
import com.valrotia.changevoices.contract.SplashContract;
import com.valrotia.changevoices.model.SplashModel;
import com.valrotia.changevoices.net.RxScheduler;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 启动页Presenter
 */
public class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter {
    private SplashContract.Model model;

    public SplashPresenter() {
        this.model = new SplashModel();
    }


    @Override
    public void requestAd(int appid, int position, String channel, int version_code, String token, int remove) {
        // Returns without requesting when no view is attached.
        if (!isViewAttached()) return;
        model.requestAd(appid, position, channel, version_code, token, remove)
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<AppAdInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();

                    }

                    @Override
                    public void onNext(BaseObjectBean<AppAdInfo> appAdInfoBaseObjectBean) {
                        // Every successful response is logged with toString() at error level under
                        // a fixed tag, before the view callback runs.
                        Log.e("xxxx", " " + appAdInfoBaseObjectBean.toString());
                        mView.onRequestAdSuccess(appAdInfoBaseObjectBean);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view receives only the message, which may be null. In RxJava the
                        // error ends the stream, so the onComplete below will not run after this.
                        mView.onError(e.getMessage());

                    }

                    // Normal completion sends nothing more to the view.
                    @Override
                    public void onComplete() {

                    }
                });
    }

}
