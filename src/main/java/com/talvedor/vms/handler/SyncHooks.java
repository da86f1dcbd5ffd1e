/*
 * Routes the sync-manager and content-observer calls of the virtual app to BaseHook. Sync settings
 * and status go to the job manager, keyed by the process token, so they live there rather than in
 * the system. Most hooks return the job manager's answer, or null, without calling the system.
 * cancelSync, requestSync, setIsSyncable and sync fall back to the original call when the job
 * manager returns false. notifyChange and registerContentObserver send virtual uris to BaseHook's
 * observer registry for the caller's user and forward the rest to the system, with one argument
 * overwritten by 22.
 */
package com.talvedor.vms.handler;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ISyncStatusObserver;
import android.content.SyncRequest;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Bundle;

import com.talvedor.vms.base.InvocationContext;
import com.talvedor.vms.base.HookedMethods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SyncHooks extends BaseHook {

    @HookedMethods("addPeriodicSync")
    public static Object addPeriodicSync(InvocationContext joinPoint) throws Throwable {
        Account account = (Account) joinPoint.findArg(Account.class);
        String provider = (String) joinPoint.findArg(String.class);
        Bundle extras = (Bundle) joinPoint.findArg(Bundle.class);
        long period = (Long) joinPoint.findArg(long.class);
        BaseHook.getJobManager().addPeriodicSync(getProcessToken(), account, provider, extras, period);
        return null;
    }
    @HookedMethods("addStatusChangeListener")
    public static Object addStatusChangeListener(InvocationContext joinPoint) throws Throwable {
        int mask = (Integer)joinPoint.getArg(0);
        ISyncStatusObserver cb = (ISyncStatusObserver) joinPoint.getArg(1);
        BaseHook.getJobManager().addStatusChangeListener(getProcessToken(), mask, cb);
        return null;
    }

    @HookedMethods({"cancelSync", "cancelSyncAsUser"})
    public static Object cancelSync(InvocationContext joinPoint) throws Throwable {
        Account account = (Account) joinPoint.getArg(0);
        String authority = (String)joinPoint.getArg(1);
        if (BaseHook.getJobManager().cancelSync(getProcessToken(), account, authority)) {
            return null;
        }
        return joinPoint.callOriginal();
    }
    @HookedMethods({"getCurrentSyncs", "getCurrentSyncsAsUser"})
    public static Object getCurrentSyncs(InvocationContext joinPoint) throws Throwable {
        return BaseHook.getJobManager().getCurrentSyncs(getProcessToken());
    }

    @HookedMethods({"getIsSyncable", "getIsSyncableAsUser"})
    public static Object getIsSyncable(InvocationContext joinPoint) throws Throwable {
        Account account = (Account) joinPoint.getArg(0);
        String authority = (String)joinPoint.getArg(1);
        return BaseHook.getJobManager().getIsSyncable(getProcessToken(), account, authority);
    }

    @HookedMethods({"getMasterSyncAutomatically", "getMasterSyncAutomaticallyAsUser"})
    public static Object getMasterSyncAutomatically(InvocationContext joinPoint) throws Throwable {
        return BaseHook.getJobManager().getMasterSyncAutomatically(getProcessToken());
    }

    @HookedMethods("getPeriodicSyncs")
    public static Object getPeriodicSyncs(InvocationContext joinPoint) throws Throwable {
        Account account = (Account) joinPoint.getArg(0);
        String provider = (String)joinPoint.getArg(1);
        return BaseHook.getJobManager().getPeriodicSyncs(getProcessToken(), account, provider);
    }

    @HookedMethods("getSyncAdapterPackagesForAuthorityAsUser")
    public static Object getSyncAdapterPackagesForAuthorityAsUser(InvocationContext joinPoint) throws Throwable {
        String authority = (String) joinPoint.getArg(0);
        return BaseHook.getJobManager().getSyncAdapterPackagesForAuthorityAsUser(getProcessToken(), authority);
    }
    @HookedMethods({"getSyncAutomatically", "getSyncAutomaticallyAsUser"})
    public static Object getSyncAutomatically(InvocationContext joinPoint) throws Throwable {
        Account account = (Account) joinPoint.getArg(0);
        String providerName = (String) joinPoint.getArg(1);
        return  BaseHook.getJobManager().getSyncAutomatically(getProcessToken(), account, providerName);
    }
    @HookedMethods("isSyncActive")
    public static Object isSyncActive(InvocationContext joinPoint) throws Throwable {
        Account account = (Account) joinPoint.getArg(0);
        String authority = (String) joinPoint.getArg(1);
        return BaseHook.getJobManager().isSyncActive(getProcessToken(), account, authority);
    }
    @HookedMethods({"isSyncPending", "isSyncPendingAsUser"})
    public static Object isSyncPending(InvocationContext joinPoint) throws Throwable {
        Account account = (Account)joinPoint.getArg(0);
        String authority = (String) joinPoint.getArg(1);
        return BaseHook.getJobManager().isSyncPending(getProcessToken(), account, authority);
    }

    @HookedMethods("notifyChange")
    public static Object notifyChange(InvocationContext joinPoint) throws Throwable {
        Object result = null;
        List<Uri> uris = new ArrayList<>();
        joinPoint.setArg(5, Integer.valueOf(22));

        if (joinPoint.isArgInstance(0, Uri[].class)) {
            uris.addAll(Arrays.asList((Uri[]) joinPoint.getArg(0)));
        } else {
            uris.add((Uri) joinPoint.getArg(0));
        }
        // A virtual uri goes to virtual observers and sets result 0. The other uris are forwarded
        // to the system in one original call, and an empty array returns null.
        List<Uri> hostUris = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            if (BaseHook.isVirtualUri(uri, joinPoint.getUserId())) {
                IContentObserver observer = (IContentObserver) joinPoint.getArg(1);
                boolean forDescendents = (Boolean) joinPoint.getArg(2);

                boolean syncToNetwork;
                // Argument 3 is either an int of flags or a boolean, depending on the signature.
                // With flags, only the NOTIFY_SYNC_TO_NETWORK bit decides syncToNetwork.
                if (joinPoint.isArgInstance(3, int.class)) {
                    int flags = (Integer) joinPoint.getArg(3);
                    syncToNetwork = (flags & ContentResolver.NOTIFY_SYNC_TO_NETWORK) != 0;
                } else {
                    syncToNetwork = (Boolean) joinPoint.getArg(3);
                }
                BaseHook.notifyVirtualChange(uri, observer, forDescendents, syncToNetwork, joinPoint.getUserId());
                result = 0;
            } else {
                hostUris.add(uri);
            }
        }
        if (!hostUris.isEmpty()) {
            // Only the array form is rewritten. A single uri reaching this point is already
            // non-virtual, so argument 0 stays as it is.
            if (joinPoint.isArgInstance(0, Uri[].class)) {
                joinPoint.setArg(0, hostUris.toArray(new Uri[0]));
            }
            result = joinPoint.callOriginal();
        }
        return result;
    }

    @HookedMethods("registerContentObserver")
    public static Object registerContentObserver(InvocationContext joinPoint) throws Throwable {
        Uri uri = (Uri) joinPoint.getArg(0);
        int userId = joinPoint.getUserId();
        if (BaseHook.isVirtualUri(uri, userId)) {
            boolean notifyForDescendents = (Boolean) joinPoint.getArg(1);
            IContentObserver observer = (IContentObserver) joinPoint.getArg(2);
            BaseHook.registerVirtualObserver(uri, notifyForDescendents, observer, joinPoint.getUserId());
            return 0;
        } else {
            joinPoint.setArg(4, Integer.valueOf(22));
            return joinPoint.callOriginal();
        }
    }


    @HookedMethods("removePeriodicSync")
    public static Object removePeriodicSync(InvocationContext joinPoint) throws Throwable {
        Account account = (Account) joinPoint.findArg(Account.class);
        String authority = (String) joinPoint.findArg(String.class);
        Bundle extras = (Bundle) joinPoint.findArg(Bundle.class);
        BaseHook.getJobManager().removePeriodicSync(getProcessToken(), account, authority, extras);
        return null;
    }
    @HookedMethods("removeStatusChangeListener")
    public static Object removeStatusChangeListener(InvocationContext joinPoint) throws Throwable {
        ISyncStatusObserver cb = (ISyncStatusObserver) joinPoint.getArg(0);
        BaseHook.getJobManager().removeStatusChangeListener(getProcessToken(), cb);
        return null;
    }
    @HookedMethods("requestSync")
    public static Object requestSync(InvocationContext joinPoint) throws Throwable {
        Account account = (Account) joinPoint.getArg(0);
        String authority = (String) joinPoint.getArg(1);
        Bundle extras = (Bundle) joinPoint.getArg(2);
        if(BaseHook.getJobManager().requestSync(getProcessToken(), account, authority, extras)) {
            return null;
        }

        return joinPoint.callOriginal();
    }
    @HookedMethods("setIsSyncable")
    public static Object setIsSyncable(InvocationContext joinPoint) throws Throwable {
        Account account = (Account) joinPoint.getArg(0);
        String authority = (String) joinPoint.getArg(1);
        int syncable = (Integer) joinPoint.getArg(2);
        if(BaseHook.getJobManager().setIsSyncable(getProcessToken(), account, authority, syncable)) {
            return null;
        }

        return joinPoint.callOriginal();
    }


    @HookedMethods({"setMasterSyncAutomatically", "setMasterSyncAutomaticallyAsUser"})
    public static Object setMasterSyncAutomatically(InvocationContext joinPoint) throws Throwable {
        boolean flag = (Boolean) joinPoint.getArg(0);
        BaseHook.getJobManager().setMasterSyncAutomatically(getProcessToken(), flag);
        return null;
    }
    @HookedMethods({"setSyncAutomatically", "setSyncAutomaticallyAsUser"})
    public static Object setSyncAutomatically(InvocationContext joinPoint) throws Throwable {
        Account account = (Account)joinPoint.getArg(0);
        String providerName = (String)joinPoint.getArg(1);
        boolean flag = (Boolean)joinPoint.getArg(2);
        BaseHook.getJobManager().setSyncAutomatically(getProcessToken(), account, providerName, flag);
        return null;
    }

    @HookedMethods({"sync", "syncAsUser"})
    public static Object sync(InvocationContext joinPoint) throws Throwable {
        SyncRequest request = (SyncRequest) joinPoint.getArg(0);
        if(BaseHook.getJobManager().sync(getProcessToken(), request)){
            return null;
        }

        return joinPoint.callOriginal();
    }

    @HookedMethods("unregisterContentObserver")
    public static Object unregisterContentObserver(InvocationContext joinPoint) throws Throwable {
        BaseHook.unregisterVirtualObserver((IContentObserver)joinPoint.getArg(0));
        return joinPoint.callOriginal();
    }

}
