/*
 * Wraps Glide requests that load a drawable resource or a URL into an ImageView. Each call builds
 * its request from the given context and applies at most one crop and corner transform. The
 * methods share no state, so any of them can be called on its own.
 */
package com.valrotia.changevoices.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Image loading through Glide.
 */
public class ImageLoadUtils {

    public static void loadGifImage(Context context, @DrawableRes int res, ImageView imageView) {
        // asGif makes Glide decode the resource as an animated GIF rather than as a still bitmap.
        Glide.with(context).asGif().load(res).into(imageView);
    }

    public static void loadDefImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadCircleHead(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CircleCrop()).into(imageView);
    }

    public static void loadRadiusImage(Context context, String url, ImageView imageView, int radius) {
        // CenterCrop runs first so the image fills the view, and RoundedCorners then rounds that
        // cropped result. The radius is in pixels.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }

    /**
     * Rounds only the top two corners.
     */
    public static void loadTopRadiusImage(Context context, String url, ImageView imageView, int radius) {
        // GranularRoundedCorners takes its radii in the order top-left, top-right, bottom-right,
        // bottom-left, so the two zeros leave the lower corners square.
        Glide.with(context).load(url).transform(new CenterCrop(), new GranularRoundedCorners(radius, radius, 0, 0)).into(imageView);
    }
}
