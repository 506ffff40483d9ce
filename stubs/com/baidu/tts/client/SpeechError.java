package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS SDK's error report (the SDK is not served): a code and its text.
 */
public class SpeechError {
    public int code;
    public String description;
}
