/*
 * Drives the packet detail screen: each of the four public methods checks that a view is attached,
 * asks PacketDetailModel for an Observable, applies RxScheduler.Obs_io_main() and the view's
 * bindAutoDispose(), then subscribes an observer that reports back to the view. Every request
 * follows the same sequence: showLoading on subscription, a method-specific success callback for
 * each emitted response, and hideLoading on completion or right after onError. Responses reach the
 * view still wrapped in BaseObjectBean, so any check of their contents is left to the view.
 */
package com.valrotia.changevoices.ui.activity.packetdetails;

import com.valrotia.changevoices.base.BasePresenter;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AudioListInfo;
import com.valrotia.changevoices.bean.DetailsInfo;
import com.valrotia.changevoices.bean.OperationInfo;
import com.valrotia.changevoices.net.RxScheduler;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class PacketDetailPresenter extends BasePresenter<PacketDetailContract.View> implements PacketDetailContract.Presenter {

    /**
     * The model is created here rather than supplied from outside, so each presenter owns its own
     * instance, and switching the data source means changing this initializer.
     */
    private PacketDetailContract.Model model = new PacketDetailModel();

    @Override
    public void getDetails(String user_id, String content_id) {
        // With no view attached the method returns before any request is built, so nothing is sent
        // and the view gets no callbacks, not even showLoading.
        if (!isViewAttached()) {return;}
        model.getDetails(user_id,content_id)
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<DetailsInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is shown as soon as the subscription starts, before any result
                        // arrives; both terminal paths below hide it again.
                        mView.showLoading();
                    }
                    @Override
                    public void onNext(BaseObjectBean<DetailsInfo> detailsInfoBaseObjectBean) {
                        mView.getDetailSuccess(detailsInfoBaseObjectBean);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Throwable.getMessage() can return null, in which case null is what the
                        // view's onError receives; the error is reported before the loading
                        // indicator is hidden.
                        mView.onError(e.getMessage());
                        mView.hideLoading();
                    }
                    @Override
                    public void onComplete() {
                        // Under the Observable contract a stream ends with either onError or
                        // onComplete, never both, so hideLoading runs once per finished request.
                        mView.hideLoading();
                    }
                });
    }

    @Override
    public void getAudioList(String user_id, String content_id, int page) {
        // Same pattern as getDetails; page is forwarded unchanged, so its numbering is whatever
        // the API expects, and each page's response goes to getAudioListSuccess on its own,
        // leaving any merging of pages to the view.
        if (!isViewAttached()) {return;}
        model.getAudioList(user_id,content_id,page)
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<AudioListInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }
                    @Override
                    public void onNext(BaseObjectBean<AudioListInfo> audioListInfoBaseObjectBean) {
                        mView.getAudioListSuccess(audioListInfoBaseObjectBean);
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

    @Override
    public void collect(String user_id, String token, String id, String collection_type) {
        // Unlike the two reads above, this call and zan also send a token alongside user_id; the
        // result goes to getCollectSuccess.
        if (!isViewAttached()) {return;}
        model.collect(user_id,token,id,collection_type)
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<OperationInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }
                    @Override
                    public void onNext(BaseObjectBean<OperationInfo> operationInfoBaseObjectBean) {
                        mView.getCollectSuccess(operationInfoBaseObjectBean);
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

    @Override
    public void zan(String user_id, String token, String content_id) {
        // Unlike collect, this call takes no collection type.
        if (!isViewAttached()) {return;}
        // The result goes to getZanSuccess; it has the same OperationInfo response type as
        // collect, so the view tells the two apart only by which callback fires.
        model.zan(user_id,token,content_id)
                .compose(RxScheduler.Obs_io_main())
                .to(mView.bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<OperationInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.showLoading();
                    }
                    @Override
                    public void onNext(BaseObjectBean<OperationInfo> operationInfoBaseObjectBean) {
                        mView.getZanSuccess(operationInfoBaseObjectBean);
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
