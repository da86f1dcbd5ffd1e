/*
 * Carries a package name and its engine user ids across processes as a Parcelable. The Parcel
 * constructor reads the fields in the order writeToParcel writes them: the string first, then the
 * int array.
 */
package com.talvedor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app installed in the engine and the users it is installed for.
 */
public class DockerAppInfo implements Parcelable {

    public String packageName;

    /**
     * May hold any number of ids. Parcel writes a null array and reads it back as null.
     */
    public int[] userIds;

    public DockerAppInfo(String packageName, int[] userIds) {
        this.packageName = packageName;
        this.userIds = userIds;
    }

    protected DockerAppInfo(Parcel in) {
        packageName = in.readString();
        userIds = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeIntArray(userIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DockerAppInfo> CREATOR = new Creator<DockerAppInfo>() {
        @Override
        public DockerAppInfo createFromParcel(Parcel in) {
            return new DockerAppInfo(in);
        }

        @Override
        public DockerAppInfo[] newArray(int size) {
            return new DockerAppInfo[size];
        }
    };
}
