/*
 * Base for ad callback listeners that turns each callback into an AdStatus. getInterface wraps
 * this object in a dynamic proxy over the interfaces its subclass declares. A call through the
 * proxy first runs the real method, then reports the method name and arguments through result.
 * result hands the status to the AdResponse while the owner is alive and, in every case, to
 * AdUtil.setAdData. On ON_DESTROY only the response listener is dropped, so later callbacks still
 * reach AdUtil.
 */
package com.android.ad.base;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.ad.AdUtil;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class BaseAdListener<T> implements LifecycleObserver {

    private String TAG = "AdUtil";

    /**
     * 请求的类别
     *
     * @see com.android.ad.base.AdRequestType
     */
    private AdRequestType requestMethod;

    /**
     * 广告的回调状态
     *
     * @see com.android.ad.base.AdStatus
     */
    private AdResponse listener;

    /**
     * 广告类别
     *
     * @see com.android.ad.base.AdType
     */
    private AdType adType;


    /**
     * getAdType is abstract and runs inside this constructor, before the subclass's own field
     * initialisers, so it must not depend on subclass fields.
     */
    public BaseAdListener(LifecycleOwner owner, AdRequestType requestMethod, AdResponse listener) {
        init(owner, requestMethod, listener);
        adType = getAdType();
        getInterface();
    }

    /**
     * getInterfaces returns only the interfaces declared directly on the concrete subclass, not
     * those of its superclasses. Each call builds a new proxy instance.
     */
    public T getInterface() {

        ClassLoader classLoader = getClass().getClassLoader();
        Class[] interfaces = getClass().getInterfaces();

        ReportingInvocationHandler handler = new ReportingInvocationHandler();

        return (T) Proxy.newProxyInstance(classLoader, interfaces, handler);
    }

    /**
     * A null owner is accepted, but then no observer is registered, so onDestroy never clears the
     * listener.
     */
    private void init(LifecycleOwner owner, AdRequestType requestMethod, AdResponse listener) {
        this.requestMethod = requestMethod;
        this.listener = listener;
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    protected abstract AdType getAdType();


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        Log.d(TAG, "onDestroy " + owner + " " + adType + " " + requestMethod + " listener " + listener);
        listener = null;
    }


    class ReportingInvocationHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // If the real method throws, invoke leaves before result, so nothing is reported. For
            // a method with no parameters, args is null, which result and logObjects tolerate.
            Object returned = method.invoke(BaseAdListener.this, args);
            Log.i(TAG, "method: " + method.getName());
            result(method.getName(), args);
            return returned;
        }
    }

    /**
     * Runs result for every call. A method that calls result itself, such as onNoAD, is reported
     * twice when reached through the proxy: once with its own values, then with the raw arguments.
     */
    protected void result(String response, Object... objects) {
        Log.i(TAG, adType + " " + requestMethod + " " + response + " " + logObjects(objects));
        AdStatus adStatus = new AdStatus(adType, requestMethod, response, objects);
        if (listener != null) {
            listener.adResponse(adStatus);
        }
        AdUtil.setAdData(adStatus);
    }

    public void onNoAD(AdError adError) {
        // Reports the error code and message rather than the AdError object. A null adError throws
        // NullPointerException here.
        result(AdResponseType.onNoAD, adError.getErrorCode(), adError.getErrorMsg());
    }

    /**
     * These three are empty defaults for subclasses to override; when they are called through the
     * proxy, reporting happens regardless.
     */
    public void onAdClicked(View view, int type) {

    }

    public void onAdShow(View view, int type) {

    }

    public void onError(int code, String message) {

    }

    /**
     * Puts one space before each element, so the arguments (3, "x") give " 3 x". Null or empty
     * input gives an empty string.
     */
    private String logObjects(Object... objects) {
        StringBuffer buffer = new StringBuffer();
        if (objects != null && objects.length > 0) {
            for (Object object : objects) {
                buffer.append(" " + object);
            }
        }
        return buffer.toString();
    }

}
