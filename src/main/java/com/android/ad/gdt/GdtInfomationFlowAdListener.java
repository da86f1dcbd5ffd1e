/*
 * Each load destroys the previously held ad view and keeps the first new one. A video ad gets the
 * media listener attached. The view is then rendered at once, or only after its video is cached
 * when preloading is on. Finally onADLoaded is reported through result. The anonymous
 * mediaListener logs video progress; its only other action is the deferred render in
 * onVideoCached. Closing notifies the flow listener first and then reports onADClosed.
 */
package com.android.ad.gdt;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.android.ad.base.AdRequestType;
import com.android.ad.base.AdResponse;
import com.android.ad.base.AdResponseType;
import com.android.ad.base.AdType;
import com.android.ad.base.BaseAdListener;
import com.android.ad.base.GdtInfomationFlowListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Receives native express events. It keeps at most one live ad view and hands it to
 * gdtInfomationFlowListener just before rendering. It is given to the loader without the proxy, so
 * it reports its load and close itself; onNoAD comes from BaseAdListener.
 */
public class GdtInfomationFlowAdListener extends BaseAdListener implements NativeExpressAD.NativeExpressADListener {

    public static String TAG = "GdtInfomationFlowAdListener";
    /**
     * Starts false and is only ever assigned false in this class, so onADLoaded renders right away
     * and the deferred render in onVideoCached is not reached.
     */
    private boolean isPreloadVideo;//是否预加载视频广告
    /**
     * The one ad view currently alive; it is destroyed before the next loaded ad replaces it.
     */
    private NativeExpressADView nativeExpressADView;
    private GdtInfomationFlowListener gdtInfomationFlowListener;


    public GdtInfomationFlowAdListener(LifecycleOwner lifecycleOwner, AdRequestType adRequestType, AdResponse adResponse, GdtInfomationFlowListener gdtInfomationFlowListener) {
        super(lifecycleOwner, adRequestType, adResponse);
        this.gdtInfomationFlowListener = gdtInfomationFlowListener;
    }

    @Override
    protected AdType getAdType() {
        return AdType.Gdt_InfomationFlow;
    }


    /**
     * 加载信息流广告
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // 1. 释放广告资源
        if (nativeExpressADView != null) {
            // Destroying the old view before taking the new one keeps no more than one live view.
            nativeExpressADView.destroy();
        }
        // 2. 获取广告对象
        nativeExpressADView = adList.get(0);
        //如果当前广告是视频广告，设置MediaListener,预加载视频
        AdData adData = nativeExpressADView.getBoundData();
        // Only this pattern type gets the media listener. Any other type also clears
        // isPreloadVideo, so that branch always renders right away.
        if (adData.getAdPatternType() == 2) {  // 视频广告
            nativeExpressADView.setMediaListener(mediaListener);
            if (isPreloadVideo) {
                nativeExpressADView.preloadVideo();
            }
        } else {
            isPreloadVideo = false;
        }
        // 3. 渲染广告View
        if (!isPreloadVideo) {
            // When preloading is on, this step is skipped and rendering moves to onVideoCached.
            gdtInfomationFlowListener.setOnInfomationFlowListener(nativeExpressADView);
            nativeExpressADView.render();
        }
        // The whole list is reported, although only its first element is kept and rendered.
        result(AdResponseType.onADLoaded, adList);
    }


    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // The flow listener hears about the dismissal before the close is reported through result.
        if (gdtInfomationFlowListener != null)
            gdtInfomationFlowListener.setOnDismissListener();
        result(AdResponseType.onADClosed, nativeExpressADView);
    }


    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }


    /**
     * 信息流媒体信息
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {

        //初始化播放器
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            // The player state is read from the view the SDK passes in; getVideoInfo handles a
            // missing player.
            AdData.VideoPlayer videoPlayer = nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class);
            Log.i(TAG, "onVideoInit: " + getVideoInfo(videoPlayer));
        }

        //视频素材加载中
        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading");
        }

        //配合 preloadVideo() 使用，预加载完成后调用 render() 进行渲染
        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoCached");
            // This uses the outer held view, not the parameter, and renders it only when
            // preloading is on and a view is held.
            if (isPreloadVideo && GdtInfomationFlowAdListener.this.nativeExpressADView != null) {
                gdtInfomationFlowListener.setOnInfomationFlowListener(GdtInfomationFlowAdListener.this.nativeExpressADView);
                GdtInfomationFlowAdListener.this.nativeExpressADView.render();
            }
        }


        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
            Log.i(TAG, "onVideoReady");
        }

        //播放开始
        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            AdData.VideoPlayer videoPlayer = nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class);
            Log.i(TAG, "onVideoStart: " + getVideoInfo(videoPlayer));
        }

        //播放暂停
        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            AdData.VideoPlayer videoPlayer = nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class);
            Log.i(TAG, "onVideoPause: " + getVideoInfo(videoPlayer));
        }

        //播放结束
        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            AdData.VideoPlayer videoPlayer = nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class);
            Log.i(TAG, "onVideoComplete: " + getVideoInfo(videoPlayer));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }


    };

    /**
     * Builds a log string from the player's state, duration and position. For example, state 1,
     * duration 15000 and position 0 give "{state:1,duration:15000,position:0}". With no player it
     * returns null, which the log line prints as "null".
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "{" +
                    "state:" + videoPlayer.getVideoState() +
                    ",duration:" + videoPlayer.getDuration() +
                    ",position:" + videoPlayer.getCurrentPosition() +
                    '}';
        } else {
            return null;
        }
    }


}
