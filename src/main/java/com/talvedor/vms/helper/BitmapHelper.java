/*
 * Holds two independent static conversions: a Drawable to a Bitmap, and a Bitmap to PNG bytes
 * capped at a given size. Either one returns null for null input, so a caller can chain them
 * without extra checks.
 */
package com.talvedor.vms.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {

    /**
     * Draws the drawable into a bitmap of its intrinsic size (1x1 when it has none).
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable with a bitmap hands back that same Bitmap object, not a drawn copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and the clamp turns that into 1 pixel,
        // because createBitmap rejects zero or negative sizes.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * PNG bytes of the bitmap, scaled down to fit maxWidth x maxHeight.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = bitmap;
        if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
            // The smaller ratio keeps the aspect ratio. For example, a 400x200 bitmap under a
            // 100x100 cap gets scale 0.25 and becomes 100x50.
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            // Each side is at least 1: a 1000x1 bitmap under 100x100 scales to 100x0.1, which
            // rounds to 0 and is raised to 100x1.
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect, and the input bitmap itself is
        // never modified.
        scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
