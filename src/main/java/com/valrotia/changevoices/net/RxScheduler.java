/*
 * Holds the thread switch that every API Observable is composed with.
 */
package com.valrotia.changevoices.net;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RxScheduler {

    /**
     * Requests run on the io threads; results arrive on the main thread.
     */
    public static <T> ObservableTransformer<T, T> Obs_io_main() {
        // subscribeOn sets where the request itself runs; observeOn moves only the emissions after
        // it.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
