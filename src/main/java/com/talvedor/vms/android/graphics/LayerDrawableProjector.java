/*
 * Reports whether a drawable is projectable by calling LayerDrawable's hidden isProjected through
 * a reflective binding.
 */
package com.talvedor.vms.android.graphics;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;

public class LayerDrawableProjector {

    // Binds the static fields below by name to the hidden members of LayerDrawable.
    public static Class<?> PROTO = RefType.construct(LayerDrawableProjector.class, LayerDrawable.class);

    /**
     * May be null, in which case isProjectable skips the call and returns true.
     */
    public static RefMethod<Boolean> isProjected;

    public static boolean isProjectable(Drawable drawable) {
        if (PROTO.isInstance(drawable)) {
            if (isProjected != null) {
                try {
                    // Only a throw here gives false; the returned value is ignored, so
                    // non-LayerDrawable inputs and successful calls both reach true.
                    isProjected.invokeChecked(drawable);
                } catch (Throwable t) {
                    return false;
                }
            }
        }
        return true;
    }
}
