/*
 * Rewrites an Icon in place through its hidden type, object and string fields. For the main user
 * it renders a RESOURCE icon into a bitmap and turns it into a BITMAP icon. For a secondary user
 * it keeps the RESOURCE type but points the icon at the given context's resources and package
 * name. Icons of any other type are never touched.
 */
package com.talvedor.vms.android.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.helper.BitmapHelper;

public class IconRef {
    /**
     * These are type codes held in Icon's mType: cacheResourceIcon compares the field against
     * RESOURCE and writes BITMAP into it.
     */
    public static final int BITMAP = 0x00000001;
    public static final int RESOURCE = 0x00000002;

    // Binds the static fields below by name to the hidden fields of Icon.
    public static Class<?> PROTO = RefType.construct(IconRef.class, Icon.class);

    public static RefField<String> mString1;

    public static RefField<Integer> mType;

    public static RefField<Object> mObj1;

    /**
     * Only RESOURCE icons change; null or other types are left as they are.
     */
    public static void cacheResourceIcon(Icon icon, Context context, boolean secondaryUser) {
        if (icon == null) {
            return;
        }
        // mType is unboxed to int for the comparison with RESOURCE.
        if (mType.getFrom(icon) == RESOURCE) {
            if (!secondaryUser) {
                // The icon is drawn with the given context before any field changes, so the old
                // resource reference is still in place when it is read.
                Drawable drawable = icon.loadDrawable(context);
                Bitmap bitmap = BitmapHelper.toBitmap(drawable);
                // Swaps the resource reference for a rendered bitmap; the type becomes BITMAP only
                // after the bitmap is stored.
                mObj1.setFrom(icon, bitmap);
                mString1.setFrom(icon, null);
                mType.setFrom(icon, BITMAP);
            } else {
                // Stays RESOURCE, resolved against this context's resources and package instead.
                mObj1.setFrom(icon, context.getResources());
                mString1.setFrom(icon, context.getPackageName());
            }

        }
    }
}
