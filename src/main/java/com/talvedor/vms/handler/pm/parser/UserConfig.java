/*
 * Holds one user's state for a package: whether it is installed, stopped and enabled, plus a
 * label, an icon and a string-to-string map. It is carried through an Android Parcel, so
 * writeToParcel and the Parcel constructor must keep the same field order: three flag bytes, the
 * label, the map, then the icon.
 */
package com.talvedor.vms.handler.pm.parser;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * User specific settings of a package.
 */
public class UserConfig implements Parcelable {
    /**
     * True if the package is installed; false otherwise.
     */
    public boolean installed;
    /**
     * True if the package is considered as stopped.
     */
    public boolean stopped;
    /**
     * True if the package is enabled for this user.
     */
    public boolean enabled;
    /**
     * The user label for the package.
     */
    public String label;
    public Bitmap icon;

    public HashMap<String, String> metaData;

    /**
     * A fresh config counts as installed and not stopped, but not enabled, so a user given a new
     * entry stays disabled until enabled is set; the map starts empty rather than null.
     */
    public UserConfig() {
        enabled = false;
        installed = true;
        stopped = false;
        label = null;
        icon = null;
        metaData = new HashMap<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean takes one byte, 1 or 0, and the reading constructor treats any nonzero byte
        // as true.
        dest.writeByte(this.installed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.stopped ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.label);
        dest.writeMap(this.metaData);
        dest.writeParcelable(this.icon, flags);
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
     * read.
     */
    protected UserConfig(Parcel in) {
        this.installed = in.readByte() != 0;
        this.stopped = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.label = in.readString();
        // The map is created first because readMap fills an existing map instead of returning a
        // new one.
        this.metaData = new HashMap<String, String>();
        in.readMap(this.metaData, UserConfig.class.getClassLoader());
        this.icon = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserConfig> CREATOR = new Parcelable.Creator<UserConfig>() {
        @Override
        public UserConfig createFromParcel(Parcel source) {
            return new UserConfig(source);
        }

        @Override
        public UserConfig[] newArray(int size) {
            return new UserConfig[size];
        }
    };
}
