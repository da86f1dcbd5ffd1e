package com.talvedor.vms.android.content;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;

import java.util.List;

/**
 * Mirrors of parsed package data.
 */
public class ContextInfo {

    /**
     * android.content.pm.PackageParser$Package.
     */
    public static class appPaths {
        public static Class<?> PROTO = RefType.construct(appPaths.class, "android.content.pm.PackageParser$Package");
        public static RefField<List<String>> protectedBroadcasts;
    }
}
