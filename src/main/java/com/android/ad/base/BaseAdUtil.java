/*
 * Base for ad loaders that hold a host Activity, its lifecycle owner, an AdListener and a
 * parameter map. init must run first. It resolves the window to an Activity, registers for the
 * owner's lifecycle, and stores the listener and the map. The setAd* helpers stamp an AdResult
 * onto an AdStatus and forward it to the AdListener, and getAdValue reads typed values from the
 * map. On ON_DESTROY the listener, activity and owner are dropped and the map is cleared.
 */
package com.android.ad.base;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.HashMap;

public abstract class BaseAdUtil implements LifecycleObserver, AdResponse {

    String TAG = getClass().getSimpleName();
    /**
     * 广告状态回调
     *
     * @see com.android.ad.base.AdListener#adListener(AdStatus)
     */
    AdListener adListener;
    /**
     * 传递参数
     */
    HashMap<String, Object> adMap;
    /**
     * Activity
     */
    Activity activity;
    /**
     * LifecycleOwner
     */
    LifecycleOwner owner;


    /**
     * 初始化
     *
     * @param window   传递的 Activity或Fragment
     * @param listener 广告的状态
     * @param adMap    传递的值
     */
    protected void init(Object window, AdListener listener, HashMap adMap) {
        // A Fragment resolves through its getActivity, which can return null when the fragment is
        // detached, and that case also throws below.
        activity = getActivity(window);
        if (activity == null) {
            throw new RuntimeException("传入的窗口对象需要是 Fragment 或者 Activity " + window);
        }
        // The platform android.app.Fragment is not a LifecycleOwner. For it, owner stays null and
        // onDestroy never runs.
        owner = getLifecycleOwner(window);
        this.adListener = listener;
        this.adMap = adMap;

        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        Log.d(TAG, "onDestroy " + owner);
        adListener = null;
        // This throws NullPointerException if init got a null map. The map is stored by reference,
        // so the caller's own map is emptied too.
        adMap.clear();
        activity = null;
        this.owner = null;
    }

    private LifecycleOwner getLifecycleOwner(Object window) {
        // The lifecycle comes from the window itself, so for an androidx Fragment the owner is the
        // fragment, not its activity.
        if (window instanceof LifecycleOwner) return (LifecycleOwner) window;
        return null;
    }

    private Activity getActivity(Object window) {
        if (window instanceof Activity) return (Activity) window;
        if (window instanceof Fragment) return ((Fragment) window).getActivity();
        if (window instanceof androidx.fragment.app.Fragment)
            return ((androidx.fragment.app.Fragment) window).getActivity();
        return null;
    }

    /**
     * 获取 Activity
     *
     * @return Activity Context
     */
    public Activity getActivity() {
        return activity;
    }


    /**
     * Each of these four helpers changes the passed status in place before forwarding it, so any
     * other holder of that same object sees the new result.
     */
    protected void setAdFailed(AdStatus status) {
        status.setAdResult(AdResult.failed);
        setAdStatus(status);
    }

    protected void setAdSucceed(AdStatus status) {
        status.setAdResult(AdResult.succeed);
        setAdStatus(status);
    }

    protected void setAdEnd(AdStatus status) {
        status.setAdResult(AdResult.end);
        setAdStatus(status);
    }

    protected void setAdClick(AdStatus status) {
        status.setAdResult(AdResult.click);
        setAdStatus(status);
    }

    protected void setAdStatus(AdStatus status) {
        // With a null listener from init, or after onDestroy, the status is dropped without
        // notice.
        if (adListener != null) {
            Log.e(TAG, "setAdStatus: " + status);
            adListener.adListener(status);
        }
    }


    /**
     * 获取设置的LifecycleOwner
     *
     * @return LifecycleOwner
     */
    public LifecycleOwner getlifecycleOwner() {
        return owner;
    }

    /**
     * 获取传递参数
     *
     * @param key 关键字
     * @param <T> 对应的类别
     * @return 指定类别的参数 或者 null
     */
    public final <T> T getAdValue(String key) {
        // A null or empty key, or a null map, gives null. The cast is unchecked, so a wrong T
        // fails only where the caller uses the value.
        if (!TextUtils.isEmpty(key) && adMap != null) {
            return (T) adMap.get(key);
        }
        return null;
    }

    /**
     * 获取传递的值
     *
     * @param key     键
     * @param <T>     需要的类别
     * @param defaultValue 没有值时，返回的默认值
     * @return 返回指定类别的值或者默认值
     */
    public final <T> T getAdValue(String key, T defaultValue) {
        // A key stored with a null value also yields defaultValue, since it cannot be told apart
        // from a missing key.
        T value = getAdValue(key);
        if (value == null) return defaultValue;
        return value;
    }


}
