package com.baidu.tts.client;

/**
 * Stand-in for the Baidu speech SDK's error report (the SDK is not served by any repository).
 */
public class SpeechError {
    public int code;
    public String description;
}
