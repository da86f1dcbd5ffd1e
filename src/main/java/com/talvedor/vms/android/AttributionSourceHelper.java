/*
 * Reads and rewrites the package name inside an android.content.AttributionSource through one of
 * two field layouts. When mPackageName resolves, it is used directly. Otherwise the name is
 * reached through mAttributionSourceState and AttributionSourceState.packageName, and
 * replacePackageName also visits that state's next array. Both methods catch exceptions and print
 * them, and getPackageName then returns null.
 */
package com.talvedor.vms.android;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;

public class AttributionSourceHelper {
    public static Class PROTO = RefType.construct(AttributionSourceHelper.class, "android.content.AttributionSource");

    public static RefField<String> mPackageName;
    public static RefField mAttributionSourceState;

    public static class AttributionSourceStateRef {
        public static Class PROTO = RefType.construct(AttributionSourceStateRef.class, "android.content.AttributionSourceState");
        public static RefField<String> packageName;
        /**
         * Raw handle, cast to Object[] of chained AttributionSourceState entries when it is read.
         */
        public static RefField next;

    }

    public static void replacePackageName(Object attributionSource, String oldPkg, String newPkg) {
        try {
            if (mPackageName != null && mPackageName.isValid()) {
                String packageName = mPackageName.getFrom(attributionSource);
                // oldPkg must not be null. The match ignores case, so "com.A" matches "com.a", and
                // a null current name never matches, so nothing is written.
                if (oldPkg.equalsIgnoreCase(packageName)) {
                    mPackageName.setFrom(attributionSource, newPkg);
                }
            } else if (AttributionSourceStateRef.packageName != null && AttributionSourceStateRef.packageName.isValid()) {
                String packageName = AttributionSourceStateRef.packageName.getFrom(mAttributionSourceState.getFrom(attributionSource));
                if (oldPkg.equalsIgnoreCase(packageName)) {
                    AttributionSourceStateRef.packageName.setFrom(mAttributionSourceState.getFrom(attributionSource), newPkg);
                }
                // Only the direct entries of next are visited. The next arrays of those entries
                // are not walked.
                Object[] nexts = (Object[]) AttributionSourceStateRef.next.getFrom(mAttributionSourceState.getFrom(attributionSource));

                if (nexts != null) {

                    for (Object next : nexts) {
                        String packageNameNext = AttributionSourceStateRef.packageName.getFrom(next);
                        if (oldPkg.equalsIgnoreCase(packageNameNext)) {
                            AttributionSourceStateRef.packageName.setFrom(next, newPkg);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPackageName(Object attributionSource) {
        try {
            if (mPackageName != null && mPackageName.isValid()) {
                return mPackageName.getFrom(attributionSource);
            } else if (AttributionSourceStateRef.packageName != null && AttributionSourceStateRef.packageName.isValid()) {
                return AttributionSourceStateRef.packageName.getFrom(mAttributionSourceState.getFrom(attributionSource));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when neither layout resolved or an exception was caught.
        return null;
    }
}
