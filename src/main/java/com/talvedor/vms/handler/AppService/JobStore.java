/*
 * Holds every app's pending-job records in two indexes that are kept in step: per app by the app's
 * own jobId, and by internal id. Each change runs under the jobsByApp lock, updates both indexes,
 * then calls persist, which posts a save of the whole store through HostContext. getInstance loads
 * the singleton from the job list file on first use, or starts empty when nothing is read. Only
 * jobsByApp and the id counter are parcelled, so the Parcel constructor rebuilds jobsById from
 * them.
 */
package com.talvedor.vms.handler.AppService;

import android.app.job.JobInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.talvedor.app.context.HostContext;
import com.talvedor.vms.handler.activity.ProcessToken;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class JobStore implements Parcelable {
    public static final int TYPE_JOB = 1;
    private static volatile JobStore instance;

    /**
     * Keyed by appId, with each inner map keyed by the app's own jobId. The array object is also
     * the lock for every change.
     */
    private SparseArray<HashMap<Integer, PendingJobRecord>> jobsByApp = new SparseArray<>();
    /**
     * Keyed by internal id; a concurrent map so getJobById can read it without taking the lock.
     */
    private ConcurrentHashMap<Integer, PendingJobRecord> jobsById = new ConcurrentHashMap<>();
    /**
     * Last internal id handed out; incrementAndGet makes the first id 1.
     */
    private AtomicInteger idCounter = new AtomicInteger();
    private HostContext context;

    private JobStore() {

    }

    public static JobStore getInstance(HostContext context) {
        if (instance == null) {
            synchronized (JobStore.class) {
                if (instance == null) {
                    // readConfig may return null, for example when nothing was saved yet; a new
                    // empty store is used then.
                    JobStore store = context.readConfig(HostContext.getJobListFile(), TYPE_JOB, JobStore.class);
                    if (store == null) {
                        store = new JobStore();
                    }
                    // The context is not parcelled, so it is attached after loading; persist needs
                    // it.
                    store.setContext(context);
                    instance = store;
                }
            }
        }
        return instance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The counter is saved so internal ids stay unique across restarts. The lock keeps the
        // maps from changing while they are written.
        synchronized (jobsByApp) {
            dest.writeSparseArray(jobsByApp);
            dest.writeInt(idCounter.get());
        }
    }

    private void setContext(HostContext context) {
        this.context = context;
    }

    public PendingJobRecord addJob(ProcessToken processToken, JobInfo jobInfo) {
        synchronized (jobsByApp) {
            HashMap<Integer, PendingJobRecord> appJobs = jobsByApp.get(processToken.getAppId());
            if (appJobs == null) {
                appJobs = new HashMap<Integer, PendingJobRecord>();
                jobsByApp.put(processToken.getAppId(), appJobs);
            }
            PendingJobRecord jobRecord = appJobs.get(jobInfo.getId());
            // A new record always replaces the old one for the same jobId, so the stored JobInfo
            // data follows the latest schedule call.
            PendingJobRecord ret = new PendingJobRecord(processToken.getAppId(), processToken.getDockerId(), jobInfo);
            if (jobRecord == null) {
                // Example: app 3 schedules jobId 10 twice with the counter at 0. The first call
                // gets internal id 1, and the second reuses 1, leaving the counter at 1.
                ret.setInternalId(idCounter.incrementAndGet());
            } else {
                ret.setInternalId(jobRecord.getInternalId());
            }
            appJobs.put(jobInfo.getId(), ret);
            jobsById.put(ret.getInternalId(), ret);
            // Runs inside the lock, but the save itself is only posted and happens later.
            persist();
            return ret;
        }
    }

    public JobStore(Parcel in) {
        // Read order must match writeToParcel: the sparse array first, then the counter.
        jobsByApp = in.readSparseArray(getClass().getClassLoader());
        idCounter.set(in.readInt());
        // Rebuilds the by-id index, which is not written to the parcel.
        for (int i = 0; i < jobsByApp.size(); i++) {
            for (PendingJobRecord jobRecord : jobsByApp.valueAt(i).values()) {
                jobsById.put(jobRecord.getInternalId(), jobRecord);
            }
        }
    }

    /**
     * Returns the removed record. It returns null, without persisting, when the app or the jobId
     * is unknown.
     */
    public PendingJobRecord removeJob(int appId, int jobId) {
        synchronized (jobsByApp) {
            HashMap<Integer, PendingJobRecord> appJobs = jobsByApp.get(appId);
            if (appJobs == null) {
                return null;
            }
            PendingJobRecord jobRecord = appJobs.get(jobId);
            if (jobRecord == null) {
                return null;
            }
            appJobs.remove(jobId);
            jobsById.remove(jobRecord.getInternalId());
            persist();
            return jobRecord;
        }
    }

    /**
     * Each call saves the whole store, not just the change, on whatever postWork runs it on.
     */
    private void persist() {
        context.postWork(new Runnable() {
            @Override
            public void run() {
                context.saveConfig(HostContext.getJobListFile(), TYPE_JOB, JobStore.this);
            }
        });
    }

    public PendingJobRecord getJob(int appId, int jobId) {
        synchronized (jobsByApp) {
            HashMap<Integer, PendingJobRecord> appJobs = jobsByApp.get(appId);
            if (appJobs == null) {
                return null;
            }
            PendingJobRecord jobRecord = appJobs.get(jobId);
            if (jobRecord == null) {
                return null;
            }
            return jobRecord;
        }
    }

    /**
     * Returns the app's removed jobId map so the caller can act on each record. Returns null when
     * the app has none.
     */
    public HashMap<Integer, PendingJobRecord> removeAppJobs(int appId) {
        synchronized (jobsByApp) {
            HashMap<Integer, PendingJobRecord> appJobs = jobsByApp.get(appId);
            if (appJobs == null) {
                return null;
            }
            for (PendingJobRecord jobRecord : appJobs.values()) {
                jobsById.remove(jobRecord.getInternalId());
            }
            jobsByApp.remove(appId);
            persist();
            return appJobs;
        }
    }

    /**
     * Takes no lock; reads the concurrent by-id index directly.
     */
    public PendingJobRecord getJobById(int internalId) {
        return jobsById.get(internalId);
    }

    public static final Creator<JobStore> CREATOR = new Creator<JobStore>() {
        public JobStore createFromParcel(Parcel source) {
            return new JobStore(source);
        }

        public JobStore[] newArray(int size) {
            return new JobStore[size];
        }
    };
}
