/*
 * Host job service that runs jobs on behalf of contained apps. When the system starts a job, its
 * id is looked up in JobSyncManager and the app's real job component is bound, with one
 * JobServiceConnection per job id kept in jobConnections. The connection receives the system's job
 * callback and parameters. If no record exists or binding fails, the job is acknowledged as not
 * started, marked finished, and cancelled both in the system scheduler and in JobSyncManager.
 */
package com.talvedor.app.component;

import android.app.job.IJobCallback;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.talvedor.app.context.DockerConstants;
import com.talvedor.app.context.JobSyncManager;
import com.talvedor.vms.android.app.JobParametersHook;
import com.talvedor.vms.handler.AppService.PendingJobRecord;
import com.talvedor.vms.handler.BaseHook;
import com.talvedor.vms.handler.JobServiceConnection;
import com.talvedor.vms.helper.AppLog;

import java.util.concurrent.ConcurrentHashMap;

public class JobWorkService extends JobService {
    private static final String TAG = JobWorkService.class.getSimpleName();
    /**
     * Keyed by job id; putIfAbsent on it keeps at most one connection per job.
     */
    private final ConcurrentHashMap<Integer, JobServiceConnection> jobConnections
            = new ConcurrentHashMap<>();
    private final JobSyncManager jobManager;
    private JobScheduler jobScheduler;

    public JobWorkService() {
        jobManager = BaseHook.getJobManager();
    }

    /**
     * Drops the connection registered for its job id, then unbinds it.
     */
    public void removeJobConnection(JobServiceConnection connection) {
        jobConnections.remove(connection.getJobId());
        unbindService(connection);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Override
    public void onDestroy() {
        // Stops every running job before the service is destroyed, then forgets all connections.
        for (JobServiceConnection connection : jobConnections.values()) {
            connection.stopJob();
        }
        jobConnections.clear();
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        int jobId = params.getJobId();
        PendingJobRecord record = jobManager.findDockerJob(jobId);
        IJobCallback callback = JobParametersHook.getJobCallback(params);
        boolean success = false;
        if (record != null) {
            JobServiceConnection connection =
                    new JobServiceConnection(
                            callback,
                            params,
                            record, this);
            int userId = record.dockerId;
            // A second start for a job id that is already connected reuses the existing binding
            // and counts as success.
            if (jobConnections.putIfAbsent(jobId, connection) == null) {
                Intent intent = new Intent();
                intent.setComponent(record.getComponent());
                // The container user id travels as an extra on the bind intent.
                intent.putExtra(DockerConstants.KEY_USER_ID, userId);
                try {
                    success = bindService(intent, connection,
                            Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);
                } catch (Throwable e) {
                    success = false;
                    AppLog.logException(TAG, e);
                }
            } else {
                success = true;
            }
        }
        // Removing the map entry first means a failed bind leaves no stale connection behind.
        if (!success) {
            jobConnections.remove(jobId);
            try {
                callback.acknowledgeStartMessage(jobId, false);
                callback.jobFinished(jobId, false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            jobScheduler.cancel(jobId);
            if (record != null) {
                jobManager.cancel(record.getAppId(), record.getJobId());
            }
        }
        // Always returns true, which tells the system the job keeps running after this call.
        // Failure is reported through the callback above.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        int jobId = params.getJobId();
        JobServiceConnection connection = jobConnections.get(jobId);
        if (connection != null) {
            connection.stopJob();
        }
        // Returning true asks the system to reschedule the stopped job.
        return true;
    }
}
