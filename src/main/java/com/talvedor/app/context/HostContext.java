/*
 * Process-wide singleton, created once by init(Context), that lays out the framework's private
 * storage tree under the host's data directory and offers helpers around it. The constructor
 * creates docker/config and docker/data/user and user_de, starts a worker HandlerThread and binds
 * a Handler to the constructing thread; most static path helpers then derive per-package and
 * per-user directories and create them on access through ensureDir. bootstrap(ApplicationConfig)
 * must run next, since it sets the config, plugin package, launcher package, gids and channel that
 * later calls read. Other helpers reach content providers with retries, persist Parcelables as
 * version-tagged files and forward lifecycle events to the configured notifier.
 */
package com.talvedor.app.context;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.talvedor.AppEventNotify;
import com.talvedor.ApplicationConfig;
import com.talvedor.ApplicationLisener;
import com.talvedor.Config;
import com.talvedor.RedDotLisener;
import com.talvedor.app.component.CoreService;
import com.talvedor.app.config.AppConfig;
import com.talvedor.vms.HookManager;
import com.talvedor.vms.android.AssetManagerHelper;
import com.talvedor.vms.android.content.ProviderClientHelper;
import com.talvedor.vms.android.notification.RedDotNotifier;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.base.Named;
import com.talvedor.vms.helper.AppLog;
import com.talvedor.vms.helper.FileUtils;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Locale;

/**
 * 内置应用框架功能单例
 */
public final class HostContext extends AppContext implements AppEventNotify {

    /**
     * Root of the private tree, <dataDir>/docker; set by the constructor, so all static path
     * helpers depend on init having run.
     */
    private static File INSTANCE_DATA_DIR;

    /**
     * docker/config, returned by getConfigDir and parent of getUserConfigDir; not the same
     * directory as getSystemDir, which lives under docker/data/app.
     */
    private static File SYSTEM_DIR;

    /**
     * docker/data, returned by getDockerDataDir and parent of the app, user and user_de trees.
     */
    private static File APP_DIR;

    private static File USER_DIR;

    private static File USER_DE_DIR;

    /**
     * Parent of the host's external cache directory; stays null when external storage gave no
     * cache directory.
     */
    private static File EXTERNAL_DIR;

    private static volatile String[] sharedLibraryFiles;

    private static volatile List pluginList = null;

    private static String primaryAbi;

    /**
     * Null until init runs; assigned once under the class lock.
     */
    private static HostContext INSTANCE;

    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor and fails
     * on a thread without one, so postToMain only reaches the main thread when init is called
     * there.
     */
    private final Handler mainHandler = new Handler();

    /**
     * Live Bundle handed out by getRuntimeExtras and filled by addBinder; callers receive this
     * same object, not a copy.
     */
    Bundle extras = new Bundle();

    private PackageManager packageManager;

    private final HandlerThread workThread;

    private final Handler workHandler;

    private String pluginPackage;

    /**
     * Loaded with GET_GIDS in bootstrap; getGids fails with a NullPointerException before that.
     */
    private PackageInfo packageInfo;

    /**
     * Resolved once in bootstrap and read by isLauncher; it is an empty string when no home
     * activity resolves.
     */
    private volatile String launcherPackage;

    private HookManager hookManager;

    /**
     * Set in bootstrap; the lifecycle callbacks dereference it, so they need bootstrap to have run
     * first.
     */
    ApplicationConfig config;

    RedDotNotifier notifyManager;

    File packageDataDir;

    /**
     * Value of the DOCKER_CHANNEL manifest meta-data, or null when absent.
     */
    private String channel;

    private HostContext(Context context) {
        super(context);
        packageManager = context.getPackageManager();
        workThread = new HandlerThread("workThread");
        // The thread must be started before getLooper, which waits until the thread has prepared
        // its Looper.
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        hookManager = HookManager.getInstance();
        notifyManager = new RedDotNotifier(this);
        //shareUID share lib
        sharedLibraryFiles = context.getApplicationInfo().sharedLibraryFiles;
        packageDataDir = new File(context.getApplicationInfo().dataDir);
        // Directories are ensured parent first, so each later File below builds on one that
        // already exists.
        INSTANCE_DATA_DIR = ensureDir(new File(packageDataDir, DockerConstants.APP_NAME));

        SYSTEM_DIR = ensureDir(new File(INSTANCE_DATA_DIR, "config"));
        APP_DIR = ensureDir(new File(INSTANCE_DATA_DIR, "data"));

        USER_DIR = ensureDir(new File(APP_DIR, "user"));
        USER_DE_DIR = ensureDir(new File(APP_DIR, "user_de"));

        //sd卡目录 下面还有0,1,2
        File externalCacheDir = context.getExternalCacheDir();
        // Holds no per-user subdirectory itself; getExternalFile adds the user id below it.
        EXTERNAL_DIR = externalCacheDir != null ? externalCacheDir.getParentFile() : null;
    }

    public static File getAccountsFile() {
        return new File(getSystemDir(), "accounts.cfg");
    }

    /**
     * Re-creates docker/config if it was removed since construction.
     */
    public static File getConfigDir() {
        return ensureDir(SYSTEM_DIR);
    }

    /**
     * docker/data/app, which holds one directory per package plus the shared system directory.
     */
    public static File getAppDir() {
        return ensureDir(new File(getDockerDataDir(), "app"));
    }

    public static File getDockerDataDir() {
        return APP_DIR;
    }

    public static HostContext getInstance() {
        return INSTANCE;
    }

    public static File getJobListFile() {
        return new File(getSystemDir(), "job-list.cfg");
    }

    public static File getSessionDir() {
        return ensureDir(new File(getSystemDir(), ".session_dir"));
    }

    public static String getPrimaryAbi() {
        return primaryAbi;
    }

    public static List getPluginList() {
        return pluginList;
    }

    public static File getSyncFile() {
        return new File(getSystemDir(), "sync.cfg");
    }

    /**
     * docker/data/app/system, home of the accounts, job-list, sync and webview files; the whole
     * chain is re-ensured on every call.
     */
    public static File getSystemDir() {
        return ensureDir(new File(getAppDir(), "system"));
    }

    public static File getUserDir() {
        return USER_DIR;
    }

    public static void setPluginList(List list) {
        pluginList = list;
    }

    public static File getWebViewConfigFile() {
        return new File(getSystemDir(), "webview.json");
    }

    /**
     * For example, user 0 and package com.example.app give docker/data/user/0/com.example.app,
     * created if missing.
     */
    public static File getUserAppFile(String packageName, int userId) {
        return ensureDir(new File(getUserRoot(userId), packageName));
    }

    public static File getExternalFile(String packageName, int userId) {
        // Creates nothing; with EXTERNAL_DIR null, File treats the null parent as absent and
        // yields the relative path "<userId>/<package>".
        return new File(new File(EXTERNAL_DIR, String.valueOf(userId)), packageName);
    }

    /**
     * Deletes the package's data for the user, including its folders on external storage.
     */
    public static void deleteUserAppData(String packageName, int userId) {
        // getUserAppFile re-creates the directory before it is deleted, so this works whether or
        // not it existed.
        FileUtils.deleteRecursively(getUserAppFile(packageName, userId));
        // Before init the instance is null, so only the internal directory is removed and external
        // storage is left untouched.
        ContextWrapper wrapper = INSTANCE;
        if (wrapper != null) {
            Context baseContext = wrapper.getBaseContext();
            File externalCacheDir = baseContext.getExternalCacheDir();
            if (externalCacheDir != null && externalCacheDir.exists()) {
                String hostPackage = baseContext.getPackageName();
                // Strips "data/<host>/cache" from the cache path, e.g.
                // /storage/emulated/0/Android/data/com.host/cache becomes
                // /storage/emulated/0/Android/, to which the data, media, obb and obj paths are
                // then appended.
                String storageRoot = externalCacheDir.getPath().replace("data/" + hostPackage + "/cache", "");
                FileUtils.deleteRecursively(new File(storageRoot + "/data/" + hostPackage + "/cache/" + userId + "/" + packageName));
                FileUtils.deleteRecursively(new File(storageRoot + "/data/" + hostPackage + "/" + userId + "/" + packageName));
                FileUtils.deleteRecursively(new File(storageRoot + "/media/" + hostPackage + "/" + userId + "/" + packageName));
                FileUtils.deleteRecursively(new File(storageRoot + "/obb/" + hostPackage + "/" + userId + "/" + packageName));
                FileUtils.deleteRecursively(new File(storageRoot + "/obj/" + hostPackage + "/" + userId + "/" + packageName));
            }
        }
    }

    /**
     * docker/config/<id>, distinct from getUserSystemDir, which is user/<id>/system.
     */
    public static File getUserConfigDir(int id) {
        return ensureDir(new File(SYSTEM_DIR, String.valueOf(id)));
    }

    public static File getUserSystemDir(int userId) {
        return ensureDir(new File(getUserRoot(userId), "system"));
    }

    public static File getUserRoot(int userId) {
        return ensureDir(new File(USER_DIR, String.valueOf(userId)));
    }

    public static File getLibDir(String packageName) {
        return ensureDir(new File(getPackageDir(packageName), "lib"));
    }

    public static File getUserDeDir(int userId) {
        return ensureDir(new File(USER_DE_DIR, String.valueOf(userId)));
    }

    /**
     * Same directory as getUserRoot.
     */
    public static File getUserHome(int userId) {
        return getUserRoot(userId);
    }

    public static File getPackageDir(String packageName) {
        return ensureDir(new File(getAppDir(), packageName));
    }

    public static File getWifiMacFile(int userId) {
        return new File(getUserSystemDir(userId), "wifiMacAddress");
    }

    /**
     * Only the package directory is created; the ini file itself may not exist.
     */
    public static File getPackageIni(String packageName) {
        return new File(getPackageDir(packageName), "package.ini");
    }

    /**
     * for apk file
     */
    public static File getBaseApk(String packageName) {
        return new File(getPackageDir(packageName), "base.apk");
    }

    /**
     * The result of mkdirs is ignored, so callers get the path back even when creation fails.
     */
    private static File ensureDir(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    public static File getDeviceDataDir(int userId, String pkgName) {
        return ensureDir(new File(getUserDeDir(userId), pkgName));
    }

    public static File getPluginLibDir(int userId, String packageName) {
        // Creates the user app directory but not the lib directory inside it.
        return new File(getUserAppFile(packageName, userId), "lib");
    }

    /**
     * Synchronized on the class, so concurrent callers share one instance; the context of any call
     * after the first is ignored.
     */
    public synchronized static HostContext init(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new HostContext(context);
        }

        return INSTANCE;
    }

    /**
     * getPackageDir re-creates the directory just before it is deleted recursively, so both steps
     * tolerate a missing package.
     */
    public static void removeApp(String pkgName) {
        getBaseApk(pkgName).delete();

        FileUtils.deleteRecursively(getPackageDir(pkgName));
    }

    public static void setPrimaryAbi(String abi) {
        HostContext.primaryAbi = abi;
    }

    public String getBadgeAction() {
        return getPackageName() + DockerConstants.ACTION_BADGE_CHANGE;
    }

    /**
     * The pid is rewritten on every call under the instance lock, so the Bundle always reports the
     * calling process.
     */
    public Bundle getRuntimeExtras() {
        synchronized (this) {
            extras.putInt(DockerConstants.KEY_EXT, android.os.Process.myPid());
            return extras;
        }
    }

    public int[] getGids() {
        return packageInfo.gids;
    }

    /**
     * Asks the host PackageManager which activity answers a plain HOME intent; returns an empty
     * string when nothing resolves.
     */
    public String getLauncherPackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
        ActivityInfo activityInfo = resolveInfo != null ? resolveInfo.activityInfo : null;

        if (activityInfo == null) {
            return "";
        } else {
            return activityInfo.packageName;

        }

    }

    public String getChannel() {
        return channel;
    }

    /**
     * The helper authority is named after the plugin package, not the host package.
     */
    public String getHelperAuthority() {
        return getPluginPackage() + DockerConstants.PLUGIN_HELPER_AUTHORITY;
    }

    public String getPluginPackage() {
        return pluginPackage;
    }

    public PackageManager getHostPackageManager() {
        return packageManager;
    }

    public String getCoreProviderAuthority() {
        return getHostPackage() + DockerConstants.CORE_PROVIDER_AUTHORITY;
    }

    public String[] getSharedLibraryFiles() {
        return sharedLibraryFiles;
    }

    public int getTargetSdk() {
        return getApplicationInfo().targetSdkVersion;
    }

    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public Looper getWorkLooper() {
        return workThread.getLooper();
    }

    public boolean isPluginInstalled() {
        return isPackageInstalled(getPluginPackage());
    }

    @Override
    public void startHost(String processName) {
        super.startHost(processName);
        initXlog(processName);
    }

    /**
     * Log and cache directories are named after the process, so each process writes its own Mars
     * xlog files under external storage; Log.setLogImp then routes Log calls to Xlog.
     */
    private void initXlog(String process) {
        String mainPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String logPath = mainPath + "/logs/xlog/" + process;
        String cachePath = mainPath + "/logs/cache/" + process;
        Xlog.XLogConfig config = new Xlog.XLogConfig();
        config.logdir = logPath;
        config.cachedir = cachePath;
        Xlog.appenderOpen(config);
        Xlog.setConsoleLogOpen(true);
        Log.setLogImp(new Xlog());
    }

    /**
     * Returns null for a null name or a package the host PackageManager does not know.
     */
    public ApplicationInfo getApplicationInfoFor(String packageName) {
        ApplicationInfo applicationInfo = null;

        if (packageName != null) {

            try {
                applicationInfo = getHostPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                ;
            }

        }

        return applicationInfo;
    }

    /**
     * Prefix match: with host com.example.host, both com.example.host and com.example.host.sub are
     * accepted.
     */
    public boolean isHostOrPlugin(String pkg) {
        return pkg != null && (pkg.startsWith(getPackageName()) || pkg.startsWith(getPluginPackage()));
    }

    /**
     * Compares ignoring case against the launcher found in bootstrap, so bootstrap must run first.
     */
    public boolean isLauncher(String pkg) {
        return pkg != null && launcherPackage.equalsIgnoreCase(pkg);

    }

    @Override
    public boolean isPackageEnabled(String packageName) {
        return packageName != null && (getPackageName().equals(packageName) || getPluginPackage().equals(packageName));
    }

    /**
     * config and pluginPackage are set first because later steps and accessors read them; a
     * missing host package makes getPackageInfo throw out of this method, and hookManager.init
     * runs after every field here is set.
     */
    public void bootstrap(ApplicationConfig config) throws Throwable {
        this.config = config;
        pluginPackage = config.pluginPackageName;
        this.launcherPackage = getLauncherPackage();

        packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_GIDS);
        channel = getMetaData(this, "DOCKER_CHANNEL");
        // Registers the host-prefixed badge action with IntentPacket.
        IntentPacket.addBroadcastAction(getBadgeAction());
        hookManager.init(this);

        Log.e("bootStrap", "start context " + getPluginName());

    }

    @Override
    public void onApplicationAttach(Application application, String processName, int uid, AppConfig appConfig) {
        if (config.appNotify != null) {
            config.appNotify.onApplicationAttach(application, processName, uid, appConfig);
        }
    }

    @Override
    public void onApplicationStart(Application application, String processName, int uid, AppConfig appConfig) {
        if (config.appNotify != null) {
            config.appNotify.onApplicationStart(application, processName, uid, appConfig);
        }

    }

    @Override
    public void onException(String packageName, String processName, Throwable throwable) {
        if (config.appNotify != null) {
            config.appNotify.onException(packageName, processName, throwable);

        }
    }

    /**
     * Any package the host PackageManager cannot find yields false instead of an exception.
     */
    public boolean isPackageInstalled(String packageName) {
        boolean isInstalled = false;

        try {
            if (getHostPackageManager().getApplicationInfo(packageName, 0) != null) {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ;
        }

        return isInstalled;
    }

    /**
     * Builds Resources over the APK's own AssetManager while reusing the host's display metrics
     * and configuration; a null path throws NotFoundException.
     */
    public Resources getPluginResources(String apkPath) throws Resources.NotFoundException {
        if (apkPath == null) {
            throw new Resources.NotFoundException(apkPath);
        }


        AssetManager assets = AssetManagerHelper.createAssetManager(apkPath);

        Resources res = getResources();

        return new Resources(assets, res.getDisplayMetrics(), res.getConfiguration());
    }

    /**
     * Named binders are stored under their own name; every other binder shares KEY_APP, so a later
     * unnamed binder replaces an earlier one.
     */
    public void addBinder(IBinder binder) {
        if (binder instanceof Named) {
            Named named = (Named) binder;
            extras.putBinder(named.getName(), binder);
        } else {
            extras.putBinder(DockerConstants.KEY_APP, binder);
        }
    }

    public boolean hasPermission(boolean isPlugin, String permission) {
        // The permission is checked against the plugin package or the host package, chosen by
        // isPlugin.
        String packageName = isPlugin ? getPluginPackage() : getPackageName();
        return getPackageManager().checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes a raw marshalled Parcel: one int version followed by the object's own fields, the
     * layout readConfig expects. A null parcelable writes nothing and leaves any existing file as
     * it is.
     */
    public void saveConfig(File file, int version, Parcelable parcelable) {
        AppLog.logDebug("saveConfig " + parcelable + "   " + file.getAbsolutePath());
        if (parcelable == null) return;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            Parcel parcel = Parcel.obtain();
            parcel.writeInt(version);
            parcelable.writeToParcel(parcel, 0);
            fos.write(parcel.marshall());

            fos.flush();
            fos.close();
            AppLog.logDebug("saveConfig finish" + parcelable);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getPackageNameFor(boolean isPlugin) {
        return isPlugin ? getPluginPackage() : getPackageName();
    }

    /**
     * Runnables run one at a time on the worker thread, in posting order.
     */
    public void postWork(Runnable runnable) {
        workHandler.post(runnable);
    }

    /**
     * Returns null when no client could be acquired or wrapping failed; the client is released
     * right after wrapping.
     */
    public IInterface getProvider(String authority, int retryCount) {
        IInterface asInterface = null;
        ContentProviderClient acquireClient = acquireClient(authority, retryCount);
        if (acquireClient != null) {
            try {
                asInterface = ProviderClientHelper.asInterface(acquireClient);
                acquireClient.release();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return asInterface;
    }

    /**
     * Returns null when the provider cannot be acquired within retryCount attempts or the call
     * throws.
     */
    public Bundle callProvider(String authority, String method, String arg, Bundle bundle, int retryCount) {
        Bundle result = null;
        ContentProviderClient acquireClient = acquireClient(authority, retryCount);
        if (acquireClient != null) {
            try {
                result = acquireClient.call(method, arg, bundle);
                acquireClient.release();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return result;
    }

    /**
     * Does not release the client; its owner stays responsible for that.
     */
    public Bundle callClient(ContentProviderClient contentProviderClient, String method, String arg, Bundle bundle) {
        Bundle result = null;
        if (contentProviderClient != null) {
            try {
                result = contentProviderClient.call(method, arg, bundle);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return result;
    }

    /**
     * An unstable client keeps the caller alive if the provider process dies. A null client is
     * retried after a 100 ms sleep on the calling thread, while an exception ends the loop at
     * once. For example, retryCount 3 with no provider costs about 300 ms and returns null;
     * retryCount 0 or less makes no attempt.
     */
    public ContentProviderClient acquireClient(String authority, int retryCount) {
        int attempts = 0;
        ContentProviderClient contentProviderClient = null;
        while (attempts < retryCount) {
            try {
                ContentProviderClient acquireUnstableContentProviderClient = getContentResolver()
                        .acquireUnstableContentProviderClient(authority);
                if (acquireUnstableContentProviderClient == null) {
                    SystemClock.sleep(100L);
                    attempts++;
                } else {
                    contentProviderClient = acquireUnstableContentProviderClient;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return contentProviderClient;
    }

    /**
     * Only the main process runs host init and writes the default webview config, and only when
     * the file does not exist yet. Outside a stub process, CoreService is started;
     * otherwise the saved webview package is handed to IntentPacket.
     */
    public void startHostApplication(ApplicationLisener applicationLisener) {
        if (isMainProcess()) {
            applicationLisener.initHostAppliction();
            File webViewConfigFile = getWebViewConfigFile();
            if (!webViewConfigFile.exists()) {
                Config.save(webViewConfigFile);
            }
        }
        if (!isStubProcess()) {
            ServiceLocator.setServiceIntent(new Intent(this, CoreService.class));
        } else {
            // A missing or unreadable webview config leaves IntentPacket unchanged.
            Config load = Config.load(getWebViewConfigFile());
            if (load != null) {
                AppLog.logDebug("config------" + load.webViewPackageName);
                IntentPacket.setWebViewPackage(load.webViewPackageName);
            }
        }
    }

    /**
     * Locale.ENGLISH keeps the slot in ASCII digits. For example, slot 3 gives
     * "<package>.EnterProcess3".
     */
    public String getEnterProcessName(int vpid, boolean isPlugin) {
        return String.format(Locale.ENGLISH, "%s%s%d", isPlugin ? getPluginPackage() : getPackageName(), DockerConstants.ENTER_PROCESS_SUFFIX, vpid);
    }

    /**
     * Returns null when the file is missing or unreadable, the stored version differs, or
     * construction fails. The class must expose a public constructor taking a Parcel, which reads
     * the fields after the version int.
     */
    public <T extends Parcelable> T readConfig(File file, int version, Class<T> cls) {
        AppLog.logDebug("saveConfig readConfig" + file.getAbsolutePath());

        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            Parcel data = Parcel.obtain();
            try {
                int nRet = fis.available();
                // The buffer is sized from available(), which for a local file is the bytes left
                // to read.
                byte[] buf = new byte[nRet];
                fis.read(buf);

                data.unmarshall(buf, 0, nRet);
                data.setDataPosition(0);

                int v = data.readInt();
                // A version mismatch returns null; the finally block still recycles the Parcel and
                // closes the stream.
                if (v != version) {
                    AppLog.logError("config", "readconfig version erro  (" + v + " ,\u3000" + version + ") read type: " + cls);
                    return null;
                }

                Constructor<T> constructor = cls.getConstructor(Parcel.class);
                T parcelable = constructor.newInstance(data);
                AppLog.logDebug("saveConfig readConfig" + file.getAbsolutePath() + "  " + parcelable);
                return parcelable;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void setRedDotListener(RedDotLisener redDotLisener) {
        notifyManager.setListener(redDotLisener);
    }

    /**
     * Reads the host's own manifest meta-data; any value type is turned into a String by toString,
     * and a missing key gives null.
     */
    private String getMetaData(Context context, String key) {
        String value = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                Object obj = applicationInfo.metaData.get(key);
                if (obj != null) {
                    value = obj.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Always throws; the generic return type lets callers write "return rethrow(e)" in a method of
     * any return type.
     */
    public static <T> T rethrow(Throwable e) throws RuntimeException {
        e.printStackTrace();
        throw new RuntimeException(e.getMessage(), e);
    }
}
