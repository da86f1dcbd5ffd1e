/*
 * Carries a shared file across processes as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the same three fields in the same order (Uri, path, directory flag as an int), or
 * every field after the mismatch is read wrongly.
 */
package com.talvedor.app.component;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file shared with the other APK: its content Uri, its path as seen from that APK, and whether
 * it is a folder.
 */
public class UriModel implements Parcelable {

    public Uri uri;

    public String path;

    public boolean isDirectory;

    public UriModel(Uri uri, String path, boolean isDirectory) {
        this.uri = uri;
        this.path = path;
        this.isDirectory = isDirectory;
    }

    protected UriModel(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        // The boolean travels as an int, so any nonzero value reads back as true.
        isDirectory = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeInt(isDirectory ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so there are no special contents to report.
        return 0;
    }

    public static final Creator<UriModel> CREATOR = new Creator<UriModel>() {
        @Override
        public UriModel createFromParcel(Parcel in) {
            return new UriModel(in);
        }

        @Override
        public UriModel[] newArray(int size) {
            return new UriModel[size];
        }
    };
}
