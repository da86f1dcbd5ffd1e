/*
 * Acts as a process-wide singleton that reads window and view attributes from another package's
 * theme. Each package's resources are loaded once, and styled attribute arrays are cached per
 * package, theme id and attribute array. obtainThemeAttributes does the lookup and the fill under
 * the instance lock. readWindowFlags and readBackground turn its result into values, print errors
 * and return null on failure.
 */
package com.talvedor.vms.base;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.talvedor.DockerApi;
import com.talvedor.app.context.HostContext;
import com.talvedor.vms.android.internal.RStyleable;

import java.util.HashMap;
import java.util.WeakHashMap;

public final class ThemeCache {

    private static final ThemeCache instance = new ThemeCache();
    public static ThemeCache getInstance(){return instance;}

    public final static class ThemeAttributes {
        public final Resources resources;
        public final TypedArray attributes;

        public ThemeAttributes(Resources resources, TypedArray attributes) {
            this.resources = resources;
            this.attributes = attributes;
        }
    }

    public final static class WindowFlags{
        private Drawable background;
        private boolean wallpaper;
        private boolean floating;
        private boolean fullscreen;
        private boolean translucent;
        private boolean disablePreview;

        public WindowFlags(boolean wallpaper, boolean floating, boolean fullscreen, boolean translucent, boolean disablePreview, Drawable background) {
            this.wallpaper = wallpaper;
            this.floating = floating;
            this.fullscreen = fullscreen;
            this.translucent = translucent;
            this.disablePreview = disablePreview;
            this.background = background;
        }

        public Drawable getBackground() {
            return background;
        }

        public boolean isDisablePreview() {
            return disablePreview;
        }

        public boolean isFloating() {
            return floating;
        }

        public boolean isFullscreen() {
            return fullscreen;
        }

        public boolean isWallpaper() {
            return wallpaper;
        }

        public boolean isTranslucent() {
            return translucent;
        }
    }

    public  static  final class ResourcesCache {
        public final Resources resources;
        /**
         * Keyed by theme resource id, then by int[] arrays, which HashMap compares by identity; a
         * hit needs the very same array object, not equal contents.
         */
        private final SparseArray<HashMap<int[] , ThemeAttributes>> styleCache = new SparseArray<HashMap<int[], ThemeAttributes>>();

        public ResourcesCache(Resources resources) {
            this.resources = resources;
        }
    }

    /**
     * Weak keys: an entry can be dropped once its package name string is no longer strongly held
     * elsewhere, after which resources are loaded again.
     */
    private final WeakHashMap<String , ResourcesCache> cache = new WeakHashMap<String,ResourcesCache>();

    private ThemeCache() {
    }



    public WindowFlags readWindowFlags(String pkgName ,int theme){

        try {
            // A null result makes the next line throw, which the outer catch turns into a null
            // return.
            ThemeAttributes themeAttributes = obtainThemeAttributes(pkgName,theme, RStyleable.Window.getValue());

            boolean wallpaper = themeAttributes.attributes.getBoolean(RStyleable.Window_windowShowWallpaper.getTargetInt(), false);
            boolean floating = themeAttributes.attributes.getBoolean(RStyleable.Window_windowIsFloating.getTargetInt(), false);
            boolean fullscreen = themeAttributes.attributes.getBoolean(RStyleable.Window_windowFullscreen.getTargetInt(), false);
            boolean translucent = themeAttributes.attributes.getBoolean(RStyleable.Window_windowIsTranslucent.getTargetInt(), false);
            boolean disablePreview = themeAttributes.attributes.getBoolean(RStyleable.Window_windowDisablePreview.getTargetInt(), false);

            Drawable background = null;
            // A failure reading the drawable keeps the boolean flags and leaves background null.
            try {
                background = themeAttributes.attributes.getDrawable(RStyleable.Window_windowBackground.getTargetInt());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return new WindowFlags(wallpaper,floating,fullscreen,translucent,disablePreview,background);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public ThemeAttributes obtainThemeAttributes(final String packageName, int theme, int[] attributes) {
        synchronized (this) {
            HashMap<int[], ThemeAttributes> map = null;
            ResourcesCache resourcesCache = cache.get(packageName);
            if (resourcesCache != null) {
                map = resourcesCache.styleCache.get(theme);
                if (map != null) {
                    ThemeAttributes themeAttributes = map.get(attributes);
                    if (themeAttributes != null) {
                        return themeAttributes;
                    }
                }
            } else {
                Resources resources = null;
                // Any failure to resolve the package or load its resources returns null without
                // caching anything, so the next call tries again.
                try {
                    ApplicationInfo appInfo = DockerApi.getApplicationInfo(packageName, 0, 0);
                    resources = HostContext.getInstance().getPluginResources(appInfo.publicSourceDir);
                } catch (Throwable t) {
                    return null;
                }
                resourcesCache = new ResourcesCache(resources);
                cache.put(packageName, resourcesCache);
            }


            // map is null both for a newly cached package and for a theme not yet seen in a known
            // package.
            if (map == null) {
                map = new HashMap<int[], ThemeAttributes>();
                resourcesCache.styleCache.put(theme, map);
            }


            try {
                // Each miss creates a fresh Theme and resolves the attributes from the given style
                // resource id.
                ThemeAttributes themeAttributes = new ThemeAttributes(resourcesCache.resources, resourcesCache.resources.newTheme().obtainStyledAttributes(theme, attributes));
                map.put(attributes, themeAttributes);
                return themeAttributes;
            } catch (Resources.NotFoundException e) {
                // A missing style returns null but leaves the empty map registered for that theme.
                return null;
            }
        }
    }

    public Drawable readBackground(String packageName,int theme){
        Drawable background = null;
        try {
            // Uses getInstance() rather than this; both are the same singleton.
            ThemeAttributes themeAttributes = getInstance().obtainThemeAttributes(packageName,theme, RStyleable.View.getValue());
            if (themeAttributes != null) {
                background = themeAttributes.attributes.getDrawable(RStyleable.View_background.getTargetInt());

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return background;
    }

}
