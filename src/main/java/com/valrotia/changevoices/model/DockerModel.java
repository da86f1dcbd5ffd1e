/*
 * Serves DockerContract's model side by passing two requests straight to the API from
 * RetrofitClient: the list of package names, and the download address for one named package. Each
 * method returns the API's Observable unchanged, so threading and subscription are left to the
 * presenter.
 */
package com.valrotia.changevoices.model;

import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.DownAppUrlBean;
import com.valrotia.changevoices.bean.PkgListBean;
import com.valrotia.changevoices.contract.DockerContract;
import com.valrotia.changevoices.net.RetrofitClient;

import io.reactivex.rxjava3.core.Observable;

public class DockerModel implements DockerContract.Model {
    @Override
    public Observable<BaseObjectBean<PkgListBean>> getAppPkgList() {
        return RetrofitClient.getInstance().getApi().getAppPkgList();
    }

    @Override
    public Observable<BaseObjectBean<DownAppUrlBean>> get32BitDownloadurl(String pack_name) {
        // pack_name is handed on exactly as given, with no null or empty check here.
        return RetrofitClient.getInstance().getApi().get32BitDownloadurl(pack_name);
    }
}
