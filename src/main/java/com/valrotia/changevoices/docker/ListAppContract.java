/*
 * Pairs the presenter and view interfaces for the app list screen: the view is told when loading
 * starts and receives the finished list of AppInfo.
 */
package com.valrotia.changevoices.docker;

import com.valrotia.changevoices.docker.base.BasePresenter;
import com.valrotia.changevoices.docker.base.BaseView;

import java.util.List;

public class ListAppContract {
    public interface ListAppPresenter extends BasePresenter {
    }

    public interface ListAppView extends BaseView<ListAppContract.ListAppPresenter> {
        void startLoading();

        void loadFinish(List<AppInfo> appInfos);
    }

}
