/*
 * A Bundle holds the whole state of the config. The Parcelable methods write and read only that
 * Bundle, and merge fills the gaps from a defaults config. getConfigBundle returns the live
 * Bundle, so edits made through it change this config.
 */
package com.talvedor.app.config;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One guest app's configuration for one user: a device profile, i.e. values for static
 * android.os.Build fields keyed by field name, which the stub process applies before the app
 * starts.
 */
public class AppConfig implements Parcelable {

    private final Bundle configBundle;

    public AppConfig() {
        configBundle = new Bundle();
    }

    public AppConfig(Parcel in) {
        Bundle bundle = in.readBundle(AppConfig.class.getClassLoader());
        // readBundle yields null when null was written. Falling back to an empty Bundle keeps
        // configBundle non-null.
        configBundle = bundle != null ? bundle : new Bundle();
    }

    public Bundle getConfigBundle() {
        return configBundle;
    }

    /**
     * Takes every value of the defaults that this config does not set itself.
     */
    public void merge(AppConfig defaults) {
        if (defaults == null || defaults == this) {
            return;
        }
        // The defaults are copied so that removing keys leaves them untouched. For example, this
        // {MODEL:A} with defaults {MODEL:B, BRAND:C} leaves missing {BRAND:C}, and the result is
        // {MODEL:A, BRAND:C}. A key this config maps to null still counts as set.
        Bundle missing = new Bundle(defaults.getConfigBundle());
        for (String key : configBundle.keySet()) {
            missing.remove(key);
        }
        configBundle.putAll(missing);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(configBundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "AppConfig" + configBundle;
    }

    public static final Creator<AppConfig> CREATOR = new Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel in) {
            return new AppConfig(in);
        }

        @Override
        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };
}
