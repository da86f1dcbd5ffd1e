package com.baidu.tts.client;

/**
 * Stand-in for the Baidu speech SDK's synthesis modes (the SDK is not served by any repository).
 */
public enum TtsMode {
    ONLINE
}
