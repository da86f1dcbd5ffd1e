// Stand-in for the GDT ad SDK (com.qq.e.*): what a loaded native ad holds.
package com.qq.e.comm.pi;

public interface AdData {

    /** 2 marks a video ad. */
    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
