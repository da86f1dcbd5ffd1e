/*
 * Requests, through DockerModel, either the package-name list or one package's download address,
 * and reports the result to the attached DockerContract view. Both calls follow the same path:
 * return early if no view is attached, otherwise build the model's Observable, apply
 * RxScheduler.Obs_io_main(), and convert it with the view's bindAutoDispose(). Then it subscribes
 * an observer that shows loading on subscribe, hands each emitted response to a view callback, and
 * hides loading on either error or completion.
 */
package com.valrotia.changevoices.presenter;

import com.valrotia.changevoices.base.BasePresenter;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.DownAppUrlBean;
import com.valrotia.changevoices.bean.PkgListBean;
import com.valrotia.changevoices.contract.DockerContract;
import com.valrotia.changevoices.model.DockerModel;
import com.valrotia.changevoices.net.RxScheduler;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class DockerPresenter extends BasePresenter<DockerContract.View> implements DockerContract.Presenter {

    /**
     * Set to a DockerModel in the constructor; no other code here assigns it.
     */
    private DockerContract.Model model;

    public DockerPresenter() {
        this.model = new DockerModel();
    }

    @Override
    public void getAppPkgList() {
        // With no attached view there is nobody to notify, so no request is built. The check runs
        // only when the call is made, not again when the response arrives.
        if (!isViewAttached()) return;
        model.getAppPkgList()
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<PkgListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }

                    @Override
                    public void onNext(BaseObjectBean<PkgListBean> pkgListBeanBaseObjectBean) {
                        // The whole BaseObjectBean wrapper is passed on, not just its PkgListBean
                        // payload.
                        mView.ongetAppPkgListSuccess(pkgListBeanBaseObjectBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In RxJava, onError ends the stream and onComplete then never runs, so
                        // loading has to be hidden here as well. getMessage() may return null, and
                        // the view then receives null.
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
    public void get32BitDownloadurl(String packname) {
        if (!isViewAttached()) return;
        // packname goes to the model untouched; the view's callback receives the wrapped
        // DownAppUrlBean response.
        model.get32BitDownloadurl(packname)
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<DownAppUrlBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }

                    @Override
                    public void onNext(BaseObjectBean<DownAppUrlBean> downAppUrlBeanBaseObjectBean) {
                        mView.onGet32BitDownloadurlSuccess(downAppUrlBeanBaseObjectBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onError(e.getMessage());
                        // Same reason as the list request: after an error onComplete is skipped,
                        // so this is the only place loading gets hidden on failure.
                        mView.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        mView.hideLoading();
                    }
                });
    }
}
