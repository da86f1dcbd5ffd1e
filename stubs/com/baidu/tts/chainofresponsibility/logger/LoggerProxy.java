/*
 * Stand-in for the Baidu speech SDK's log switch (the SDK is not served by any repository). The
 * stand-in writes no SDK log, so the switch has nothing to turn on.
 */
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {

    public static void printable(boolean isPrintable) {
    }
}
