/*
 * Binds to the app's job service on behalf of one system job and relays the job protocol in both
 * directions. The constructor copies the system's JobParameters and installs a CallbackRelay on
 * the copy under the app's job id, so the app works with its own id. When the binding connects,
 * startJob is sent with that copy. Each answer from the app reaches the system's callback with the
 * internal id, and the connection removes itself from the JobWorkService once the job ends, is
 * stopped, or fails to start.
 */
package com.talvedor.vms.handler;

import android.app.Notification;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.talvedor.app.component.JobWorkService;
import com.talvedor.vms.android.app.JobParametersHook;
import com.talvedor.vms.handler.AppService.PendingJobRecord;

/**
 * Runs one system job, scheduled under the host's JobWorkService, on the app's own job service.
 * The app sees its own job id; its answers go back to the system under the internal id.
 */
public class JobServiceConnection implements ServiceConnection {
    /**
     * The system's callback for this job; every relayed answer goes here.
     */
    private final IJobCallback callback;
    /**
     * A copy, so the callback and id set on it leave the system's own JobParameters untouched.
     */
    private final JobParameters appParams;
    private final JobWorkService service;
    /**
     * The internal id the system knows; it replaces every id the app sends back.
     */
    private final int jobId;
    /**
     * Set on connect and cleared on disconnect; stopJob does nothing while it is null.
     */
    private IJobService jobService;

    public JobServiceConnection(IJobCallback callback, JobParameters params, PendingJobRecord record, JobWorkService service) {
        this.callback = callback;
        this.service = service;
        this.jobId = params.getJobId();
        this.appParams = copy(params);
        // The record's job id is the one the app scheduled, so the app sees its own id, not the
        // internal one.
        JobParametersHook.setJobCallback(appParams, record.getJobId(), new CallbackRelay());
    }

    /**
     * Makes a deep copy by writing the parameters to a Parcel and reading them back.
     */
    private static JobParameters copy(JobParameters params) {
        Parcel parcel = Parcel.obtain();
        try {
            params.writeToParcel(parcel, 0);
            // Rewinds the parcel to the start, since reading begins at the current position, which
            // sits at the end after writing.
            parcel.setDataPosition(0);
            return JobParameters.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public int getJobId() {
        return jobId;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        jobService = IJobService.Stub.asInterface(binder);
        try {
            jobService.startJob(appParams);
        } catch (RemoteException e) {
            // A failed start is reported as finished without reschedule, which also drops this
            // connection.
            finish(false);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        jobService = null;
    }

    public void stopJob() {
        // Read once into a local so a disconnect between the null check and the call cannot null
        // it mid-use.
        IJobService target = jobService;
        if (target != null) {
            try {
                target.stopJob(appParams);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void finish(boolean reschedule) {
        try {
            callback.jobFinished(jobId, reschedule);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Removal happens even if reporting to the system failed.
        service.removeJobConnection(this);
    }

    /**
     * The callback the app's job service answers on.
     */
    private class CallbackRelay extends IJobCallback.Stub {

        @Override
        public void acknowledgeStartMessage(int id, boolean ongoing) throws RemoteException {
            callback.acknowledgeStartMessage(jobId, ongoing);
            // A start acknowledged as not ongoing means the job already ended, so the connection
            // is removed.
            if (!ongoing) {
                service.removeJobConnection(JobServiceConnection.this);
            }
        }

        @Override
        public void acknowledgeStopMessage(int id, boolean reschedule) throws RemoteException {
            callback.acknowledgeStopMessage(jobId, reschedule);
            // A stop always ends the job, whatever the reschedule value.
            service.removeJobConnection(JobServiceConnection.this);
        }

        @Override
        public JobWorkItem dequeueWork(int id) throws RemoteException {
            return callback.dequeueWork(jobId);
        }

        @Override
        public boolean completeWork(int id, int workId) throws RemoteException {
            return callback.completeWork(jobId, workId);
        }

        @Override
        public void jobFinished(int id, boolean reschedule) throws RemoteException {
            // Goes through finish, so the connection is removed as well as reported.
            finish(reschedule);
        }

        @Override
        public void acknowledgeGetTransferredDownloadBytesMessage(int id, int workId, long bytes) throws RemoteException {
            callback.acknowledgeGetTransferredDownloadBytesMessage(jobId, workId, bytes);
        }

        @Override
        public void acknowledgeGetTransferredUploadBytesMessage(int id, int workId, long bytes) throws RemoteException {
            callback.acknowledgeGetTransferredUploadBytesMessage(jobId, workId, bytes);
        }

        @Override
        public void updateEstimatedNetworkBytes(int id, JobWorkItem item, long downloadBytes, long uploadBytes) throws RemoteException {
            callback.updateEstimatedNetworkBytes(jobId, item, downloadBytes, uploadBytes);
        }

        @Override
        public void updateTransferredNetworkBytes(int id, JobWorkItem item, long downloadBytes, long uploadBytes) throws RemoteException {
            callback.updateTransferredNetworkBytes(jobId, item, downloadBytes, uploadBytes);
        }

        @Override
        public void setNotification(int id, int notificationId, Notification notification, int jobEndNotificationPolicy) throws RemoteException {
            callback.setNotification(jobId, notificationId, notification, jobEndNotificationPolicy);
        }
    }
}
