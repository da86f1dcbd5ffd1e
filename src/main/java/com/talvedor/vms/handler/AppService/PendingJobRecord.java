/*
 * Describes one app job: the appId, dockerId, the app's own jobId and service component, and the
 * internal id it has in the system scheduler. The JobInfo constructor leaves internalId at 0;
 * JobStore.addJob sets it right after construction. Records are parcelled so JobStore can save and
 * restore them, and writeToParcel and the Parcel constructor must use the same field order.
 */
package com.talvedor.vms.handler.AppService;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;

public class PendingJobRecord implements Parcelable {
    public int appId;
    private ComponentName component;
    public int jobId;
    private int internalId;
    public int dockerId;

    PendingJobRecord(int appId, int dockerId, JobInfo jobInfo) {
        // Read from the app's JobInfo in addJob, before scheduleJob passes the JobInfo to
        // setJobService, so this is the app's own service.
        component = jobInfo.getService();
        this.appId = appId;
        this.jobId = jobInfo.getId();
        this.dockerId = dockerId;
    }

    public void setInternalId(int internalId) {
        this.internalId = internalId;
    }

    public ComponentName getComponent() {
        return component;
    }

    public int getInternalId() {
        return internalId;
    }

    public int getJobId() {
        return jobId;
    }

    public int getAppId() {
        return appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(internalId);
        dest.writeInt(appId);
        dest.writeInt(jobId);
        dest.writeInt(dockerId);
        // The component goes last; the Parcel constructor reads the four ints first, then this.
        dest.writeParcelable(component, flags);
    }

    PendingJobRecord(Parcel in) {
        internalId = in.readInt();
        appId = in.readInt();
        jobId = in.readInt();
        dockerId = in.readInt();
        // ComponentName is a framework class, so the framework class loader from PersistableBundle
        // can load it.
        component = in.readParcelable(PersistableBundle.class.getClassLoader());
    }

    public static final Creator<PendingJobRecord> CREATOR = new Creator<PendingJobRecord>() {
        public PendingJobRecord createFromParcel(Parcel source) {
            return new PendingJobRecord(source);
        }

        public PendingJobRecord[] newArray(int size) {
            return new PendingJobRecord[size];
        }
    };
}
