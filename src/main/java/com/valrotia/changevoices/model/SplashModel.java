/*
 * Serves SplashContract's model side by sending the ad request to RetrofitClient's API.
 */
package com.valrotia.changevoices.model;

import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AppAdInfo;
import com.valrotia.changevoices.contract.SplashContract;
import com.valrotia.changevoices.net.RetrofitClient;

import io.reactivex.rxjava3.core.Observable;

public class SplashModel implements SplashContract.Model {
    @Override
    public Observable<BaseObjectBean<AppAdInfo>> requestAd(int appid, int position, String channel, int version_code, String token, int remove) {
        // All six arguments keep their order and values; there are no defaults or validation here.
        return RetrofitClient.getInstance().getApi().requestAd(appid, position, channel, version_code, token, remove);
    }
}
