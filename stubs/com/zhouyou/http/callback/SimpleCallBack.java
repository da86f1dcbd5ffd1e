/*
 * Stand-in for the RxEasyHttp library's SimpleCallBack (com.zhouyou.http), which no registry here
 * serves: the result callback of a request, with only the members the app calls.
 */
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

public abstract class SimpleCallBack<T> {

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
