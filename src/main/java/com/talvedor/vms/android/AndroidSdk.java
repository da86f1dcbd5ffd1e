/*
 * Tests the device's Android level: each named check passes a fixed version code to isAtLeastSdk,
 * which compares it with Build.VERSION.SDK_INT.
 */
package com.talvedor.vms.android;

import android.os.Build;

public class AndroidSdk {
    public static boolean isNougatMr1() {
        return isAtLeastSdk(Build.VERSION_CODES.N_MR1);
    }

    public static boolean isOreoMr1() {
        return isAtLeastSdk(Build.VERSION_CODES.O_MR1);
    }

    public static boolean isPie(){
        return isAtLeastSdk(Build.VERSION_CODES.P);
    }

    public static boolean isAndroid10(){
        return isAtLeastSdk(Build.VERSION_CODES.Q);
    }

    public static boolean isAndroid11(){
        return isAtLeastSdk(Build.VERSION_CODES.R);
    }

    /**
     * Compares the passed value, not the device level, and the test is strict. For example 29 (Q)
     * returns false and 30 returns true.
     */
    public static boolean isAboveAndroid10(int version){
        return version > Build.VERSION_CODES.Q;
    }


    /**
     * Returns true when SDK_INT is sdk or above.
     */
    public static boolean isAtLeastSdk(int sdk) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= sdk) {
            return true;
        }
        // Reached only when SDK_INT is below the requested level. A Throwable while reading
        // PREVIEW_SDK_INT returns false.
        if (sdkInt >= Build.VERSION_CODES.M) {
            // On a preview build PREVIEW_SDK_INT is positive
            try {
                int previewSdkInt = Build.VERSION.PREVIEW_SDK_INT;
                return previewSdkInt > 0 && sdkInt == sdk;
            } catch (Throwable e) {
                return false;
            }
        }
        return false;
    }
}
