/*
 * Keeps the container's registry of guest packages and users, and answers package queries from
 * in-memory maps. An install parses the APK, keeps or allocates an app id, writes resources, and
 * registers the package in the name, id, sync-adapter and authenticator maps. It then notifies
 * listeners and saves the config. At startup each saved config is reloaded, and packages whose
 * config fails to load are rebuilt from their APK. Removing a user kills its processes and sends
 * an ordered broadcast whose receiver deletes the user's data on a background thread. Host replace
 * and remove broadcasts update fast-installed packages.
 */
package com.talvedor.vms.handler.pm;

import android.accounts.AuthenticatorDescription;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import com.talvedor.DockerAppInfo;
import com.talvedor.app.R;
import com.talvedor.app.component.PluginHelper;
import com.talvedor.app.context.DockerConstants;
import com.talvedor.app.context.HostContext;
import com.talvedor.app.context.PackageManagerHost;
import com.talvedor.vms.android.AndroidSdk;
import com.talvedor.vms.android.content.AppPaths;
import com.talvedor.vms.android.content.PackageParserCompat;
import com.talvedor.vms.base.EventListener;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.base.LifecycleEvent;
import com.talvedor.vms.base.ListContainer;
import com.talvedor.vms.base.Named;
import com.talvedor.vms.base.RefConstructor;
import com.talvedor.vms.handler.activity.ProcessManager;
import com.talvedor.vms.handler.pm.parser.DockerPackage;
import com.talvedor.vms.handler.pm.parser.PackageConfig;
import com.talvedor.vms.helper.ApkAbiUtils;
import com.tencent.mars.xlog.Log;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Package registry of the container. Package maps are static, so every instance shares them; users
 * and listeners are per instance. Startup order is OnEvent, then loadTask, then
 * processManager.markReady().
 */
public class PackageManagerService extends IPackageProcess.Stub implements Named, PackageManagerHost, EventListener<Void> {

    private static final String TAG = PackageManagerService.class.getSimpleName();
    /**
     * Main lookup table keyed by package name; getPackage, the query methods and the load and
     * install paths all read it.
     */
    final static ConcurrentHashMap<String, DockerPackage> packagesByName = new ConcurrentHashMap<>();
    /**
     * Keyed by app id, which is unique per package; getAvailableIdLocked scans it to find a free
     * id.
     */
    final static HashMap<Integer, DockerPackage> packagesById = new HashMap<Integer, DockerPackage>();
    /**
     * Keyed by account type and merged with putAll, so a later package declaring the same account
     * type replaces the earlier entry.
     */
    final static ConcurrentHashMap<String, DockerPackage.SyncAdapterInfo> syncAdapterInfos = new ConcurrentHashMap<String, DockerPackage.SyncAdapterInfo>();
    /**
     * Same keying and merge rule as syncAdapterInfos, for account authenticators.
     */
    static final ConcurrentHashMap<String, DockerPackage.AuthenticatorInfo> authenticatorInfos = new ConcurrentHashMap<String, DockerPackage.AuthenticatorInfo>();
    /**
     * Start point of the free-id scan. It only moves forward, so an id freed below it is not
     * handed out again by the scan.
     */
    static int nextAvailableId = 0;
    /**
     * Mode passed to both readConfig and saveConfig, so saved configs and reloads use the same
     * storage.
     */
    static final int STORAGE_MODE = android.content.Context.MODE_PRIVATE;
    /**
     * Created lazily by addUserListener and stays null until the first listener is added, which is
     * why createUser checks for null.
     */
    ArrayList<UserListener> userListeners;

    /**
     * Called by createUser after the user's home directory exists and the user-added broadcast has
     * been sent.
     */
    public interface UserListener {
        void onUserCreated(int userId);
    }

    /**
     * Posted by OnEvent, after the users map has been filled from the user directories. Pass one
     * reloads saved configs and collects the directories whose config cannot be read. Pass two
     * rebuilds those packages from their APK.
     */
    Runnable loadTask = new Runnable() {

        @Override
        public void run() {
            File root = HostContext.getAppDir();
            ArrayList<File> failedAppLst = new ArrayList<>();
            if (root.exists()) {
                File[] files = root.listFiles();
                for (File file : files) {
                    // The "system" entry under the app directory holds no package config, so it is
                    // not loaded.
                    if (file.getName().equals("system")) {
                        continue;
                    }
                    Log.i(TAG, "startWork start load config  " + file.getName());
                    // A null result, for a missing or unreadable config, sends the directory to
                    // the fix-up pass below.
                    DockerPackage packageConfig = context.readConfig(HostContext.getPackageIni(file.getName()), STORAGE_MODE, DockerPackage.class);
                    if (packageConfig != null) {
                        // A false result means the config is fast-installed but the host no longer has
                        // the package, so it is not registered, or that the reinstall below
                        // registered the package in its place.
                        if (reinstallIfSourceChanged(packageConfig)) {
                            Log.i(TAG, "startWork  addPackage  " + file.getName());
                            addPackage(packageConfig, false);
                        }
                    } else {
                        Log.i(TAG, "startWork package load  " + file.getName() + "　failed ,need fixup");
                        failedAppLst.add(file);
                    }
                }
            }

            // Each package is rebuilt inside its own try, so one that fails to parse or install
            // does not stop the others or the markReady call.
            for (File file : failedAppLst) {
                Log.i(TAG, "startWork  doFixUpInstall  " + file.getName());

                try {
                    doFixUpInstall(file.getName());
                    DockerPackage pkg = getPackage(file.getName());
                    if (pkg != null) {
                        boolean changed = false;
                        // A freshly parsed package has no saved user state. A user is re-enabled
                        // when the package's data directory under that user's root still exists.
                        for (int userId : users.values()) {
                            File userRoot = HostContext.getUserRoot(userId);
                            File appDir = new File(userRoot, file.getName());
                            if (appDir.exists()) {
                                Log.i(TAG, "startWork doFixUpInstall  success  " + file.getName() + "　　" + userId);
                                pkg.setUserEnabled(userId, true);
                                changed = true;
                            }
                        }
                        // Saved only when at least one user was re-enabled, because
                        // doInstallPackage has already saved the package without users.
                        if (changed) {
                            savePackageCache(file.getName());
                        }
                    } else {
                        Log.i(TAG, "startWork  doFixUpInstall failed " + file.getName());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "startWork ---fininsh load package: " + packagesByName.size());
            // Reached after both passes, so callers waiting on the process manager see every
            // package that loaded or was rebuilt.
            processManager.markReady();
        }
    };

    /**
     * Returns null when no registered package declared a sync adapter for this account type.
     */
    public static DockerPackage.SyncAdapterInfo getSyncAdapterInfo(String accountType) {
        return syncAdapterInfos.get(accountType);
    }

    public static Collection<DockerPackage.SyncAdapterInfo> getSyncAdapterInfos() {
        return syncAdapterInfos.values();
    }

    public static DockerPackage.AuthenticatorInfo getAuthenticatorInfo(String accountType) {
        // ConcurrentHashMap rejects null keys on get, so a null type returns null instead of
        // throwing.
        if (accountType == null) {
            return null;
        }
        return authenticatorInfos.get(accountType);
    }

    /**
     * A userId of -1 includes every authenticator. Any other id includes only those whose owning
     * package is enabled for that user.
     */
    public static AuthenticatorDescription[] getAuthenticatorTypes(int userId) {
        ArrayList<AuthenticatorDescription> types = new ArrayList<>();
        for (DockerPackage.AuthenticatorInfo info : authenticatorInfos.values()) {
            if (userId == -1 || info.owner.isUserEnabled(userId))
                types.add(info.description);
        }
        return types.toArray(new AuthenticatorDescription[types.size()]);
    }

    ProcessManager processManager;
    /**
     * Host gateway used for reading and saving configs, sending broadcasts, and reaching the host
     * package manager.
     */
    HostContext context;

    public PackageManagerService(ProcessManager processManager, HostContext client) {
        this.processManager = processManager;
        this.context = client;
        // Registers this service as a binder and as a start listener, so OnEvent runs when the
        // process manager starts.
        client.addBinder(this);
        processManager.addStartListener(this);
    }


    /**
     * Linear scan from nextAvailableId for the first id with no entry in packagesById. Example:
     * next is 3, ids 3 and 4 are taken, so it returns 5 and next becomes 6.
     */
    public synchronized static int getAvailableIdLocked() {
        int i = nextAvailableId;
        for (; i < Integer.MAX_VALUE && packagesById.get(i) != null; i++) {

        }
        nextAvailableId = i + 1;
        return i;
    }

    /**
     * Returns false for a fast-installed config whose package the host no longer reports. When the
     * host's source path moved, it registers the config and reinstalls over it from the new path
     * with upgrade set, and returns false once that reinstall registered the package. A failure
     * there is logged and the config is still kept.
     */
    private boolean reinstallIfSourceChanged(DockerPackage config) {
        // Fast-installed packages run from the APK the host installed, so their validity depends
        // on the host's current install.
        if (config.isFastInstalled()) {
            ApplicationInfo configApp = config.applicationInfo;
            ApplicationInfo installedApp = context.getApplicationInfoFor(config.packageName);
            if (installedApp == null) {
                return false;
            }
            // A different public source path means the host reinstalled or moved the APK since
            // this config was saved.
            if (!configApp.publicSourceDir.equals(installedApp.publicSourceDir)) {
                try {
                    // The config is registered first so the reinstall finds it as the old package.
                    // It then keeps the same app id and copies the old data instead of starting
                    // fresh.
                    addPackage(config, false);
                    // Uses dockerId 0, fastInstall and upgrade set, and no broadcast. Because
                    // upgrade is set, installPackageAsUser is skipped and the full
                    // doInstallPackage path runs.
                    int id = installPackage(installedApp.packageName, 0, installedApp.publicSourceDir, true, true, false);
                    android.util.Log.e(TAG, "checkPackageExist >>> installPackage  " + id + " package " + config.packageName);
                    return false;
                } catch (Throwable e) {
                    android.util.Log.e(TAG, "checkPackageExist >>> installPackage e " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * parseMetadata runs before the lock is taken, and listeners run after it is released. A true
     * save also writes the config to disk.
     */
    public void addPackage(DockerPackage pkg, boolean save) {
        pkg.parseMetadata(context);
        synchronized (this) {
            packagesByName.put(pkg.packageName, pkg);
            // Keyed by the app id, the same key getAppId, getNameForUid and
            // getPackagesForUid look up.
            packagesById.put(pkg.getAppId(), pkg);
            syncAdapterInfos.putAll(pkg.getSyncAdapters());
            authenticatorInfos.putAll(pkg.getAuthenticators());
        }
        notifyPackageAdd(pkg);
        if (save) {
            savePackageCache(pkg);
        }
    }

    /**
     * Listeners for package add and remove events, fired by the notify methods in registration
     * order.
     */
    ListContainer<PackageListener> packageListeners = new ListContainer<>();

    public void addPackageListener(PackageListener listener) {
        packageListeners.add(listener);
    }

    public void addUserListener(UserListener listener) {
        if (userListeners == null) {
            userListeners = new ArrayList<>();
        }
        userListeners.add(listener);
    }


    private int adjustFlags(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // match both direct-boot aware and unaware components
            flags |= PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE;
        }
        return flags;
    }

    @Override
    public int checkSignatures(String firstPackage, String secondPackage) {
        if (TextUtils.equals(firstPackage, secondPackage)) {
            return PackageManager.SIGNATURE_MATCH;
        }
        DockerPackage firstTarget = getPackage(firstPackage);
        DockerPackage secondTarget = getPackage(secondPackage);
        if (firstTarget == null && secondTarget != null) {
            return PackageManager.SIGNATURE_NO_MATCH;
        }

        if (firstTarget != null && secondTarget == null) {
            return PackageManager.SIGNATURE_NO_MATCH;
        }
        if (firstTarget == null && secondTarget == null) {
            return PackageManager.SIGNATURE_UNKNOWN_PACKAGE;
        }
        return firstTarget.compareSignatures(secondTarget.signatures);
    }

    /**
     * A userId of 0 or below gets a new id. Example: with users {0,1,2} and nextUserId 1, the
     * result is 3. A positive id is put as is, and putting an existing id again only overwrites
     * the same entry.
     */
    public int createUser(int userId) {
        synchronized (users) {
            if (users.size() >= Integer.MAX_VALUE) {
                return userId;
            }
            if (userId <= 0) {
                userId = getAvailableUserIdLocked();
            }
            users.put(userId, userId);
            // The home directory is created while the users lock is held. The broadcast and
            // listener calls below run after it is released.
            HostContext.getUserHome(userId).mkdirs();
        }
        notifyUserAdd(userId);

        if(userListeners != null){
            for(UserListener l:userListeners){
                l.onUserCreated(userId);
            }
        }
        return userId;
    }

    /**
     * Prefers the container's own base APK. If that is missing it falls back to the host-installed
     * APK and marks the install as fast. It returns false when neither file exists, and exceptions
     * from parsing or install reach the caller.
     */
    public Boolean doFixUpInstall(String pkg) {
        boolean fastInstall = false;
        File file = HostContext.getBaseApk(pkg);
        if (!file.exists()) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkg, 0);
                file = new File(appInfo.publicSourceDir);
                fastInstall = true;
            } catch (PackageManager.NameNotFoundException e) {
                // On lookup failure, file still names the missing base APK, so the exists check
                // below returns false.
                e.printStackTrace();
            }
        }
        if (file.exists()) {
            // Passing fixup true skips copying the APK to the plugin. doInstallPackage returns 0
            // on success and otherwise throws, so the negative branch is not reached from it.
            int ret = doInstallPackage(true, file.getAbsolutePath(), fastInstall, false, false);
            if (ret >= 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the package's own list object, so changes by the caller change the registered
     * package. Null for an unknown package.
     */
    public ArrayList<DockerPackage.Activity> getActivitiesForPackage(String pkg) {
        DockerPackage target = getPackage(pkg);
        if (target != null) {
            return target.activities;
        }
        return null;
    }

    @Override
    public int getAppId(String pkg) {
        PackageConfig config = getPackage(pkg);
        // -1 means the package is not registered in the container.
        return (config != null) ? config.getAppId() : -1;
    }

    @Override
    public String getUserLabel(int userId, String pkg) {
        PackageConfig config = getPackage(pkg);
        return (config != null) ? config.getLabel(userId) : "";
    }

    @Override
    public ApplicationInfo getApplicationInfo(String pkg, int flags, int userId) {
        validateDockerId(userId);
        flags = adjustFlags(flags);
        DockerPackage config = getPackage(pkg);
        ApplicationInfo ai = null;
        if (config != null) {
            ai = config.getApplicationInfo(flags, (userId == -1) ? 0 : userId);
        }
        if (ai != null) {
            AppPaths.fixupApplicationInfo(ai, HostContext.getPluginList());
        }
        return ai;
    }

    /**
     * Same forward scan as getAvailableIdLocked, over users. Example: nextUserId 1 and users {0,1}
     * returns 2 and sets nextUserId to 3.
     */
    public int getAvailableUserIdLocked() {
        synchronized (users) {
            int i = nextUserId;
            for (; i < Integer.MAX_VALUE && users.get(i) != null; i++) {

            }
            nextUserId = i + 1;
            return i;
        }
    }

    @Override
    public List<DockerAppInfo> getInstallDockerApps() {
        List<DockerAppInfo> infoList = new ArrayList<>(packagesByName.size());
        int[] ids;
        for (DockerPackage config : packagesByName.values()) {
            if (context.isPackageEnabled(config.packageName)) {
                continue;
            }

            ids = config.getUserIds();
            if (ids == null) {
                continue;
            }
            infoList.add(new DockerAppInfo(config.packageName, ids));
        }
        return infoList;
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags, int userId) {
        validateDockerId(userId);
        flags = adjustFlags(flags);
        List<ApplicationInfo> infoList = new ArrayList<>(packagesByName.size());
        for (DockerPackage config : packagesByName.values()) {

            if (context.isPackageEnabled(config.packageName)) {
                continue;
            }
            if (userId == -1) {
                int[] userIds = config.getUserIds();
                if (userIds == null) {
                    continue;
                }

                for (int id : userIds) {
                    ApplicationInfo info = config.getApplicationInfo(flags, id);
                    if (info != null) {
                        info.uid = id;
                        infoList.add(info);
                    }
                }
            } else {
                ApplicationInfo info = config.getApplicationInfo(flags, userId);
                if (info != null) {
                    infoList.add(info);
                }
            }
        }
        return infoList;
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int flags, int userId) {
        validateDockerId(userId);
        List<PackageInfo> infoList = new ArrayList<>(packagesByName.size());
        for (DockerPackage config : packagesByName.values()) {

            PackageInfo info = config.getPackageInfo(flags, userId);
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    @Override
    public String getName() {
        // The name this service reports through Named is the simple name of the PackageManagerHost
        // interface.
        return PackageManagerHost.class.getSimpleName();
    }

    @Override
    public String getNameForUid(int uid) {
        // The uid is mapped through getAppIdOf to the key used by packagesById.
        int id = context.getAppIdOf(uid);
        DockerPackage config = packagesById.get(id);
        // Null when no package holds the app id derived from the uid.
        return (config != null) ? config.getPackageName() : null;
    }

    public DockerPackage getPackage(String appPkg) {
        // Null is returned directly because ConcurrentHashMap.get throws on a null key.
        if (appPkg == null) {
            return null;
        }
        synchronized (this) {
            return packagesByName.get(appPkg);
        }
    }

    @Override
    public PackageInfo getPackageInfo(String pkg, int flags, int userId) {
        validateDockerId(userId);
        DockerPackage target = getPackage(pkg);
        return (target != null) ? target.getPackageInfo(flags, userId) : null;
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        int userId = context.getUserIdOf(uid);
        validateDockerId(userId);
        List<String> pkgs = new ArrayList<>(2);
        for (DockerPackage config : packagesByName.values()) {
            int id = context.getIdFor(userId, config.getAppId());
            if (id == uid) {
                pkgs.add(config.packageName);
            }
        }
        return pkgs.isEmpty() ? null : pkgs.toArray(new String[0]);
    }

    public ArrayList<DockerPackage.DockerProvider> getProvidersForPackage(String pkg) {
        DockerPackage target = getPackage(pkg);
        if (target != null) {
            return target.providers;
        }
        return null;
    }

    @Override
    public List<ReceiverInfo> getReceiverInfos(String pkg, String processName, int userId) {
        List<ReceiverInfo> info = new ArrayList<>();
        DockerPackage packageConfig = getPackage(pkg);
        if (packageConfig != null) {
            for (DockerPackage.Activity a : packageConfig.receivers) {
                if (a.isInProcess(processName)) {
                    List<IntentFilter> intents = new ArrayList<>();
                    for (DockerPackage.ActivityIntentInfo intent : a.intents) {
                        intents.add(intent.filter);
                    }
                    info.add(new ReceiverInfo(a.info, intents));
                }
            }
        }
        return info;
    }

    public ArrayList<DockerPackage.Activity> getReceiversForPackage(String pkg) {
        DockerPackage target = getPackage(pkg);
        if (target != null) {
            return target.receivers;
        }
        return null;
    }

    public ArrayList<DockerPackage.Service> getServicesForPackage(String pkg) {
        DockerPackage target = getPackage(pkg);
        if (target != null) {
            return target.services;
        }
        return null;
    }

    public Collection<Integer> getUsers() {
        // Returns the map's live values view, so later user additions or removals show through it.
        return users.values();
    }

    @Override
    public int installPackage(String packageName, int dockerId, String apkPath, boolean fastInstall, boolean upgrade) {
        // This overload never sends the package-added broadcast.
        return installPackage(packageName, dockerId, apkPath, fastInstall, upgrade, false);
    }

    /**
     * First tries only enabling an already registered package for another user. A negative result
     * from that falls through to a full parse and install of the file at apkPath.
     */
    public int installPackage(String packageName, int dockerId, String apkPath, boolean fastInstall, boolean upgrade, boolean sendbroadcast) {

        if (apkPath == null) {
            // Checked before any user or install work, so a null path has no side effects.
            throw new IllegalArgumentException(context.getString(R.string.app_path_erro));
        }
        if (context.isPackageEnabled(packageName)) {
            // Packages for which the host check is true are not installed into the container.
            throw new IllegalArgumentException("include host package " + packageName);
        }
        int ret = installPackageAsUser(packageName, dockerId, apkPath, fastInstall, upgrade, sendbroadcast);
        if (ret >= 0) {
            return ret;
        }
        // Reached when the package is not registered, when upgrade is set, or when it is already
        // enabled for the chosen user. doInstallPackage throws on failure.
        ret = doInstallPackage(false, apkPath, fastInstall, upgrade, sendbroadcast);
        return ret;
    }

    /**
     * Acts only when not upgrading and the package is already registered. It enables the package
     * for one user, creating that user if needed. Any other case gives a negative result, which
     * makes installPackage fall back to a full install.
     */
    public int installPackageAsUser(String pkg, int dockerId, String path, boolean fastinstall, boolean upgrade, boolean notify) {

        if (pkg != null && !upgrade) {
            Log.i(TAG, "InstallPackageAsUser  failed " + pkg + "  dockerId:　" + dockerId);
            DockerPackage packageConfig = getPackage(pkg);
            if (packageConfig != null) {
                if (dockerId <= 0) {
                    // With no user given, findFreeUserId picks a user from the current set.
                    dockerId = packageConfig.findFreeUserId(getUsers());
                }
                if (!userExists(dockerId)) {
                    dockerId = createUser(dockerId);
                }
                // If the package is already enabled for this user the method returns negative. A
                // full reinstall of the same version without upgrade then throws in
                // doInstallPackage.
                if (!packageConfig.isEnabledForUser(dockerId)) {
                    packageConfig.setUserEnabled(dockerId, true);
                    savePackageCache(packageConfig.getPackageName());
                    sendPackageAddedBroadcast(packageConfig, dockerId);
                    return dockerId;
                }

            }
        }

        return -16;
    }

    @Override
    public boolean isRunOnPlugin(String appPkg) {
        PackageConfig config = getPackage(appPkg);
        return ((config != null) && config.isRunOnPlugin());
    }

    /**
     * Runs on the caller's thread, after addPackage has released its lock.
     */
    public void notifyPackageAdd(DockerPackage config) {
        if (packageListeners != null) {
            for (PackageListener l : packageListeners.getItems()) {
                l.onPackageAdd(config);
            }
        }

    }

    public void notifyPackageRemove(DockerPackage config) {
        if (packageListeners != null) {
            for (PackageListener l : packageListeners.getItems()) {
                l.onPackageRemove(config);
            }
        }

    }

    public void notifyPackageRemove(DockerPackage config, int dockerId) {
        if (packageListeners != null) {
            for (PackageListener l : packageListeners.getItems()) {
                l.onPackageRemove(config, dockerId);
            }
        }

    }

    public void notifyUserAdd(int userId) {
        // Sent with the new user's handle and a KEY_USER_ID of -1, the same extras the
        // user-removed broadcast uses.
        Intent intent = new Intent("docker.USER_ADDED");
        intent.putExtra("extra.user_handle", userId);
        intent.putExtra(DockerConstants.KEY_USER_ID, -1);
        context.sendBroadcast(intent);

    }

    /**
     * Any failure, including the null-name check inside the try, is wrapped in
     * IllegalStateException, so callers see a single exception type.
     */
    public DockerPackage parsePackage(File apkFile) {
        PackageParser packageParser = PackageParserCompat.createParser(apkFile);
        // On Pie and later the parser gets a callback built by reflection from the host package
        // manager. If that fails it is logged and parsing goes on without it.
        if (AndroidSdk.isPie()) {
            try {
                RefConstructor<PackageParser.CallbackImpl> ref = new RefConstructor<>(PackageParser.CallbackImpl.class, PackageManager.class);
                PackageParser.CallbackImpl callback = ref.newInstanceWith(context.getPackageManager());
                packageParser.setCallback(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            PackageParser.Package p = PackageParserCompat.parsePackage(packageParser, apkFile, 0);
            // The certificate-collection flag value depends on the SDK level, and the newer value
            // is used from Oreo MR1.
            int flag = 1;
            if (AndroidSdk.isOreoMr1()) {
                flag = 16;
            }
            PackageParserCompat.collectCertificates(packageParser, p, flag);
            DockerPackage packageConfig = DockerPackage.fromParsedPackage(p);
            if (packageConfig == null || packageConfig.packageName == null) {
                throw new IllegalStateException(context.getString(R.string.app_parse_failed));
            }
            return packageConfig;
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Files are deleted before the package is unregistered, and both steps run even when the
     * deletion request fails.
     */
    public DockerPackage removePackage(DockerPackage appPkg) {
        deletePackageFiles(appPkg);
        return removePackageInfo(appPkg);
    }

    /**
     * Plugin packages are uninstalled through the plugin, and others lose only their local data
     * for that user. Listeners are told only when this succeeds.
     */
    public boolean removePackageAsUser(DockerPackage config, int dockerId) {
        boolean success = false;
        if (config.isRunOnPlugin()) {
            success = PluginHelper.uninstallApp(config.packageName, dockerId);
        } else {
            success = config.deleteUserData(dockerId);
        }
        if (success) {
            notifyPackageRemove(config, dockerId);
        }
        return success;
    }

    /**
     * Removes the account-type keys this package declares. Listeners are notified after the lock
     * is released.
     */
    public DockerPackage removePackageInfo(DockerPackage pkg) {
        synchronized (this) {
            packagesByName.remove(pkg.packageName);
            packagesById.remove(pkg.getAppId());
            for (String key : pkg.getSyncAdapters().keySet()) {
                syncAdapterInfos.remove(key);
            }
            for (String key : pkg.getAuthenticators().keySet()) {
                authenticatorInfos.remove(key);
            }
        }
        notifyPackageRemove(pkg);
        return pkg;
    }

    /**
     * User 0 and unknown users are refused. The map entry and data are removed later by
     * RemoveUserThread, after the ordered broadcast finishes. The result reflects only the kill
     * call, and the broadcast is sent either way.
     */
    public boolean removeUser(int userId) {
        boolean status = false;
        synchronized (this.users) {
            Integer user = this.users.get(userId);
            if (userId == 0) {
                return status;
            }
            if (user == null) {
                return status;
            }
        }

        int result = processManager.killByDockerId(userId);

        sendUserRemovedBroadcast(userId);
        status = (result == 0);
        return status;
    }

    /**
     * Copies the package map under the class lock, then calls removeUser on each package outside
     * it. RemoveUserThread calls this while holding the users lock.
     */
    void cleanUpUser(int dockerId) {
        HashMap<String, DockerPackage> map = new HashMap<>();
        synchronized (PackageManagerService.class) {
            ConcurrentHashMap<String, DockerPackage> packages = packagesByName;
            map.putAll(packages);

            Log.e(TAG, "cleanUpUser map.size  " + map.size() + " packageMap.size " + packages.size());

        }

        for (DockerPackage pkg : map.values()) {
            pkg.removeUser(dockerId);
        }
    }

    void sendUserRemovedBroadcast(int userId) {
        // The broadcast is sent with this process's identity rather than the binder caller's, and
        // the finally block restores the caller's identity even if sending throws.
        final long ident = Binder.clearCallingIdentity();
        try {
            Intent intent = new Intent("docker.USER_REMOVED");
            intent.putExtra("extra.user_handle", userId);
            intent.putExtra(DockerConstants.KEY_USER_ID, -1);
            // As the final receiver of the ordered broadcast, UserRemovedReceiver runs after all
            // other receivers of the removal have handled it.
            context.sendOrderedBroadcast(intent, null,
                    new UserRemovedReceiver(this, userId), null, -1, null, null);
        } finally {
            Binder.restoreCallingIdentity(ident);
        }
    }

    /**
     * Writes to the same path loadTask reads at startup, so whatever is saved here is what a
     * restart restores.
     */
    public void savePackageCache(DockerPackage pkg) {
        Log.e(TAG, " savePackageCache  " + pkg);
        context.saveConfig(HostContext.getPackageIni(pkg.packageName), STORAGE_MODE, pkg);
    }

    public void savePackageCache(String pkg) {
        savePackageCache(getPackage(pkg));
    }

    @Override
    public boolean setUserLabel(int userId, String pkg, String name) {
        PackageConfig config = getPackage(pkg);
        if (config != null && config.isEnabledForUser(userId)) {
            config.setUserLabel(userId, name);
            savePackageCache(config.getPackageName());
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean uninstallPackage(String appPkg) {
        return uninstallPackageInternal(appPkg,-1).booleanValue();
    }

    @Override
    public synchronized boolean uninstallPackageAsUser(String appPkg, int dockerId) {
        // The RuntimeException is not thrown. It only attaches the caller's stack trace to the log
        // line.
        android.util.Log.e(TAG, "uninstallPackageAsUser: " + appPkg + " " + dockerId, new RuntimeException());
        Boolean ret = uninstallPackageInternal(appPkg,dockerId);
        return ret.booleanValue();
    }

    @Override
    public boolean userExists(int userId) {
        synchronized (users) {
            Integer id = users.get(userId);
            return id != null;
        }
    }

    /**
     * Kills the package's processes first and then removes each user. The result is true if any
     * user removal succeeded. Example: users [0,2] with dockerId 2 leaves [0] and saves the
     * config, while dockerId -1 removes both and then deletes the package and broadcasts.
     */
    private Boolean uninstallPackageInternal(String appPkg, int dockerId) {

        android.util.Log.e(TAG, "uninstallPackage: " + appPkg + " " + dockerId, new RuntimeException());

        DockerPackage config = getPackage(appPkg);
        Boolean ret = (Boolean) false;
        if (config != null) {
            Log.e(TAG, "unInstallPackage start " + config.getPackageName() + " dockerId: " + dockerId + "  " + (config.hasNoUserConfigs() ? 0 : config.getUserIds().length));
            try {
                processManager.killByPackage(appPkg, dockerId);
                int dockerIds[] = new int[]{dockerId};
                // -1 expands to the package's current user ids.
                if (dockerId == -1) {
                    dockerIds = config.getUserIds();
                }

                boolean success = false;
                for (int dId : dockerIds) {
                    success |= removePackageAsUser(config, dId);
                }
                ret = success;

                if (success) {
                    // Once no user remains, the files and registration go away. Otherwise only the
                    // reduced user state is saved.
                    if (config.hasNoUserConfigs()) {
                        removePackage(config);
                        sendPackageRemovedBroadcast(appPkg, -1);
                    } else {
                        savePackageCache(config);
                    }
                }
                Log.e(TAG, "unInstallPackage end  " + config.getPackageName() + " dockerId: " + dockerId + "  " + (config.hasNoUserConfigs() ? 0 : config.getUserIds().length));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void OnEvent(Void value, LifecycleEvent event) {
        File userRoot = HostContext.getUserDir();
        File userMain = new File(userRoot, "0");
        userMain.mkdirs();

        userRoot.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {

                int userId = Integer.valueOf(file.getName());
                users.put(userId, userId);
                return false;
            }
        });

        // loadTask is posted only after the users map is filled, so the fix-up pass can see every
        // user.
        context.postWork(loadTask);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(packageChangeReceiver, filter);
    }

    /**
     * Handles host-side changes only for packages the container has and that are fast-installed.
     */
    private BroadcastReceiver packageChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // goAsync keeps the broadcast open while the reinstall runs, until finish is called.
            final PendingResult result = goAsync();
            String action = intent.getAction();

            if (action == null || intent.getData() == null || intent.getData().getSchemeSpecificPart() == null) {
                return;
            }
            String pkg = intent.getData().getSchemeSpecificPart();
            DockerPackage packageConfig = getPackage(pkg);

            if (packageConfig == null || !packageConfig.isFastInstalled()) {
                return;
            }
            if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                ApplicationInfo appInfo = null;
                try {
                    appInfo = PackageManagerService.this.context.getPackageManager().getApplicationInfo(pkg, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (appInfo == null) {
                    return;
                }

                // Running processes are killed before the reinstall replaces the APK they were
                // loaded from.
                processManager.killByPackage(pkg, -1);
                try {
                    // Reinstalls from the host's new path with upgrade set, so the same or a lower
                    // version code is still accepted.
                    installPackage(appInfo.packageName, 0, appInfo.publicSourceDir, true, true, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // The extra is true only when the host removed the app's data, which is not the
                // case for a removal that is part of an update.
                if (intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, false)) {
                    removePackage(packageConfig);
                }
            }
            result.finish();
        }
    };

    /**
     * Parses the APK, checks the version against any registered package, decides whether to run
     * through the plugin, installs resources, and re-registers under the kept or new id. It
     * returns 0 on success and throws on any rejection.
     */
    private int doInstallPackage(boolean fixup, String apkPath, boolean fastInstall, boolean upgrade, boolean notify) {
        Log.i(TAG, "doInstallPackage  param " + fastInstall + "   " + apkPath + "  isFix: " + fixup);
        File apkFile = new File(apkPath);
        if (!apkFile.exists() || !apkFile.isFile()) {
            throw new IllegalArgumentException(context.getString(R.string.app_path_erro));
        }

        DockerPackage packageInfo = parsePackage(apkFile);
        DockerPackage oldPkg = getPackage(packageInfo.packageName);
        ApplicationInfo appInfo = null;
        boolean update = false;
        if (oldPkg != null) {
            // The same or an older version is rejected unless upgrade is set. Example: old 5 and
            // new 5 throws without upgrade, but with upgrade it becomes an update.
            if (oldPkg.versionCode >= packageInfo.versionCode && !upgrade) {
                throw new IllegalArgumentException(context.getString(R.string.app_disable_upgrade));
            } else {
                processManager.killByPackage(packageInfo.packageName, -1);
                packageInfo.copyFrom(oldPkg);
                update = true;
            }
        }

        Set<String> abis = ApkAbiUtils.readApkAbis(apkFile.getPath());
        // Packages whose ABIs the current process cannot run are marked to run through
        // the plugin. The plugin must be installed and start, or the install aborts before
        // anything is written.
        packageInfo.setRunOnPlugin(ApkAbiUtils.isAbiUnsupported(HostContext.getPrimaryAbi(), abis));
        if (packageInfo.isRunOnPlugin() && (!context.isPluginInstalled() || !PluginHelper.startPlugin())) {
            Log.i(TAG, "doInstallPackage  package  " + packageInfo.packageName + "   is isRunOnPlugin but no plugin installed " + context.isPluginInstalled() + " " + PluginHelper.startPlugin());
            throw new UnsupportedOperationException(context.getString(R.string.plugin_not_install));
        }
        // A fast install needs the host to have the package, because the host's ApplicationInfo is
        // used when installing resources.
        if (fastInstall) {
            try {
                appInfo = context.getPackageManager().getApplicationInfo(packageInfo.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalArgumentException(context.getString(R.string.app_not_exsit));
            }
        }
        if (packageInfo.isRunOnPlugin()) {
            // Only a fresh non-fast install copies the APK into the plugin. Fix-up and fast
            // installs use a file that is already in place.
            if (!fastInstall && !fixup) {
                PluginHelper.copyFileToPlugin(apkFile.getPath(), packageInfo.packageName);
            }
        }

        // An update keeps the old id, so lookups keyed by getAppId() stay stable across
        // versions. A new install takes the next free id.
        int id = update ? oldPkg.getAppId() : getAvailableIdLocked();
        // Picks the ABI whose native libraries installResource will use, from those the APK ships
        // and the host's primary ABI.
        String abi = ApkAbiUtils.selectCompatibleAbi(abis, HostContext.getPrimaryAbi());
        File installPath = packageInfo.installResource(context, apkFile, fastInstall, appInfo, abi);
        packageInfo.updateInfo(packageInfo.packageName, installPath.getAbsolutePath(), fastInstall, update, System.currentTimeMillis(), id);
        packageInfo.applyInstallInfo(context, appInfo);
        packageInfo.copyOldData(oldPkg);
        // The old entry must be removed before addPackage. Removing it afterwards would delete the
        // new package's name and id entries, because both versions share the same keys.
        if (update) {
            removePackageInfo(oldPkg);
        }
        addPackage(packageInfo, true);

        // Loading the installed APK here makes the runtime prepare its dex code ahead of launch.
        // The class loader itself is not kept.
        if (!packageInfo.isRunOnPlugin() && !fastInstall) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DexClassLoader dexClassLoader = new DexClassLoader(installPath.getPath(), null, packageInfo.applicationInfo.nativeLibraryDir, getClass().getClassLoader());
                Log.i(TAG, "opt dexfile " + dexClassLoader);
            } else {
                try {
                    DexFile.loadDex(installPath.getPath(), null, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (notify) {
            // The broadcast uses user id -1, not a specific user.
            sendPackageAddedBroadcast(packageInfo, -1);
        }
        Log.i(TAG, "doInstallPackage  install success " + packageInfo.packageName + "   fastInstall: " + fastInstall + "　　isRunOnPlugin: " + packageInfo.isRunOnPlugin());
        return 0;
    }

    /**
     * Plugin packages are deleted through the plugin request, and others through
     * HostContext.removeApp.
     */
    private void deletePackageFiles(DockerPackage config) {
        if (config.isRunOnPlugin()) {
            PluginHelper.requestDeletePackage(config.packageName);
        } else {
            HostContext.removeApp(config.packageName);
        }
    }

    private void sendPackageAddedBroadcast(PackageConfig pkg, int userId) {
        sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, pkg.getPackageName(), userId);
    }

    private void sendPackageRemovedBroadcast(String pkg, int userId) {
        sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, pkg, userId);
    }

    /**
     * The intent carries the package in a package: URI, has its action wrapped by IntentPacket,
     * and has the user id added after wrapping.
     */
    private void sendPackageBroadcast(String action, String pkg, int userId) {
        Intent intent = new Intent(action);
        intent.setData(Uri.parse("package:" + pkg));
        intent = IntentPacket.wrapIntentAction(intent);
        intent.putExtra(DockerConstants.KEY_USER_ID, userId);
        context.sendBroadcast(intent);
    }

    private void validateDockerId(int dockerId) {
        // -1 always passes and stands for all users. Any other id must be in the users map.
        if (dockerId != -1 && !userExists(dockerId)) {
            throw new SecurityException("Invalid dockerId " + dockerId);
        }
    }

    /**
     * Two-argument remove events follow a per-user removal. Single-argument ones follow full
     * unregistration.
     */
    public static interface PackageListener {

        public void onPackageAdd(DockerPackage config);

        public void onPackageRemove(DockerPackage config);

        public void onPackageRemove(DockerPackage config, int userId);
    }

    /**
     * Starts at 1 because user 0 is the main user, created by OnEvent.
     */
    private int nextUserId = 1;
    /**
     * Maps each user id to itself and is used as a set. Most accesses synchronize on this map.
     */
    HashMap<Integer, Integer> users = new HashMap<Integer, Integer>();

}
