/*
 * Measures and empties the internal and external cache folders. Sizes come from a recursive walk
 * in getFolderSize. Clearing deletes each entry through FileUtils.deleteDir.
 */
package com.valrotia.changevoices.utils;

import android.content.Context;

import java.io.File;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class CacheDataManager {

    /**
     * The size in MB as a bare number: the Mine tab parses it and shows it with its own unit.
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        // Example: 1,572,864 bytes gives "1.5"; other sizes may give many decimals.
        return String.valueOf(size / (1024.0 * 1024));
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        // The external cache folder may be null, e.g. without external storage; deleteContents
        // then does nothing.
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // Only the contents are deleted; the cache folders themselves remain.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteDir(file);
            }
        }
    }

    private static long getFolderSize(File file) {
        // A null or missing folder counts as 0, so a missing external cache doesn't fail the
        // total.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
