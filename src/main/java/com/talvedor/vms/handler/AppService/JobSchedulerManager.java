/*
 * Keeps each app's jobs on the system JobScheduler under one host service component, with JobStore
 * linking each app's own job id to an internal id. scheduleJob and enqueueJob record the job in
 * the store first. They then pass the JobInfo to JobInfoHook.setJobService with the internal id
 * and serviceComponent, and hand it to the system scheduler. The query methods work the other way:
 * they take system jobs by internal id and pass them to setJobService with the app's own job id
 * and component. requireInstance throws until getInstance has built the shared instance once.
 */
package com.talvedor.vms.handler.AppService;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;

import com.talvedor.app.component.JobWorkService;
import com.talvedor.app.context.HostContext;
import com.talvedor.vms.android.app.JobInfoHook;
import com.talvedor.vms.handler.activity.ProcessToken;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class JobSchedulerManager {
    public static final int TYPE_JOB = 1;
    private final JobScheduler scheduler;
    private static JobSchedulerManager instance;
    private final JobStore jobStore;
    private final ComponentName serviceComponent;

    public JobSchedulerManager(HostContext context) {
        // The single component every app's job is filed under in the system scheduler;
        // getPendingJobsForApp uses it to tell these jobs apart from any others the host has.
        this.serviceComponent = new ComponentName(context.getPackageName(), JobWorkService.class.getName());
        this.scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The store is loaded or created on first use and shared with every other
        // JobStore.getInstance caller.
        jobStore = JobStore.getInstance(context);
    }

    public static JobSchedulerManager getInstance(HostContext context) {
        if (instance == null) {
            synchronized (JobSchedulerManager.class) {
                if (instance == null) {
                    instance = new JobSchedulerManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Example: the system holds jobs 5 and 7 under serviceComponent, and the store maps 5 to appId
     * 3 and 7 to appId 4. A caller with appId 3 gets only job 5 back. Jobs whose internal id has
     * no store record are dropped too.
     */
    public List<JobInfo> getPendingJobsForApp(ProcessToken processToken) {
        // The list from the system scheduler is filtered in place through the iterator and
        // returned as is.
        List<JobInfo> jobInfos = scheduler.getAllPendingJobs();
        ListIterator<JobInfo> itemIter = jobInfos.listIterator();
        while (itemIter.hasNext()) {
            JobInfo jobInfo = itemIter.next();
            if (!serviceComponent.equals(jobInfo.getService())) {
                itemIter.remove();
                continue;
            }
            PendingJobRecord jobRecord = jobStore.getJobById(jobInfo.getId());
            if (jobRecord == null) {
                itemIter.remove();
                continue;
            }
            if (jobRecord.appId != processToken.getAppId()) {
                itemIter.remove();
                continue;
            }
            // Kept entries are passed to setJobService with the app's own jobId and component
            // rather than the internal id and host component.
            JobInfoHook.setJobService(jobInfo, jobRecord.jobId, jobRecord.getComponent());
        }
        return jobInfos;
    }

    public static JobSchedulerManager requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("JobProcess init failed");
        }
        return instance;
    }

    public int scheduleJob(ProcessToken processToken, JobInfo jobInfo) {
        // For a jobId the app already used, addJob reuses the old internal id, so schedule()
        // receives the same system id again.
        PendingJobRecord jobRecord = jobStore.addJob(processToken, jobInfo);
        JobInfoHook.setJobService(jobInfo, jobRecord.getInternalId(), serviceComponent);
        // Returns the JobScheduler result code unchanged.
        return scheduler.schedule(jobInfo);
    }

    public void removeJob(int appId, int jobId) {
        // Only the store entry is dropped here; the system scheduler is not called.
        jobStore.removeJob(appId, jobId);
    }

    public void cancelAppJobs(ProcessToken processToken) {
        // removeAppJobs returns null when the app has no jobs, so nothing is cancelled then.
        HashMap<Integer, PendingJobRecord> jobs = jobStore.removeAppJobs(processToken.getAppId());
        if (jobs != null) {
            for (PendingJobRecord jobRecord : jobs.values()) {
                // The system knows the job only by its internal id, so that id is what gets
                // cancelled.
                scheduler.cancel(jobRecord.getInternalId());
            }
        }
    }

    /**
     * Looks up by the internal id, not the app's own job id.
     */
    public PendingJobRecord getJobRecord(int internalId) {
        return jobStore.getJobById(internalId);
    }

    public JobInfo getPendingJob(ProcessToken processToken, int jobId) {
        // The store lookup uses the app's own jobId, and the system lookup uses the internal id.
        // Null comes back if either lookup misses.
        PendingJobRecord jobRecord = jobStore.getJob(processToken.getAppId(), jobId);
        if (jobRecord != null) {
            JobInfo jobInfo = scheduler.getPendingJob(jobRecord.getInternalId());
            if (jobInfo != null) {
                JobInfoHook.setJobService(jobInfo, jobRecord.jobId, jobRecord.getComponent());
                return jobInfo;
            }
        }
        return null;
    }

    public int enqueueJob(ProcessToken processToken, JobInfo jobInfo, JobWorkItem work) {
        // A null work item returns -1 before anything is stored or enqueued.
        if (work == null) {
            return -1;
        }
        PendingJobRecord jobRecord = jobStore.addJob(processToken, jobInfo);
        JobInfoHook.setJobService(jobInfo, jobRecord.getInternalId(), serviceComponent);
        return scheduler.enqueue(jobInfo, work);
    }
}
