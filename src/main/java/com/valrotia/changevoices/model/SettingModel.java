/*
 * Serves SettingContract's model side by passing the update check, with its ext and versioncode
 * arguments, straight to RetrofitClient's API and returning that Observable unchanged.
 */
package com.valrotia.changevoices.model;

import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.UpAppBean;
import com.valrotia.changevoices.contract.SettingContract;
import com.valrotia.changevoices.net.RetrofitClient;

import io.reactivex.rxjava3.core.Observable;

public class SettingModel implements SettingContract.Model {
    @Override
    public Observable<BaseObjectBean<UpAppBean>> checkUpApp(String ext, int versioncode) {
        return RetrofitClient.getInstance().getApi().checkUpApp(ext, versioncode);
    }
}
