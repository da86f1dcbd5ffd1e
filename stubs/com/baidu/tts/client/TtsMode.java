/*
 * Stand-in for the Baidu speech SDK's synthesis modes (the SDK is not served by any repository).
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
