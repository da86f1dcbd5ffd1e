/*
 * Static helpers for other screens: network state, checks for activities and installed packages,
 * launching another app by package name, hiding the keyboard, and turning drawables or image files
 * into bitmaps. The methods keep no state and don't call each other, apart from the two client
 * checks, which share isInstalled.
 */
package com.valrotia.changevoices.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valrotia.changevoices.docker.PackageConstants;

public class AppUtils {

    /**
     * False when there is no connectivity service, no active network, or the active one isn't
     * connected.
     */
    public static boolean isNetworkAvalible(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is mobile data.
     */
    public static boolean isMobile(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Tests only the network type, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isIntentExisting(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, the ones an
        // implicit startActivity could open.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isQQClientAvailable(Context context) {
        // Checks the package name held in PackageConstants.QQ.
        return isInstalled(context, PackageConstants.QQ);
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, PackageConstants.WEI_XIN);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; the lookup throws NameNotFoundException
            // when the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the package's launcher activity; does nothing when it is not installed.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Needed because the context may be an application context, which has no task to start
            // into.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view must be attached to a window for this to
            // work.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // A BitmapDrawable returns its existing bitmap; nothing is drawn or allocated.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as plain colors, report -1; clamping gives a
        // 1x1 bitmap, because createBitmap rejects sizes of 0 or less.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes an image file into a drawable; null when the file can't be decoded.
     */
    public static Drawable fileToDrawable(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Passing null Resources means no display density is applied to the drawable.
        return bitmap == null ? null : new BitmapDrawable(null, bitmap);
    }
}
