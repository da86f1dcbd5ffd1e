/*
 * Runs MainContract's three requests through MainModel: server time, the update check and the TTS
 * display check. Each public method checks that a view is attached, applies
 * RxScheduler.Obs_io_main() and the view's bindAutoDispose() converter, and then subscribes an
 * observer. That observer shows loading, passes each response to its own view callback, and hides
 * loading on error or completion. The calls do not share a loading counter. For example, if
 * checkUpApp and checkShowTTS start together, showLoading runs twice, and the first stream to
 * finish calls hideLoading while the other is still pending.
 */
package com.valrotia.changevoices.presenter;

import com.valrotia.changevoices.base.BasePresenter;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.ServiceTimeBean;
import com.valrotia.changevoices.bean.TTSTypeInfo;
import com.valrotia.changevoices.bean.UpAppBean;
import com.valrotia.changevoices.contract.MainContract;
import com.valrotia.changevoices.model.MainModel;
import com.valrotia.changevoices.net.RxScheduler;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 主页Presenter
 */
public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

    /**
     * Set to a MainModel in the constructor; the three request methods all share this one
     * instance.
     */
    private MainContract.Model model;

    public MainPresenter() {
        this.model = new MainModel();
    }


    @Override
    public void getServiceTime() {
        // Returns before any request is built when no view is attached; a view that detaches later
        // is not checked again here.
        if (!isViewAttached()) return;
        model.getServiceTime()
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<ServiceTimeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }

                    @Override
                    public void onNext(BaseObjectBean<ServiceTimeBean> serviceTimeBeanBaseObjectBean) {
                        // The full BaseObjectBean wrapper goes to the view, not just its
                        // ServiceTimeBean payload.
                        mView.onGetServiceTimeSuccess(serviceTimeBeanBaseObjectBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete is skipped after an error, so loading is hidden here too. A
                        // null message from getMessage() reaches the view as null.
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
    public void checkUpApp(String ext, int versioncode) {
        if (!isViewAttached()) return;
        // ext and versioncode travel unchanged through MainModel to the update-check request.
        model.checkUpApp(ext, versioncode)
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<UpAppBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }

                    @Override
                    public void onNext(BaseObjectBean<UpAppBean> upAppBeanBaseObjectBean) {
                        mView.onCheckUpAppSuccess(upAppBeanBaseObjectBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view gets only the message, and loading is cleared here
                        // because onComplete will not follow.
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
    public void checkShowTTS() {
        if (!isViewAttached()) return;
        // Takes no arguments; the TTS check uses the same observer pattern, and its result goes to
        // oncheckShowTTSSuccess.
        model.checkShowTTS()
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<TTSTypeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }

                    @Override
                    public void onNext(BaseObjectBean<TTSTypeInfo> ttsTypeInfoBaseObjectBean) {
                        mView.oncheckShowTTSSuccess(ttsTypeInfoBaseObjectBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // All three requests report errors through this same onError, so the view
                        // cannot tell from the message alone which request failed.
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
