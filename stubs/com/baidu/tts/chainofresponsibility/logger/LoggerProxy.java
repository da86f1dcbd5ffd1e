package com.baidu.tts.chainofresponsibility.logger;

/**
 * Stand-in for the Baidu speech SDK's log switch (the SDK is not served by any repository).
 */
public class LoggerProxy {

    private static boolean printable;

    public static void printable(boolean isPrintable) {
        printable = isPrintable;
    }
}
