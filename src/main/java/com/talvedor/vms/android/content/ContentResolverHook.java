/*
 * Sets, through a mirror of mPackageName, the package name that a context's ContentResolver sends
 * with provider calls. Nothing happens when the field is missing or the resolver is null.
 */
package com.talvedor.vms.android.content;

import android.content.ContentResolver;
import android.content.Context;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;

/**
 * android.content.ContentResolver: the package name it calls providers as.
 */
public class ContentResolverHook {
    public static Class<?> PROTO = RefType.construct(ContentResolverHook.class, ContentResolver.class);
    public static RefField<String> mPackageName;

    public static void setPackageName(Context context, String packageName) {
        ContentResolver resolver = context.getContentResolver();
        if (mPackageName != null && resolver != null) {
            mPackageName.setFrom(resolver, packageName);
        }
    }
}
