/*
 * Stand-in for the Baidu speech SDK's error report (the SDK is not served by any repository).
 */
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;
}
