package com.talvedor.vms.android.content;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Points a guest ApplicationInfo at its virtual code, data and library directories.
 */
public class AppPaths {

    public static void setPaths(ApplicationInfo info, String libPath, String dataDir, String codeDir) {
        info.dataDir = dataDir;
        info.credentialProtectedDataDir = dataDir;
        info.nativeLibraryDir = libPath;
        info.nativeLibraryRootDir = libPath;
        info.scanSourceDir = codeDir;
        info.scanPublicSourceDir = codeDir;
    }

    /**
     * Sets the ABI the package's native libraries are taken for.
     */
    public static void setNativePaths(ApplicationInfo info, String abi) {
        info.primaryCpuAbi = abi;
        if (info.nativeLibraryDir != null) {
            info.nativeLibraryRootDir = info.nativeLibraryDir;
        }
    }

    /**
     * The primary ABI the device installed the package for.
     */
    public static String getInstalledProcessName(ApplicationInfo installInfo) {
        return installInfo.primaryCpuAbi;
    }

    /**
     * Adds the given library files to the package's shared library files, each once.
     */
    public static void fixupApplicationInfo(ApplicationInfo info, List pluginList) {
        if (pluginList == null || pluginList.isEmpty()) {
            return;
        }
        List<String> files = new ArrayList<>();
        if (info.sharedLibraryFiles != null) {
            files.addAll(Arrays.asList(info.sharedLibraryFiles));
        }
        for (Object file : pluginList) {
            if (file != null && !files.contains(file.toString())) {
                files.add(file.toString());
            }
        }
        info.sharedLibraryFiles = files.toArray(new String[files.size()]);
    }
}
