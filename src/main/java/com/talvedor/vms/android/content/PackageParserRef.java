/*
 * Binds protectedBroadcasts to the list field of that name on the framework's parsed Package
 * class, which is found by class name when the class loads.
 */
package com.talvedor.vms.android.content;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;

import java.util.List;

/**
 * Mirrors of parsed package data.
 */
public class PackageParserRef {

    /**
     * android.content.pm.PackageParser$Package.
     */
    public static class PackageRef {
        public static Class<?> PROTO = RefType.construct(PackageRef.class, "android.content.pm.PackageParser$Package");
        public static RefField<List<String>> protectedBroadcasts;
    }
}
