/*
 * Receives Baidu synthesizer callbacks and turns two of them into log lines; the remaining
 * callbacks do nothing. Progress callbacks drop the engine type and go to a three-argument
 * overload that logs at info level. Errors are formatted with their description, code and
 * utterance id and are logged at error level through sendMessage.
 */
package com.valrotia.changevoices.ui.fragment.bdtts.listener;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.valrotia.changevoices.ui.fragment.bdtts.MainHandlerConstant;

/**
 * 合成回调监听。UI开发者可以选择自己需要的回调方法
 */
public class MessageListener implements SpeechSynthesizerListener, MainHandlerConstant {

    private static final String TAG = "MessageListener";

    @Override
    public void onSynthesizeStart(String s) {

    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {
        onSynthesizeDataArrived(utteranceId, audioData, progress);
    }

    /**
     * A public overload without engineType, so a subclass can override progress handling with the
     * shorter signature.
     */
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
        String message = "合成进度回调, progress：" + progress + ";序列号:" + utteranceId;
        Log.i(TAG, message);
    }

    @Override
    public void onSynthesizeFinish(String s) {

    }

    @Override
    public void onSpeechStart(String s) {

    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    @Override
    public void onSpeechFinish(String s) {

    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        String message = "错误发生：" + speechError.description + "，错误编码："
                + speechError.code + "，序列号:" + utteranceId;
        sendErrorMessage(message);
    }

    private void sendMessage(String message) {
    }

    private void sendErrorMessage(String message) {
        sendMessage(message, true);
    }

    /**
     * Protected so a subclass can send messages somewhere other than the log. isError only chooses
     * between the error and info levels.
     */
    protected void sendMessage(String message, boolean isError) {
        if (isError) {
            Log.e(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }
}
