/*
 * Builds and configures the Baidu SpeechSynthesizer used for online text-to-speech. It takes the
 * SDK's shared instance, attaches the context and listener, sets credentials and voice parameters,
 * and only then calls initTts, so every setting is in place before the engine starts. The
 * configured instance is returned to the caller.
 */
package com.valrotia.changevoices.ui.fragment.bdtts;

import android.content.Context;
import android.util.Log;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

public class TTSUtils {

    public static SpeechSynthesizer initTTs(Context context, SpeechSynthesizerListener listener) {

        // 打印日志
        LoggerProxy.printable(true);

        //获取语音合成对象实例
        SpeechSynthesizer mSpeechSynthesizer = SpeechSynthesizer.getInstance();

        //设置Context
        mSpeechSynthesizer.setContext(context);

        //设置语音合成状态监听器
        mSpeechSynthesizer.setSpeechSynthesizerListener(listener);

        //此处需要将appId 、appKey、 secretKey 转成 你自己应用的参数
        String appId = "YOUR_APP_ID";
        String appKey = "YOUR_API_KEY";
        String secretKey = "YOUR_SECRET_KEY";

        // Each setter returns an int code. checkResult only logs a nonzero code, so initialization
        // continues to initTts even if a credential call failed.
        int result;

        //设置在线的appId、appKey、secretKey
        result = mSpeechSynthesizer.setAppId(appId);
        checkResult(result, "setAppId");
        result = mSpeechSynthesizer.setApiKey(appKey, secretKey);
        checkResult(result, "setApiKey");

        // 设置发音人、音量、语速、语调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "4");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "6");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        // 初始化tts，合成模式(TtsMode)
        mSpeechSynthesizer.initTts(TtsMode.ONLINE);

        return mSpeechSynthesizer;
    }

    /**
     * Zero counts as success and logs nothing. Failures use the "MessageListener" tag, so they
     * show up next to synthesis errors.
     */
    private static void checkResult(int result, String method) {
        if (result != 0) {
            Log.i("MessageListener", "error code :" + result + " method:" + method);
        }
    }
}
