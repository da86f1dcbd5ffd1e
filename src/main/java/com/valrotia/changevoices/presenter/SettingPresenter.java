/*
 * Runs SettingContract's one request, the update check, through SettingModel, following the same
 * steps as the other presenters. It returns early if no view is attached, applies
 * RxScheduler.Obs_io_main() and the view's bindAutoDispose(), shows loading on subscribe, passes
 * the response to onCheckUpAppSuccess, and hides loading on error or completion.
 */
package com.valrotia.changevoices.presenter;

import com.valrotia.changevoices.base.BasePresenter;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.UpAppBean;
import com.valrotia.changevoices.contract.SettingContract;
import com.valrotia.changevoices.model.SettingModel;
import com.valrotia.changevoices.net.RxScheduler;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class SettingPresenter extends BasePresenter<SettingContract.View> implements SettingContract.Presenter {

    private SettingContract.Model model;

    public SettingPresenter() {
        this.model = new SettingModel();
    }


    @Override
    public void checkUpApp(String ext, int versioncode) {
        // Without an attached view no request is made.
        if (!isViewAttached()) return;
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
                        // The wrapped UpAppBean response is handed over whole.
                        mView.onCheckUpAppSuccess(upAppBeanBaseObjectBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onComplete, so loading is hidden here
                        // as well; getMessage() may be null.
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
