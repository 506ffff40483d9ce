/*
 * Receives callbacks from the Baidu speech synthesizer and turns synthesis and playback events
 * into log lines. Synthesis start, synthesis finish and playback start pass through the private
 * one-argument helper. Errors pass through sendErrorMessage. Both helpers end in the protected
 * sendMessage, which picks the log level. Audio data and playback progress callbacks do nothing.
 */
package com.alnozo.baidutts.listener;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.alnozo.baidutts.MainHandlerConstant;

public class MessageListener implements SpeechSynthesizerListener, MainHandlerConstant {

    private static final String TAG = "MessageListener";

    @Override
    public void onSynthesizeStart(String utteranceId) {
        sendMessage("准备开始合成,序列号:" + utteranceId);
    }

    /**
     * Synthesized audio chunks are dropped here, so nothing in this listener buffers or stores
     * audio.
     */
    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {

    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        sendMessage("合成结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        sendMessage("播放开始回调, 序列号:" + utteranceId);

    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {

    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        // Only a fixed marker is logged, without the utterance id, so finishes of different
        // utterances look the same in the log.
        sendMessage("TtsEnd");
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // The error line starts with the same TtsEnd marker as a normal finish, so searching for
        // it matches both kinds of ending.
        sendErrorMessage("TtsEnd 错误发生：" + error.description + "，错误编码："
                + error.code + "，序列号:" + utteranceId);
    }

    private void sendErrorMessage(String msg) {
        sendMessage(msg, true);
    }

    private void sendMessage(String msg) {
        sendMessage(msg, false);
    }


    /**
     * isError picks the log level: error when true, info when false.
     */
    protected void sendMessage(String msg, boolean isError) {

        // Every message from this listener reaches this branch, so a subclass that overrides the
        // protected method redirects all of them.
        if (isError) {
            Log.e(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }
}
