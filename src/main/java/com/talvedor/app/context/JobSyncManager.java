package com.talvedor.app.context;

import android.accounts.Account;
import android.app.job.JobInfo;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.talvedor.app.config.AppConfig;

import java.util.List;

public interface JobSyncManager {

    /**
     * Like the platform JobScheduler, enqueue and schedule return an int result; enqueue also
     * carries an extras Bundle.
     */
    int enqueue(IBinder binder, JobInfo job, Bundle extras);

    /**
     * Per-user, per-package AppConfig lookup, paired with updateAppConfig for the same key.
     */
    AppConfig getAppConfig(int userId, String packageName);

    void updateAppConfig(int userId, String packageName, AppConfig config);

    /**
     * Looks a job up by id alone, while cancel needs the user id as well.
     */
    com.talvedor.vms.handler.AppService.PendingJobRecord findDockerJob(int jobId);

    int schedule(IBinder binder, JobInfo jobInfo);

    void cancel(int userId, int jobId);

    /**
     * Takes only the caller binder, so the set of jobs it covers is fixed by the caller's
     * identity, not by a user id.
     */
    void cancelAll(IBinder binder);

    int getIsSyncable(IBinder binder, Account account, String providerName);

    boolean getSyncAutomatically(IBinder binder, Account account, String providerName);

    boolean setIsSyncable(IBinder binder, Account account, String providerName, int syncable);

    void setSyncAutomatically(IBinder binder, Account account, String providerName, boolean sync);

    public List<PeriodicSync> getPeriodicSyncs(IBinder binder, Account account, String providerName);

    /**
     * pollFrequency is a long, as in the platform ContentResolver.addPeriodicSync;
     * removePeriodicSync matches on account, provider name and extras.
     */
    public void addPeriodicSync(IBinder binder, Account account, String providerName, Bundle extras,
                                long pollFrequency);

    public boolean getMasterSyncAutomatically(IBinder binder);

    public void setMasterSyncAutomatically(IBinder binder, boolean flag);

    public boolean isSyncActive(IBinder binder, Account account, String authority);

    public List<SyncInfo> getCurrentSyncs(IBinder binder);

    void removePeriodicSync(IBinder binder, Account account, String providerName, Bundle extras);

    List<JobInfo> getAllPendingJobs(IBinder binder);

    JobInfo getPendingJob(IBinder binder, int jobId);



    boolean cancelRequest(IBinder binder, SyncRequest request);

    boolean cancelSync(IBinder binder, Account account, String providerName);

    boolean isSyncPending(IBinder binder, Account account, String providerName);

    boolean sync(IBinder binder, SyncRequest request);

    boolean requestSync(IBinder binder, Account account, String providerName, Bundle extras);

    void addStatusChangeListener(IBinder binder, int mask, ISyncStatusObserver observer);

    void removeStatusChangeListener(IBinder binder, ISyncStatusObserver observer);

    /**
     * Notification channels are tracked by channel id and package name; cancelAllNotification
     * clears by package alone.
     */
    void addNotification(String channelId, String packageName);

    void removeNotification(String channelId, String packageName);

    boolean areNotificationsEnabledForPackage(String packageName);

    void setNotificationsEnabledForPackage(String packageName, boolean enable);
    void cancelAllNotification(String packageName);

    /**
     * Here the parameter named callingUid is an IBinder, the same kind of caller token the sync
     * methods take.
     */
    public void notifyChange(Uri uri, IContentObserver observer,
                             boolean observerWantsSelfNotifications, boolean syncToNetwork,IBinder callingUid);
    void registerContentObserver(Uri uri, boolean notifyForDescendants, IContentObserver observer,IBinder callingUid);

    String[] getSyncAdapterPackagesForAuthorityAsUser(IBinder callingUid, String authority);

    /**
     * Unregistering needs only the observer, with no uri or caller binder.
     */
    void unregisterContentObserver(IContentObserver observer);


}
