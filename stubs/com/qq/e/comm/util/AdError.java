// Stand-in for the GDT ad SDK (com.qq.e.*): why a request got no ad.
package com.qq.e.comm.util;

public class AdError {

    /** The stand-in has no ad to serve: every load ends with this code. */
    public static final int NO_AD = -1;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** The error every stand-in load ends in, delivered later on the main thread. */
    public static void postNoAd(java.util.function.Consumer<AdError> callback) {
        new android.os.Handler(android.os.Looper.getMainLooper())
                .post(() -> callback.accept(new AdError(NO_AD, "no ad: stand-in SDK")));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
