/*
 * Rewrites the paths of a guest ApplicationInfo. Public fields are set directly and hidden ones
 * through RefField mirrors. A hidden field whose mirror did not resolve is skipped silently by
 * set.
 */
package com.talvedor.vms.android.content;

import android.content.pm.ApplicationInfo;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Points a guest ApplicationInfo at its virtual code, data and library directories.
 */
public class AppPaths {
    public static Class<?> PROTO = RefType.construct(AppPaths.class, ApplicationInfo.class);
    public static RefField<String> credentialProtectedDataDir;
    public static RefField<String> nativeLibraryRootDir;
    public static RefField<String> scanSourceDir;
    public static RefField<String> scanPublicSourceDir;
    public static RefField<String> primaryCpuAbi;

    private static void set(RefField<String> field, ApplicationInfo info, String value) {
        if (field != null) {
            field.setFrom(info, value);
        }
    }

    /**
     * deviceDataDir is the package's device-protected (user_de) dir, dataDir its credential-protected
     * one, codeDir the dir of its apk.
     */
    public static void setPaths(ApplicationInfo info, String deviceDataDir, String dataDir, String codeDir) {
        // The same path goes into dataDir and credentialProtectedDataDir, so both fields agree.
        info.dataDir = dataDir;
        set(credentialProtectedDataDir, info, dataDir);
        info.deviceProtectedDataDir = deviceDataDir;
        set(scanSourceDir, info, codeDir);
        set(scanPublicSourceDir, info, codeDir);
    }

    /**
     * Sets the ABI the package's native libraries are taken for.
     */
    public static void setNativePaths(ApplicationInfo info, String abi) {
        set(primaryCpuAbi, info, abi);
        // nativeLibraryRootDir is copied from nativeLibraryDir only when that is set, so
        // nativeLibraryDir must be set before this call.
        if (info.nativeLibraryDir != null) {
            set(nativeLibraryRootDir, info, info.nativeLibraryDir);
        }
    }

    /**
     * The primary ABI the device installed the package for.
     */
    public static String getPrimaryCpuAbi(ApplicationInfo installInfo) {
        // Null when the field could not be resolved.
        return primaryCpuAbi != null ? primaryCpuAbi.getFrom(installInfo) : null;
    }

    /**
     * Adds the given library files to the package's shared library files, each once.
     */
    public static void fixupApplicationInfo(ApplicationInfo info, List pluginList) {
        // A null or empty list leaves sharedLibraryFiles unchanged.
        if (pluginList == null || pluginList.isEmpty()) {
            return;
        }
        List<String> files = new ArrayList<>();
        if (info.sharedLibraryFiles != null) {
            files.addAll(Arrays.asList(info.sharedLibraryFiles));
        }
        for (Object file : pluginList) {
            // Entries are compared by toString, so a File and a String with the same path count as
            // one, and existing entries keep their place. Example: existing ["/a.jar"] plus [File
            // "/a.jar", "/b.jar"] gives ["/a.jar", "/b.jar"].
            if (file != null && !files.contains(file.toString())) {
                files.add(file.toString());
            }
        }
        info.sharedLibraryFiles = files.toArray(new String[files.size()]);
    }
}
