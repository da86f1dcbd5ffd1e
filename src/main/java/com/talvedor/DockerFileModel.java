/*
 * Immutable Parcelable record for passing one user's app data archives between APKs: the user id,
 * the package name and two content Uris. writeToParcel and the Parcel constructor use one fixed
 * order (user, package, data Uri, external Uri), so they must change together.
 */
package com.talvedor;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The archives of one app's data for one user, as content Uris granted to the other APK. A Uri is
 * null when its archive does not exist.
 */
public class DockerFileModel implements Parcelable {

    private final int user;

    private final String packageName;

    private final Uri dataFile;

    /**
     * The external files archive; dataFile is the private data archive.
     */
    private final Uri sdFile;

    public DockerFileModel(int user, String packageName, Uri dataFile, Uri sdFile) {
        this.user = user;
        this.packageName = packageName;
        this.dataFile = dataFile;
        this.sdFile = sdFile;
    }

    protected DockerFileModel(Parcel in) {
        user = in.readInt();
        packageName = in.readString();
        // Uri's class loader lets readParcelable recreate the Uri. A Uri written as null is read
        // back as null.
        dataFile = in.readParcelable(Uri.class.getClassLoader());
        sdFile = in.readParcelable(Uri.class.getClassLoader());
    }

    public int getUser() {
        return user;
    }

    public String getPackageName() {
        return packageName;
    }

    public Uri getDataFile() {
        return dataFile;
    }

    public Uri getSdFile() {
        return sdFile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user);
        dest.writeString(packageName);
        // The caller's write flags are passed on to the Uris.
        dest.writeParcelable(dataFile, flags);
        dest.writeParcelable(sdFile, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DockerFileModel{user=" + user + ", packageName=" + packageName
                + ", dataFile=" + dataFile + ", sdFile=" + sdFile + "}";
    }

    public static final Creator<DockerFileModel> CREATOR = new Creator<DockerFileModel>() {
        @Override
        public DockerFileModel createFromParcel(Parcel in) {
            return new DockerFileModel(in);
        }

        @Override
        public DockerFileModel[] newArray(int size) {
            return new DockerFileModel[size];
        }
    };
}
