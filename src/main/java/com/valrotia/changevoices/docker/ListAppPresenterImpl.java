/*
 * Registers itself with its view, then on start shows loading, fetches the sorted app list from
 * AppRepository through a deferred VUiKit job and hands the result to the view's loadFinish.
 */
package com.valrotia.changevoices.docker;

import android.app.Activity;

import com.valrotia.changevoices.docker.repo.AppRepository;

import java.io.File;

public class ListAppPresenterImpl implements ListAppContract.ListAppPresenter {
    private Activity mActivity;
    private ListAppContract.ListAppView mView;
    private File from;

    public ListAppPresenterImpl(Activity activity, ListAppContract.ListAppView view, File from) {
        this.mActivity = activity;
        this.mView = view;
        mView.setPresenter(this);
        this.from = from;
    }

    @Override
    public void start() {
        mView.setPresenter(this);
        mView.startLoading();
        VUiKit.defer().when(() -> {
            return  AppRepository.get().getSortAppList();
        }).done(appInfos -> {
            mView.loadFinish(appInfos);
        });
    }
}
