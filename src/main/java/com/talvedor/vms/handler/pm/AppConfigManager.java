/*
 * Holds, in memory, state that apps in the container change through calls carrying their
 * ProcessToken. App configs are loaded lazily and saved to one file per user and package. Sync
 * settings are keyed by user, account and authority. Job calls go to the JobSchedulerManager of
 * the HostContext. A change to any sync setting is pushed to the status listeners of the same user
 * whose mask includes the settings type. notifyChange fans out to the matching content observers
 * of the caller's user. Every list of listeners or observers is copied under its lock before
 * callbacks run.
 */
package com.talvedor.vms.handler.pm;

import android.accounts.Account;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ContentResolver;
import android.content.ISyncStatusObserver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.talvedor.app.config.AppConfig;
import com.talvedor.app.context.HostContext;
import com.talvedor.app.context.JobSyncManager;
import com.talvedor.vms.base.Named;
import com.talvedor.vms.handler.AppService.JobSchedulerManager;
import com.talvedor.vms.handler.AppService.PendingJobRecord;
import com.talvedor.vms.handler.activity.ProcessManager;
import com.talvedor.vms.handler.activity.ProcessToken;
import com.talvedor.vms.handler.pm.parser.DockerPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The core's per-app settings service: app configs per user and package, the apps' jobs (run
 * through JobSchedulerManager), their sync settings, notification state and content observers.
 * Calls from an app carry its ProcessToken, which names the app and user.
 */
public class AppConfigManager extends AppManager.Stub implements Named, JobSyncManager {
    private static final int CONFIG_VERSION = 1;

    private final HostContext context;
    /**
     * Cache keyed "userId/packageName". getAppConfig fills it lazily and updateAppConfig replaces
     * entries; it is guarded by its own monitor.
     */
    private final HashMap<String, AppConfig> configs = new HashMap<>();

    /**
     * Keyed by key(userId, account, authority); a missing key reads as -1.
     */
    private final ConcurrentHashMap<String, Integer> syncable = new ConcurrentHashMap<>();
    /**
     * Same keys as syncable; a missing key reads as false.
     */
    private final ConcurrentHashMap<String, Boolean> autoSync = new ConcurrentHashMap<>();
    /**
     * Keyed by user id alone; a missing entry reads as true.
     */
    private final ConcurrentHashMap<Integer, Boolean> masterSync = new ConcurrentHashMap<>();
    /**
     * The lists are changed only while holding this map's monitor, and getPeriodicSyncs hands out
     * copies.
     */
    private final ConcurrentHashMap<String, List<PeriodicSync>> periodicSyncs = new ConcurrentHashMap<>();
    private final List<StatusListener> statusListeners = new ArrayList<>();

    /**
     * Guarded by the notifications monitor rather than its own.
     */
    private final Set<String> disabledNotifications = new HashSet<>();
    /**
     * Maps a package name to its notification tags, with no user in the key.
     */
    private final HashMap<String, Set<String>> notifications = new HashMap<>();

    private final List<Observer> observers = new ArrayList<>();

    public AppConfigManager(PackageManagerService packageManager, ProcessManager processManager, HostContext context) {
        this.context = context;
        context.addBinder(this);
    }

    @Override
    public String getName() {
        return JobSyncManager.class.getSimpleName();
    }

    private static int userOf(IBinder binder) {
        // Every binder that reaches this class must be a ProcessToken, or the cast throws
        // ClassCastException; its docker id is used as the user id.
        return ((ProcessToken) binder).getDockerId();
    }

    private JobSchedulerManager jobs() {
        // Fetched on every call rather than stored.
        return JobSchedulerManager.getInstance(context);
    }

    // ---- app configs

    private static File configFile(int userId, String packageName) {
        // For example, user 0 and "com.example.app" give the file "com.example.app.cfg" in user
        // 0's config directory.
        return new File(HostContext.getUserConfigDir(userId), packageName + ".cfg");
    }

    /**
     * Never null: an app without a saved config gets an empty one.
     */
    @Override
    public AppConfig getAppConfig(int userId, String packageName) {
        // For example, "0/com.example.app".
        String key = userId + "/" + packageName;
        synchronized (configs) {
            AppConfig config = configs.get(key);
            if (config == null) {
                // The file is read inside the lock, so two first calls for the same key read it
                // once and share one object.
                config = context.readConfig(configFile(userId, packageName), CONFIG_VERSION, AppConfig.class);
                if (config == null) {
                    config = new AppConfig();
                }
                // The empty config is cached but not saved, so no file is written until
                // updateAppConfig.
                configs.put(key, config);
            }
            return config;
        }
    }

    @Override
    public void updateAppConfig(int userId, String packageName, AppConfig config) {
        synchronized (configs) {
            // The cache is updated before the file is written, so readers get the new config even
            // while the save is running.
            configs.put(userId + "/" + packageName, config);
        }
        // The save runs outside the lock, so slow disk work does not block other config reads.
        context.saveConfig(configFile(userId, packageName), CONFIG_VERSION, config);
    }

    // ---- jobs

    @Override
    public int enqueue(IBinder binder, JobInfo job, Bundle extras) {
        // Extras are carried inside the intent of a JobWorkItem; null extras enqueue the job with
        // no work item.
        JobWorkItem work = extras != null ? new JobWorkItem(new Intent().putExtras(extras)) : null;
        return jobs().enqueueJob((ProcessToken) binder, job, work);
    }

    @Override
    public PendingJobRecord findDockerJob(int internalId) {
        return jobs().getJobRecord(internalId);
    }

    @Override
    public int schedule(IBinder binder, JobInfo jobInfo) {
        return jobs().scheduleJob((ProcessToken) binder, jobInfo);
    }

    @Override
    public void cancel(int appId, int jobId) {
        // Unlike the other job calls, this one names the app by appId instead of a token.
        jobs().removeJob(appId, jobId);
    }

    @Override
    public void cancelAll(IBinder binder) {
        jobs().cancelAppJobs((ProcessToken) binder);
    }

    @Override
    public List<JobInfo> getAllPendingJobs(IBinder binder) {
        return jobs().getPendingJobsForApp((ProcessToken) binder);
    }

    @Override
    public JobInfo getPendingJob(IBinder binder, int jobId) {
        return jobs().getPendingJob((ProcessToken) binder, jobId);
    }

    // ---- sync settings

    private static String key(int userId, Account account, String authority) {
        // For example, user 0, account type "t", name "n" and authority "auth" give "0/t/n/auth".
        // A null account gives "0//auth".
        return userId + "/" + (account != null ? account.type + "/" + account.name : "") + "/" + authority;
    }

    private void notifyStatusChanged(int userId, int which) {
        List<StatusListener> listeners;
        synchronized (statusListeners) {
            // A snapshot, so callbacks run without the lock and a listener removed during the loop
            // does not disturb iteration.
            listeners = new ArrayList<>(statusListeners);
        }
        for (StatusListener listener : listeners) {
            // Bitwise test. A listener registered with SETTINGS|ACTIVE is called for a SETTINGS
            // change, while one with ACTIVE alone is not.
            if (listener.userId == userId && (listener.mask & which) != 0) {
                try {
                    listener.observer.onStatusChanged(which);
                } catch (RemoteException e) {
                    // A listener whose call fails is dropped. The binder argument is null because
                    // removeStatusChangeListener does not read it.
                    removeStatusChangeListener(null, listener.observer);
                }
            }
        }
    }

    @Override
    public int getIsSyncable(IBinder binder, Account account, String providerName) {
        Integer value = syncable.get(key(userOf(binder), account, providerName));
        return value != null ? value : -1;
    }

    @Override
    public boolean getSyncAutomatically(IBinder binder, Account account, String providerName) {
        Boolean value = autoSync.get(key(userOf(binder), account, providerName));
        return value != null && value;
    }

    @Override
    public boolean setIsSyncable(IBinder binder, Account account, String providerName, int syncable) {
        int userId = userOf(binder);
        // this.syncable is the map; syncable alone is the parameter of the same name.
        this.syncable.put(key(userId, account, providerName), syncable);
        notifyStatusChanged(userId, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
        // Always reports success.
        return true;
    }

    @Override
    public void setSyncAutomatically(IBinder binder, Account account, String providerName, boolean sync) {
        int userId = userOf(binder);
        autoSync.put(key(userId, account, providerName), sync);
        notifyStatusChanged(userId, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
    }

    @Override
    public List<PeriodicSync> getPeriodicSyncs(IBinder binder, Account account, String providerName) {
        List<PeriodicSync> list = periodicSyncs.get(key(userOf(binder), account, providerName));
        // A copy, so callers cannot change the stored list; an unknown key gives a new empty list.
        return list != null ? new ArrayList<>(list) : new ArrayList<PeriodicSync>();
    }

    /**
     * A periodic sync with the same extras replaces the earlier one.
     */
    @Override
    public void addPeriodicSync(IBinder binder, Account account, String providerName, Bundle extras, long pollFrequency) {
        String key = key(userOf(binder), account, providerName);
        // Holding the map's monitor makes get-or-create, remove and add one step against
        // concurrent add and remove calls.
        synchronized (periodicSyncs) {
            List<PeriodicSync> list = periodicSyncs.get(key);
            if (list == null) {
                list = new ArrayList<>();
                periodicSyncs.put(key, list);
            }
            removeSync(list, extras);
            // null extras are stored as an empty Bundle; sameExtras treats null as empty, so a
            // later null still matches it.
            list.add(new PeriodicSync(account, providerName, extras != null ? extras : new Bundle(), pollFrequency));
        }
    }

    @Override
    public void removePeriodicSync(IBinder binder, Account account, String providerName, Bundle extras) {
        synchronized (periodicSyncs) {
            List<PeriodicSync> list = periodicSyncs.get(key(userOf(binder), account, providerName));
            if (list != null) {
                removeSync(list, extras);
            }
        }
    }

    private static void removeSync(List<PeriodicSync> list, Bundle extras) {
        Iterator<PeriodicSync> it = list.iterator();
        while (it.hasNext()) {
            if (sameExtras(it.next().extras, extras)) {
                it.remove();
            }
        }
    }

    private static boolean sameExtras(Bundle a, Bundle b) {
        Bundle x = a != null ? a : new Bundle();
        Bundle y = b != null ? b : new Bundle();
        // null counts as an empty Bundle, so null and {} are equal. After the key sets agree, each
        // value is compared with equals; for example, {"a":1} equals {"a":1} but not {"a":2}.
        if (!x.keySet().equals(y.keySet())) {
            return false;
        }
        for (String k : x.keySet()) {
            Object v = x.get(k);
            if (v == null ? y.get(k) != null : !v.equals(y.get(k))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean getMasterSyncAutomatically(IBinder binder) {
        Boolean value = masterSync.get(userOf(binder));
        // Defaults to true when the user never set it.
        return value == null || value;
    }

    @Override
    public void setMasterSyncAutomatically(IBinder binder, boolean flag) {
        int userId = userOf(binder);
        masterSync.put(userId, flag);
        notifyStatusChanged(userId, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
    }

    /**
     * The container runs no sync of its own, so none is active or pending, and requests are left to
     * the system.
     */
    @Override
    public boolean isSyncActive(IBinder binder, Account account, String authority) {
        return false;
    }

    @Override
    public List<SyncInfo> getCurrentSyncs(IBinder binder) {
        return new ArrayList<>();
    }

    @Override
    public boolean cancelRequest(IBinder binder, SyncRequest request) {
        return false;
    }

    @Override
    public boolean cancelSync(IBinder binder, Account account, String providerName) {
        return false;
    }

    @Override
    public boolean isSyncPending(IBinder binder, Account account, String providerName) {
        return false;
    }

    @Override
    public boolean sync(IBinder binder, SyncRequest request) {
        return false;
    }

    @Override
    public boolean requestSync(IBinder binder, Account account, String providerName, Bundle extras) {
        return false;
    }

    @Override
    public void addStatusChangeListener(IBinder binder, int mask, ISyncStatusObserver observer) {
        // A null observer is ignored rather than stored.
        if (observer == null) {
            return;
        }
        synchronized (statusListeners) {
            // Duplicates are kept: adding one observer twice stores two entries, and a removal
            // drops both.
            statusListeners.add(new StatusListener(userOf(binder), mask, observer));
        }
    }

    @Override
    public void removeStatusChangeListener(IBinder binder, ISyncStatusObserver observer) {
        synchronized (statusListeners) {
            Iterator<StatusListener> it = statusListeners.iterator();
            while (it.hasNext()) {
                // Compared by asBinder identity, so two wrappers of the same remote observer count
                // as one.
                if (it.next().observer.asBinder() == observer.asBinder()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * The packages of the user's sync adapters for an authority.
     */
    @Override
    public String[] getSyncAdapterPackagesForAuthorityAsUser(IBinder binder, String authority) {
        int userId = userOf(binder);
        Set<String> packages = new HashSet<>();
        // Scans the adapters of every package. The set keeps one entry for a package with several
        // adapters for the authority.
        for (DockerPackage.SyncAdapterInfo info : PackageManagerService.getSyncAdapterInfos()) {
            // Adapters without a type are skipped, as are owners not installed for the caller's
            // user.
            if (info.adapterType != null && info.adapterType.authority.equals(authority)
                    && info.owner.isInstalled(userId)) {
                packages.add(info.owner.packageName);
            }
        }
        return packages.toArray(new String[0]);
    }

    // ---- notifications, per identity

    @Override
    public void addNotification(String tag, String packageName) {
        synchronized (notifications) {
            Set<String> tags = notifications.get(packageName);
            if (tags == null) {
                tags = new HashSet<>();
                notifications.put(packageName, tags);
            }
            // A tag repeated for the same package is stored once.
            tags.add(tag);
        }
    }

    @Override
    public void removeNotification(String tag, String packageName) {
        synchronized (notifications) {
            Set<String> tags = notifications.get(packageName);
            if (tags != null) {
                tags.remove(tag);
            }
        }
    }

    @Override
    public boolean areNotificationsEnabledForPackage(String packageName) {
        synchronized (notifications) {
            // Enabled unless explicitly disabled, so an unknown package reads as enabled.
            return !disabledNotifications.contains(packageName);
        }
    }

    @Override
    public void setNotificationsEnabledForPackage(String packageName, boolean enable) {
        synchronized (notifications) {
            if (enable) {
                disabledNotifications.remove(packageName);
            } else {
                disabledNotifications.add(packageName);
            }
        }
    }

    @Override
    public void cancelAllNotification(String packageName) {
        synchronized (notifications) {
            // Drops all tags of the package; its enabled or disabled state is kept.
            notifications.remove(packageName);
        }
    }

    // ---- content observers of the apps' own providers

    @Override
    public void notifyChange(Uri uri, IContentObserver observer, boolean observerWantsSelfNotifications,
                             boolean syncToNetwork, IBinder binder) {
        int userId = userOf(binder);
        List<Observer> targets;
        synchronized (observers) {
            // A snapshot, so onChange runs without the lock and a dead observer can be
            // unregistered inside the loop.
            targets = new ArrayList<>(observers);
        }
        for (Observer target : targets) {
            if (target.userId != userId || !target.matches(uri)) {
                continue;
            }
            // The change counts as self when the caller's own observer is the target, compared by
            // binder identity.
            boolean self = observer != null && observer.asBinder() == target.observer.asBinder();
            // The caller's own observer is skipped unless it asked for its own notifications.
            if (self && !observerWantsSelfNotifications) {
                continue;
            }
            try {
                target.observer.onChange(self, uri, userId);
            } catch (RemoteException e) {
                // An observer whose call fails is dropped from the list.
                unregisterContentObserver(target.observer);
            }
        }
    }

    @Override
    public void registerContentObserver(Uri uri, boolean notifyForDescendants, IContentObserver observer, IBinder binder) {
        // A null uri or observer is ignored rather than stored.
        if (uri == null || observer == null) {
            return;
        }
        synchronized (observers) {
            observers.add(new Observer(uri, notifyForDescendants, observer, userOf(binder)));
        }
    }

    @Override
    public void unregisterContentObserver(IContentObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            Iterator<Observer> it = observers.iterator();
            while (it.hasNext()) {
                if (it.next().observer.asBinder() == observer.asBinder()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * One status listener registration: the user it was made for, its type mask and the observer
     * to call.
     */
    private static class StatusListener {
        final int userId;
        final int mask;
        final ISyncStatusObserver observer;

        StatusListener(int userId, int mask, ISyncStatusObserver observer) {
            this.userId = userId;
            this.mask = mask;
            this.observer = observer;
        }
    }

    /**
     * One content observer registration. The uri, together with descendants, decides which changes
     * reach it, and userId limits it to one user.
     */
    private static class Observer {
        final Uri uri;
        final boolean descendants;
        final IContentObserver observer;
        final int userId;

        Observer(Uri uri, boolean descendants, IContentObserver observer, int userId) {
            this.uri = uri;
            this.descendants = descendants;
            this.observer = observer;
            this.userId = userId;
        }

        /**
         * The same uri, or one below it when the observer asked for descendants, or one above it.
         */
        boolean matches(Uri changed) {
            // Matching compares the string forms only.
            String registered = uri.toString();
            String other = changed.toString();
            if (registered.equals(other)) {
                return true;
            }
            if (descendants && other.startsWith(registered.endsWith("/") ? registered : registered + "/")) {
                return true;
            }
            return registered.startsWith(other.endsWith("/") ? other : other + "/");
        }
    }
}
