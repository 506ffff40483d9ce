package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS SDK's synthesizer callback interface (the SDK is not served):
 * the events a synthesizer reports while it synthesizes and plays one utterance.
 */
public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
