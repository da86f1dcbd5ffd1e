/*
 * Holds one installed package's manifest data inside the virtual environment and turns it into the
 * framework's PackageInfo, ApplicationInfo and component info objects on request. A record is
 * built either from a framework PackageParser.Package by fromParsedPackage or from a Parcel, and
 * both paths give every component a back-reference to this record through setOwner.
 * applyInstallInfo fills in code, native library and shared library paths, and parseMetadata reads
 * authenticator and sync-adapter XML from service metadata. The activity, service and provider
 * generate methods build a new copy on each call, with data paths that depend on the user id and
 * on whether the package runs on the plugin. Nested component and intent-info types mirror the
 * parser's types so they can be parceled and resolved against intents.
 */
package com.talvedor.vms.handler.pm.parser;

import android.accounts.AuthenticatorDescription;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.SyncAdapterType;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.talvedor.DockerApi;
import com.talvedor.app.component.PluginHelper;
import com.talvedor.app.context.HostContext;
import com.talvedor.vms.android.AndroidSdk;
import com.talvedor.vms.android.ServiceMetadataParser;
import com.talvedor.vms.android.PackageFileInstaller;
import com.talvedor.vms.android.content.AppPaths;
import com.talvedor.vms.android.content.PackageParserRef;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.helper.AppLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The package name, code path, app id, install times, per-user enable state, fast-install flag and
 * run-on-plugin flag used below are not declared here, so they come from the PackageConfig
 * superclass chain.
 */
public class DockerPackage extends PackageConfig implements Parcelable {

    private static final String TAG = "DockerPackage";
    /**
     * createFromParcel delegates to the Parcel constructor, which reads the fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<DockerPackage> CREATOR = new Creator<DockerPackage>() {
        public DockerPackage createFromParcel(Parcel in) {
            return new DockerPackage(in);
        }

        public DockerPackage[] newArray(int size) {
            return new DockerPackage[size];
        }
    };

    /**
     * The component lists are final and filled in place by both build paths. Receivers use the
     * Activity wrapper because the parser hands them over as PackageParser.Activity objects.
     */
    public final ArrayList<Activity> activities = new ArrayList<>();
    public final ArrayList<Activity> receivers = new ArrayList<>();
    public final ArrayList<DockerProvider> providers = new ArrayList<>();
    public final ArrayList<Service> services = new ArrayList<>();
    public final ArrayList<Instrumentation> instrumentations = new ArrayList<>();
    public final ArrayList<Permission> permissions = new ArrayList<>();
    public final ArrayList<PermissionGroup> permissionGroups = new ArrayList<>();
    /**
     * Stays null on a record made with the no-argument constructor; getPackageInfo checks for null
     * before using it.
     */
    public ArrayList<String> requestedPermissions;
    public ArrayList<String> protectedBroadcasts;
    public ApplicationInfo applicationInfo;
    /**
     * Not written to the Parcel, so a record rebuilt from a Parcel has null signatures, and
     * getPackageInfo then asks the host package manager for them.
     */
    public Signature[] signatures;
    /**
     * A null list and an empty list both mean none; getPackageInfo treats them alike.
     */
    public ArrayList<ConfigurationInfo> configPreferences = null;
    public ArrayList<FeatureInfo> reqFeatures = null;
    public Bundle metaData;
    public int preferredOrder;
    public String versionName;

    public ArrayList<String> usesLibraries;
    public int versionCode;
    public int sharedUserLabel;
    public String sharedUserId;
    /**
     * Filled only by parseMetadata. Sync adapters are keyed "accountType/authority" and
     * authenticators by account type. Neither map is parceled.
     */
    final HashMap<String, SyncAdapterInfo> syncAdapters = new HashMap<>();
    final HashMap<String, AuthenticatorInfo> authenticators = new HashMap<>();

    public DockerPackage() {
    }

    /**
     * Compares with a previous record of the same package and, only when the run-on-plugin state
     * changed, moves the data of each user the old record was installed for to the side the new
     * record runs on. A null old record or a null user-id array ends the call with nothing copied.
     */
    public void copyOldData(DockerPackage old) {
        Log.e(TAG, "copyOldData: DockerPackage " + old);
        if (old == null) {
            return;
        }
        Log.e(TAG, "copyOldData: old.isRunOnPlugin " + old.isRunOnPlugin());
        Log.e(TAG, "copyOldData: new.isRunOnPlugin " + isRunOnPlugin());
        // Nothing moves unless the run-on-plugin state differs between the old and the new record.
        if (old.isRunOnPlugin() == isRunOnPlugin()) {
            return;
        }
        int[] installedUsers = old.getUserIds();
        Log.e(TAG, "copyOldData: installedUsers" + installedUsers);

        if (installedUsers == null) {
            return;
        }
        // The host's external cache dir is the shared location used for every user's copy in the
        // loop below.
        String path = HostContext.getInstance().getExternalCacheDir()
                .getAbsolutePath();
        // For each user that had the old package: when the new record runs on the plugin, data is copied
        // out through the host's external cache dir and handed to the plugin side; otherwise the
        // copy is started on the plugin side.
        for (int userId : installedUsers) {
            if (this.runOnPlugin) {
                Log.e(TAG, "copyOldData: start userId " + userId + " " + getPackageName());
                // The same path goes to both calls, and the copy into it is made before sendPaste
                // is called.
                DockerApi.copyAppData(getPackageName(), userId, path);
                PluginHelper.sendPaste(userId, getPackageName(), path,
                        HostContext.getInstance());
                Log.e(TAG, "copyOldData: end userId " + userId + " " + getPackageName());
            } else {
                PluginHelper.startCopyAppData(userId, getPackageName(),
                        HostContext.getInstance());
            }
        }
    }

    /**
     * Works on a copy made with the ApplicationInfo copy constructor, so callers can edit the
     * result without touching the stored object. metaData is attached only with GET_META_DATA, the
     * data and device data paths are recomputed for the given user, and the uid is replaced with
     * the current process's uid in every copy returned.
     */
    public ApplicationInfo getApplicationInfo(int flags, int userId) {
        ApplicationInfo applicationInfo = new ApplicationInfo(this.applicationInfo);
        if ((flags & PackageManager.GET_META_DATA) != 0) {
            applicationInfo.metaData = this.metaData;
        }
        initDataPaths(applicationInfo, userId);
        applicationInfo.uid = android.os.Process.myUid();

        return applicationInfo;
    }

    /**
     * Returns null when the package is not visible to the user (see isVisible). Otherwise each
     * GET_* flag adds one section: flags GET_ACTIVITIES|GET_META_DATA, for example, fill
     * activities with copies carrying their metadata and leave services, providers and signatures
     * null. requestedPermissions is filled whenever the list is non-empty, whatever the flags.
     */
    public PackageInfo getPackageInfo(int flags, int userId) {
        if (!isVisible(userId, flags)) {
            return null;
        } else {
            PackageInfo pi = new PackageInfo();
            pi.packageName = this.packageName;
            pi.versionCode = this.versionCode;
            pi.sharedUserLabel = this.sharedUserLabel;
            pi.versionName = this.versionName;
            pi.sharedUserId = this.sharedUserId;
            pi.applicationInfo = this.getApplicationInfo(flags, userId);
            pi.firstInstallTime = this.getInstallTime();
            pi.lastUpdateTime = this.getUpdateTime();
            if (this.requestedPermissions != null && !this.requestedPermissions.isEmpty()) {
                String[] requested = new String[this.requestedPermissions.size()];
                this.requestedPermissions.toArray(requested);
                pi.requestedPermissions = requested;
            }

            int N;
            int i;
            String perm;
            if ((flags & PackageManager.GET_GIDS) != 0) {
                // The gids come from the host context, not from anything stored in this record.
                pi.gids = HostContext.getInstance().getGids();
            }

            if ((flags & PackageManager.GET_CONFIGURATIONS) != 0) {
                // A null list counts as zero, and zero entries leave the PackageInfo field null
                // rather than an empty array.
                N = this.configPreferences != null ? this.configPreferences.size() : 0;
                if (N > 0) {
                    pi.configPreferences = new ConfigurationInfo[N];
                    this.configPreferences.toArray(pi.configPreferences);
                }

                N = this.reqFeatures != null ? this.reqFeatures.size() : 0;
                if (N > 0) {
                    pi.reqFeatures = new FeatureInfo[N];
                    this.reqFeatures.toArray(pi.reqFeatures);
                }
            }

            int index;
            if ((flags & PackageManager.GET_ACTIVITIES) != 0) {
                N = this.activities.size();
                if (N > 0) {
                    ActivityInfo[] res = new ActivityInfo[N];
                    index = 0;

                    // i and index advance together, so res[i] is filled from the same index of the
                    // list.
                    for (i = 0; index < N; ++i) {
                        res[i] = this.generateActivityInfo(this.activities.get(index), flags, userId);
                        ++index;
                    }

                    pi.activities = res;
                }
            }

            if ((flags & PackageManager.GET_RECEIVERS) != 0) {
                N = this.receivers.size();
                if (N > 0) {
                    ActivityInfo[] res = new ActivityInfo[N];
                    index = 0;

                    for (i = 0; index < N; ++i) {
                        res[i] = this.generateActivityInfo(this.receivers.get(index), flags, userId);
                        ++index;
                    }

                    pi.receivers = res;
                }
            }

            if ((flags & PackageManager.GET_SERVICES) != 0) {
                N = this.services.size();
                if (N > 0) {
                    ServiceInfo[] res = new ServiceInfo[N];
                    index = 0;

                    for (i = 0; index < N; ++i) {
                        res[i] = this.generateServiceInfo(this.services.get(index), flags, userId);
                        ++index;
                    }

                    pi.services = res;
                }
            }

            if ((flags & PackageManager.GET_PROVIDERS) != 0) {
                N = this.providers.size();
                if (N > 0) {
                    ProviderInfo[] res = new ProviderInfo[N];
                    index = 0;

                    for (i = 0; index < N; ++i) {
                        res[i] = this.generateProviderInfo(this.providers.get(index), flags, userId);
                        ++index;
                    }

                    pi.providers = res;
                }
            }

            if ((flags & PackageManager.GET_INSTRUMENTATION) != 0) {
                N = this.instrumentations.size();
                if (N > 0) {
                    pi.instrumentation = new InstrumentationInfo[N];

                    for (index = 0; index < N; ++index) {
                        // Without GET_META_DATA this stores the record's own InstrumentationInfo
                        // object, not a copy; see generateInstrumentationInfo.
                        pi.instrumentation[index] = this.generateInstrumentationInfo(this.instrumentations.get(index), flags);
                    }
                }
            }

            if ((flags & PackageManager.GET_PERMISSIONS) != 0) {
                N = this.permissions.size();
                if (N > 0) {
                    pi.permissions = new PermissionInfo[N];

                    for (index = 0; index < N; ++index) {
                        // The same sharing applies here: without GET_META_DATA each entry is the
                        // stored PermissionInfo itself.
                        pi.permissions[index] = this.generatePermissionInfo(this.permissions.get(index), flags);
                    }
                }

                // Under GET_PERMISSIONS the requested list is built again from the same entries,
                // so its contents match what was set above.
                N = this.requestedPermissions == null ? 0 : this.requestedPermissions.size();
                if (N > 0) {
                    pi.requestedPermissions = new String[N];

                    for (index = 0; index < N; ++index) {
                        perm = this.requestedPermissions.get(index);
                        pi.requestedPermissions[index] = perm;
                    }
                }
            }

            if ((flags & PackageManager.GET_SIGNATURES) != 0) {
                // The record's own signatures are copied into a new array. A record without them
                // falls back to the host package manager's signatures for the same package name,
                // and if the host does not know that package, signatures stay null and the stack
                // trace is printed.
                N = this.signatures != null ? this.signatures.length : 0;
                if (N > 0) {
                    pi.signatures = new Signature[N];
                    System.arraycopy(this.signatures, 0, pi.signatures, 0, N);
                } else {
                    try {
                        PackageInfo info = HostContext.getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

                        pi.signatures = info.signatures;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            return pi;
        }
    }

    /**
     * Visible when userId is -1, when the package is enabled for that user, or when the caller
     * passes MATCH_UNINSTALLED_PACKAGES. For example, user 10 with the package disabled for user
     * 10 and flags 0 gives false.
     */
    private boolean isVisible(int userId, int flags) {
        return userId == -1 || this.isUserEnabled(userId) || (flags & PackageManager.MATCH_UNINSTALLED_PACKAGES) != 0;
    }

    /**
     * Marks the package disabled for the user before deleting that user's app data; the result is
     * true in every case.
     */
    public boolean deleteUserData(int userId) {
        setUserEnabled(userId, false);
        AppLog.logDebug("deletePackageDataAsUser    " + HostContext.getUserAppFile(packageName, userId).getAbsolutePath());
        HostContext.deleteUserAppData(packageName, userId);
        return true;
    }

    public boolean isOwnedByUser(int userId) {
        return this.getAppId() == userId;
    }

    /**
     * The field order here is the wire format. The Parcel constructor must read in exactly this
     * order, and a field added on one side has to be added on the other. signatures and the
     * authenticator and sync-adapter maps are not written. The component lists go through
     * writeList, so each element is stored with its class name and rebuilt through that class's
     * CREATOR.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.requestedPermissions);
        dest.writeStringList(this.protectedBroadcasts);
        dest.writeParcelable(this.applicationInfo, flags);
        dest.writeBundle(this.metaData);
        dest.writeString(this.packageName);
        dest.writeInt(this.preferredOrder);
        dest.writeString(this.versionName);
        dest.writeString(this.sharedUserId);
        dest.writeStringList(this.usesLibraries);
        dest.writeInt(this.versionCode);
        dest.writeInt(this.sharedUserLabel);
        dest.writeTypedList(this.configPreferences);
        dest.writeTypedList(this.reqFeatures);
        dest.writeList(this.activities);
        dest.writeList(this.receivers);
        dest.writeList(this.instrumentations);
        dest.writeList(this.permissionGroups);
        dest.writeList(this.providers);
        dest.writeList(this.permissions);
        dest.writeList(this.services);
    }

    /**
     * A read-only view over the live map: callers see entries added later by parseMetadata but
     * cannot add or remove any.
     */
    public Map<String, SyncAdapterInfo> getSyncAdapters() {
        return Collections.unmodifiableMap(syncAdapters);
    }

    public Map<String, AuthenticatorInfo> getAuthenticators() {
        return Collections.unmodifiableMap(authenticators);
    }

    /**
     * Builds a record from a parser result. applicationInfo, metaData, usesLibraries,
     * configPreferences and reqFeatures are assigned by reference, so later edits such as those in
     * applyInstallInfo also change the parser's objects. Each component list is wrapped entry by
     * entry, and setOwnerForAll then links every wrapper to the new record.
     */
    public static DockerPackage fromParsedPackage(PackageParser.Package parsedPackage) {
        DockerPackage docker = new DockerPackage();
        docker.applicationInfo = parsedPackage.applicationInfo;
        docker.signatures = getSignatures(parsedPackage);

        docker.metaData = parsedPackage.mAppMetaData;
        docker.packageName = parsedPackage.packageName;
        docker.preferredOrder = parsedPackage.mPreferredOrder;
        docker.versionName = parsedPackage.mVersionName;
        docker.sharedUserId = parsedPackage.mSharedUserId;
        docker.sharedUserLabel = parsedPackage.mSharedUserLabel;
        docker.usesLibraries = parsedPackage.usesLibraries;
        docker.versionCode = parsedPackage.mVersionCode;

        docker.configPreferences = parsedPackage.configPreferences;
        docker.reqFeatures = parsedPackage.reqFeatures;

        for (PackageParser.Activity activity : parsedPackage.activities) {
            docker.activities.add(new Activity(activity));
        }
        docker.setOwnerForAll(docker.activities);


        for (PackageParser.Service service : parsedPackage.services) {
            docker.services.add(new Service(service));
        }
        docker.setOwnerForAll(docker.services);

        for (PackageParser.Activity activity : parsedPackage.receivers) {
            docker.receivers.add(new Activity(activity));
        }
        docker.setOwnerForAll(docker.receivers);

        for (PackageParser.Provider provider : parsedPackage.providers) {
            docker.providers.add(new DockerProvider(provider));
        }
        docker.setOwnerForAll(docker.providers);

        for (PackageParser.Instrumentation instrumentation : parsedPackage.instrumentation) {
            docker.instrumentations.add(new Instrumentation(instrumentation));
        }
        docker.setOwnerForAll(docker.instrumentations);

        for (PackageParser.Permission permission : parsedPackage.permissions) {
            docker.permissions.add(new Permission(permission));
        }
        docker.setOwnerForAll(docker.permissions);

        for (PackageParser.PermissionGroup permissionGroup : parsedPackage.permissionGroups) {
            docker.permissionGroups.add(new PermissionGroup(permissionGroup));
        }
        docker.setOwnerForAll(docker.permissionGroups);

        // parsedPackage.requestedPermissions must be non-null. Its entries are copied into a list
        // owned by this record.
        docker.requestedPermissions = new ArrayList<>(parsedPackage.requestedPermissions.size());
        docker.requestedPermissions.addAll(parsedPackage.requestedPermissions);

        // The protectedBroadcasts field is read through a reflective reference, which is null when
        // that field could not be found. Either a null reference or a null list leaves
        // protectedBroadcasts null.
        RefField<List<String>> protectedBroadcasts = PackageParserRef.PackageRef.protectedBroadcasts;
        if (protectedBroadcasts != null) {
            List<String> strings = protectedBroadcasts.getFrom(parsedPackage);
            if (strings != null) {
                docker.protectedBroadcasts = new ArrayList<>(strings);
            }
        }

        return docker;
    }

    /**
     * dataDir and the device data dir come from the per-user app location, and the parent
     * directory of the code path is passed to AppPaths.setPaths as the third argument. A code path
     * ".../pkg/base.apk", for example, gives ".../pkg".
     */
    private void initDataPaths(ApplicationInfo applicationInfo, int userId) {
        String apkPath = this.getCodePath();
        applicationInfo.dataDir = HostContext.getUserAppFile(applicationInfo.packageName, userId)
                .getPath();
        String deviceDataDir = HostContext.getDeviceDataDir(userId, applicationInfo.packageName).getPath();

        if (isRunOnPlugin()) {
            // String.replace swaps every occurrence of the host package name for the plugin
            // package name. A plugin package's data and device data dirs therefore point into the
            // plugin's storage, e.g. ".../<host name>/x" becomes ".../<plugin name>/x".
            applicationInfo.dataDir = applicationInfo.dataDir.replace(HostContext.getInstance().getPackageName(), HostContext.getInstance().getPluginPackage());
            deviceDataDir = deviceDataDir.replace(HostContext.getInstance().getPackageName(), HostContext.getInstance().getPluginPackage());
        }

        AppPaths.setPaths(applicationInfo, deviceDataDir,
                applicationInfo.dataDir,
                new File(apkPath).getParent());
    }

    /**
     * Puts the apk and its native libraries in place and returns the apk file the package should
     * use. On a normal install the apk is copied to the package's base apk location unless it
     * already is that file, and its libraries are extracted into the package lib dir for the
     * host's primary ABI. A failed copy deletes the partial file, and any failure, including that
     * one, reaches the caller as an IllegalArgumentException wrapping the cause.
     */
    public File installResource(HostContext context, File apk, Boolean fastInstall, ApplicationInfo sourceInfo, String abi) {
        // fastInstall is unboxed here, so it must not be null.
        if (!fastInstall) {
            File localApk = HostContext.getBaseApk(packageName);
            try {
                if (!apk.getAbsolutePath().equals(localApk.getAbsolutePath())) {
                    if (!com.talvedor.vms.helper.FileUtils.copyFileChannel(
                            new FileInputStream(apk), localApk)) {
                        localApk.delete();
                        throw new IllegalStateException("installPackageResouce copy file filed");
                    }
                }
                // The libraries are read from the apk that was passed in, not from localApk.
                PackageFileInstaller.installFile(apk,
                        HostContext.getLibDir(packageName),
                        HostContext.getPrimaryAbi());
                return localApk;
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }


        } else {
            // A fast install leaves the apk where it is. Libraries are extracted only when both
            // sourceInfo and abi are given, using that abi rather than the host's primary one.
            if (sourceInfo != null) {
                AppLog.logDebug("doInstallPackage installPackageResouce: " + abi);
                if (abi != null) {
                    PackageFileInstaller.installFile(apk,
                            HostContext.getLibDir(packageName), abi);
                }
            }
            return apk;
        }
    }

    /**
     * Expands a manifest short name that starts with a dot. Package "com.example.app" with name
     * ".ui.Main" gives "com.example.app.ui.Main", while "com.other.Main" or null is returned
     * unchanged.
     */
    public static String resolveName(String packageName, String name) {
        if (name != null && name.charAt(0) == '.') {
            return packageName + name;
        } else {
            return name;
        }
    }

    /**
     * Normalises a component info in place: an empty or null processName becomes the package name,
     * and a dot-prefixed class name is expanded with resolveName. A null info is ignored.
     */
    public static void fixComponentInfo(ComponentInfo info) {
        if (info != null) {
            if (TextUtils.isEmpty(info.processName)) {
                info.processName = info.packageName;
            }

            info.name = resolveName(info.packageName, info.name);
            if (info.processName == null) {
                info.processName = info.applicationInfo.processName;
            }
        }
    }

    /**
     * For each service whose metadata names an "android.content.SyncAdapter" XML resource, reads
     * the first element and, when it is sync-adapter, records the parsed type. A failure in one
     * service is printed and the loop goes on to the next.
     */
    public void parseSyncAdapters(Resources resources) {
        for (Service service : services) {
            try {
                // Load the metadata...
                XmlResourceParser parser = loadXmlMetadata(resources, service.metaData, "android.content.SyncAdapter");
                if (parser != null) {
                    AttributeSet attrs = Xml.asAttributeSet(parser);
                    int type;
                    // skip ahead to the first start tag
                    while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                            && type != XmlPullParser.START_TAG) {
                    }
                    // At END_DOCUMENT getName returns null, so an XML resource with no start tag
                    // records nothing.
                    if ("sync-adapter".equals(parser.getName())) {
                        SyncAdapterType adapterType = ServiceMetadataParser.parseSyncAdapterType(resources, attrs);
                        if (adapterType != null) {
                            // A later service with the same key replaces the earlier entry; for
                            // example, account type "com.example" and authority
                            // "com.example.provider" give the key
                            // "com.example/com.example.provider".
                            String key = adapterType.accountType + "/" + adapterType.authority;
                            syncAdapters.put(key, new SyncAdapterInfo(adapterType, service.info, this));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares the stored ApplicationInfo for use after install: process name, enabled state, uid,
     * class name, source dirs, native library dir and shared library files. parseMetadata later
     * loads resources from the sourceDir set here.
     */
    public void applyInstallInfo(HostContext context, ApplicationInfo installInfo) {
        if (TextUtils.isEmpty(applicationInfo.processName)) {
            applicationInfo.processName = applicationInfo.packageName;
        }
        applicationInfo.enabled = true;
        // uid is set from getAppId(). getApplicationInfo replaces it with the process uid in
        // every copy it hands out.
        applicationInfo.uid = getAppId();
        applicationInfo.name = resolveName(packageName, applicationInfo.name);
        applicationInfo.publicSourceDir = getCodePath();
        applicationInfo.sourceDir = getCodePath();
        // Starts from the host-side lib dir for the package. For a plugin package the host package
        // name in that path is replaced with the plugin package name, the same rewrite
        // initDataPaths applies to data dirs.
        applicationInfo.nativeLibraryDir = HostContext.getLibDir(packageName).getPath();
        if (isRunOnPlugin()) {
            applicationInfo.nativeLibraryDir = applicationInfo.nativeLibraryDir.replace(
                    context.getPackageName(),
                    context.getPluginPackage());
        }

        // setNativePaths sees the host-side lib dir, already rewritten for plugin packages. The
        // override from installInfo below comes after this call and is not passed through it.
        AppPaths.setNativePaths(applicationInfo, HostContext.getPrimaryAbi());

        List<String> libs = new LinkedList<>();
        // Split apks and the installed library dir are taken over only when this package is
        // fast-installed and install info was given.
        if (isFastInstalled() && installInfo != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                applicationInfo.splitNames = installInfo.splitNames;
            }
            applicationInfo.splitPublicSourceDirs = installInfo.splitPublicSourceDirs;
            applicationInfo.splitSourceDirs = installInfo.splitSourceDirs;
            String foundBestMatchLib = AppPaths.getPrimaryCpuAbi(installInfo);
            // The installed library dir replaces the host one when the best match reported for the
            // install info equals this process's primary ABI, ignoring case, or when the package
            // runs on the plugin.
            if (HostContext.getPrimaryAbi().equalsIgnoreCase(foundBestMatchLib) || isRunOnPlugin()) {
                applicationInfo.nativeLibraryDir = installInfo.nativeLibraryDir;
            }
        }

        // libs ends up holding only the host's shared library files. With none, sharedLibraryFiles
        // becomes an empty array rather than null.
        if (HostContext.getInstance().getSharedLibraryFiles() != null) {
            Collections.addAll(libs, HostContext.getInstance().getSharedLibraryFiles());
        }

        applicationInfo.sharedLibraryFiles = libs.toArray(new String[]{});
    }

    /**
     * Returns SIGNATURE_MATCH only when both arrays have the same length and equal signatures at
     * each position. For example, [A, B] against [B, A] gives SIGNATURE_NO_MATCH, because
     * List.equals compares position by position. this.signatures and signs must both be non-null.
     */
    public int compareSignatures(Signature[] signs) {
        if (this.signatures.length != signs.length) {
            return PackageManager.SIGNATURE_NO_MATCH;
        } else if (this.signatures.length == 1) {
            return this.signatures[0].equals(signs[0]) ? PackageManager.SIGNATURE_MATCH : PackageManager.SIGNATURE_NO_MATCH;
        } else {
            List<Signature> ownSignatures = new ArrayList<Signature>();
            for (Signature sig : this.signatures) {
                ownSignatures.add(sig);
            }
            List<Signature> otherSignatures = new ArrayList<Signature>();
            for (Signature s : signs) {
                otherSignatures.add(s);
            }
            return ownSignatures.equals(otherSignatures) ? PackageManager.SIGNATURE_MATCH : PackageManager.SIGNATURE_NO_MATCH;
        }
    }

    /**
     * Returns null for a null wrapper or for a package the user cannot see. Otherwise the copy
     * carries metadata only with GET_META_DATA, takes enabled from the component's own flag, and
     * gets a fresh ApplicationInfo for the user, so its per-user paths match the caller.
     * getPackageInfo and ActivityIntentInfo.resolve both use it.
     */
    public ActivityInfo generateActivityInfo(Activity a, int flags, int userId) {
        if (a == null) {
            return null;
        } else if (!isVisible(userId, flags)) {
            return null;
        } else {
            ActivityInfo ai = new ActivityInfo(a.info);
            if ((flags & PackageManager.GET_META_DATA) != 0 && a.metaData != null) {
                ai.metaData = a.metaData;
            }
            ai.enabled = isComponentEnabled(a.info, 0, userId);
            ai.applicationInfo = getApplicationInfo(flags, userId);
            return ai;
        }
    }

    /**
     * Reports only the component's own enabled flag; flags and userId are accepted but not read.
     */
    public static boolean isComponentEnabled(ComponentInfo componentInfo, int flags, int userId) {
        return componentInfo.enabled;
    }

    /**
     * Follows the same steps as generateActivityInfo for a service. ServiceIntentInfo.resolve
     * relies on the null result to drop the match for users who cannot see the package.
     */
    public ServiceInfo generateServiceInfo(Service s, int flags, int userId) {
        if (s == null) {
            return null;
        } else if (!isVisible(userId, flags)) {
            return null;
        } else {
            ServiceInfo si = new ServiceInfo(s.info);
            if ((flags & PackageManager.GET_META_DATA) != 0 && s.metaData != null) {
                si.metaData = s.metaData;
            }

            si.enabled = isComponentEnabled(s.info, 0, userId);
            si.applicationInfo = getApplicationInfo(flags, userId);
            return si;
        }
    }

    /**
     * Follows the same steps as generateActivityInfo. In addition, uriPermissionPatterns is
     * cleared on the copy unless GET_URI_PERMISSION_PATTERNS is set, so the stored ProviderInfo
     * keeps its patterns.
     */
    public ProviderInfo generateProviderInfo(DockerProvider p, int flags, int userId) {
        if (p == null) {
            return null;
        } else if (!isVisible(userId, flags)) {
            return null;
        } else {
            ProviderInfo pi = new ProviderInfo(p.info);
            if ((flags & PackageManager.GET_META_DATA) != 0 && p.metaData != null) {
                pi.metaData = p.metaData;
            }

            if ((flags & PackageManager.GET_URI_PERMISSION_PATTERNS) == 0) {
                pi.uriPermissionPatterns = null;
            }

            pi.enabled = isComponentEnabled(p.info, 0, userId);
            pi.applicationInfo = getApplicationInfo(flags, userId);
            return pi;
        }
    }

    /**
     * Without GET_META_DATA the stored InstrumentationInfo itself is returned, so callers share it
     * with this record. With the flag, a copy carries the metadata, which may be null.
     */
    public static InstrumentationInfo generateInstrumentationInfo(Instrumentation i, int flags) {
        if (i == null) {
            return null;
        } else if ((flags & PackageManager.GET_META_DATA) == 0) {
            return i.info;
        } else {
            InstrumentationInfo ii = new InstrumentationInfo(i.info);
            ii.metaData = i.metaData;
            return ii;
        }
    }

    /**
     * Handles permissions the same way as instrumentation: the shared PermissionInfo without
     * GET_META_DATA, otherwise a copy carrying the metadata.
     */
    public static PermissionInfo generatePermissionInfo(Permission p, int flags) {
        if (p == null) {
            return null;
        } else if ((flags & PackageManager.GET_META_DATA) == 0) {
            return p.info;
        } else {
            PermissionInfo pi = new PermissionInfo(p.info);
            pi.metaData = p.metaData;
            return pi;
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Links each component to this record and fills a missing processName from its component info.
     * Both build paths call it after filling each list, because getComponentName, the getXxxInfo
     * helpers and resolve all read owner.
     */
    private void setOwnerForAll(List<? extends Component<?>> list) {
        if (list != null) {
            for (Component<?> c : list) {
                c.setOwner(this);
            }
        }
    }

    /**
     * When AndroidSdk.isPie() is true, the signatures come from the parsed package's signing
     * details.
     */
    private static Signature[] getSignatures(PackageParser.Package p) {
        if (AndroidSdk.isPie()) {
            return p.mSigningDetails.signatures;
        }
        // mSignatures is gone from the SDK this builds against, so it is read by name.
        return (Signature[]) RefField.of(p, "mSignatures").getValue();
    }

    /**
     * Looks up an XML resource id stored under key in metaData. A null bundle or a missing key,
     * which getInt reads as 0, gives null. A resource that fails to load also gives null after
     * printing the error, so callers need only a null check.
     */
    public XmlResourceParser loadXmlMetadata(final Resources resources, Bundle metaData, String key) {
        int resourceId;
        if (metaData != null
                && (resourceId = metaData.getInt(key)) != 0) {

            XmlResourceParser parser = null;
            try {
                parser = resources.getXml(resourceId);
            } catch (Exception e) {
                // In case of failure, just return null.
                e.printStackTrace();
            }
            return parser;
        }

        return null;
    }

    /**
     * For each service whose metadata names an "android.accounts.AccountAuthenticator" XML
     * resource, reads the first element and, when it is account-authenticator, stores it under its
     * account type. A later service declaring the same type replaces the earlier one, and a
     * failure in one service is printed and skipped.
     */
    private void parseAuthenticators(Resources resources) {
        for (Service service : services) {
            try {
                // Load the metadata...
                final XmlResourceParser parser = loadXmlMetadata(resources,
                        service.metaData,
                        "android.accounts.AccountAuthenticator");
                if (parser != null) {
                    AttributeSet attrs = Xml.asAttributeSet(parser);
                    int type;
                    // skip ahead to the first start tag
                    while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                            && type != XmlPullParser.START_TAG) {
                    }
                    if ("account-authenticator".equals(parser.getName())) {
                        AuthenticatorDescription authenticatorDescription = ServiceMetadataParser.parseAuthenticatorDescription(
                                resources, service.info.packageName, attrs);
                        if (authenticatorDescription != null) {
                            AuthenticatorInfo info = new AuthenticatorInfo(authenticatorDescription,
                                    service.info,
                                    this);
                            authenticators.put(authenticatorDescription.type, info);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns without parsing when there are no services, since both maps come only from service
     * metadata, or when plugin resources for sourceDir cannot be loaded. Authenticators are parsed
     * before sync adapters, but neither step reads the other's results.
     */
    public void parseMetadata(HostContext context) {
        if (services == null || services.isEmpty()) {
            return;
        }
        Resources resources = context.getPluginResources(applicationInfo.sourceDir);
        if (resources == null) {
            return;
        }
        parseAuthenticators(resources);
        parseSyncAdapters(resources);
    }

    /**
     * Reads the fields in the order writeToParcel writes them, starting with the PackageConfig
     * part read with CURRENT_VERSION. Each list is read in place into its final field and then
     * linked back to this record, since the component Parcel constructors leave owner null.
     * signatures and the two metadata maps are not restored here.
     */
    public DockerPackage(Parcel source) {
        super(CURRENT_VERSION, source);
        this.requestedPermissions = source.createStringArrayList();
        this.protectedBroadcasts = source.createStringArrayList();
        this.applicationInfo = source.readParcelable(ApplicationInfo.class.getClassLoader());
        this.metaData = source.readBundle(Bundle.class.getClassLoader());
        this.packageName = source.readString();
        this.preferredOrder = source.readInt();
        this.versionName = source.readString();
        this.sharedUserId = source.readString();
        this.usesLibraries = source.createStringArrayList();
        this.versionCode = source.readInt();
        this.sharedUserLabel = source.readInt();
        this.configPreferences = source.createTypedArrayList(ConfigurationInfo.CREATOR);
        this.reqFeatures = source.createTypedArrayList(FeatureInfo.CREATOR);
        source.readList(this.activities, DockerPackage.class.getClassLoader());
        this.setOwnerForAll(this.activities);
        source.readList(this.receivers, DockerPackage.class.getClassLoader());
        this.setOwnerForAll(this.receivers);
        source.readList(this.instrumentations, DockerPackage.class.getClassLoader());
        this.setOwnerForAll(this.instrumentations);
        source.readList(this.permissionGroups, DockerPackage.class.getClassLoader());
        this.setOwnerForAll(this.permissionGroups);
        source.readList(this.providers, DockerPackage.class.getClassLoader());
        this.setOwnerForAll(this.providers);
        source.readList(this.permissions, DockerPackage.class.getClassLoader());
        this.setOwnerForAll(this.permissions);
        source.readList(this.services, DockerPackage.class.getClassLoader());
        this.setOwnerForAll(this.services);

        // FLAG_HAS_CODE is set on every record read from a Parcel, whatever the stored flags held.
        applicationInfo.flags |= ApplicationInfo.FLAG_HAS_CODE;
    }

    /**
     * Base wrapper for one manifest component: class name, metadata, intent filters and the owning
     * package. Activity, Service and DockerProvider add a typed info object and return it from
     * getComponentInfo; the base class, Instrumentation, Permission and PermissionGroup return
     * null there.
     */
    public static class Component<II extends IntentInfo> implements Parcelable {
        private ComponentName componentName;
        public String className;
        public Bundle metaData;
        public DockerPackage owner;
        public ArrayList<II> intents;

        /**
         * The processName default is written into the component info object itself, so every copy
         * made from it later keeps it.
         */
        public void setOwner(DockerPackage owner) {
            ComponentInfo componentInfo = getComponentInfo();
            if (componentInfo != null && componentInfo.processName == null) {
                componentInfo.processName = componentInfo.packageName;
            }
            this.owner = owner;
        }

        /**
         * Built on first use and then cached. It needs owner to be set, because the package name
         * comes from it. A null className leaves the result null, and the next call tries again.
         */
        public ComponentName getComponentName() {
            if (componentName != null) {
                return componentName;
            }
            if (className != null) {
                componentName = new ComponentName(owner.packageName, className);
            }
            return componentName;
        }

        public DockerPackage getOwner() {
            return owner;
        }

        public ComponentInfo getComponentInfo() {
            return null;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds the intent list through reflection. The subclass's generic type argument, for
         * example ActivityIntentInfo for Activity, must have a public constructor taking
         * (PackageParser.IntentInfo, subclass), which also sets the back-reference to this
         * component. If no such constructor exists or one call fails, the exception is printed and
         * the list keeps only the entries added before the failure.
         */
        @SuppressWarnings("WeakerAccess")
        public Component(PackageParser.Component component) {
            this.className = component.className;
            this.metaData = component.metaData;

            if (component.intents != null) {
                intents = new ArrayList<>(component.intents.size());
                Class cl = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                try {
                    Constructor<II> ctr = cl.getConstructor(PackageParser.IntentInfo.class, getClass());
                    for (Object i : component.intents) {
                        intents.add(ctr.newInstance(i, this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Writes className, metaData and intents. Subclasses append their info after this, and the
         * Parcel constructors read back in the same order. owner is not written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(className);
            dest.writeBundle(metaData);
            writeIntents(intents, dest, flags);
        }

        /**
         * Compares case-insensitively against the component info's processName, and a null name
         * gives false. It needs a subclass whose component info is non-null and has a processName.
         */
        public boolean isInProcess(String processName) {
            if (null == processName) {
                return false;
            }
            if ((getComponentInfo().processName)
                    .equalsIgnoreCase(processName)) {
                return true;
            }
            return false;
        }

        /**
         * The format is -1 for a null list, otherwise the count and, when the count is above zero,
         * the class name of the first element followed by each element's own fields. Two
         * ActivityIntentInfo entries, for example, write 2, the class name, then two filter
         * records.
         */
        private void writeIntents(ArrayList<? extends IntentInfo> list, Parcel dest, int flags) {
            if (list == null) {
                dest.writeInt(-1);
                return;
            }
            int N = list.size();
            dest.writeInt(N);
            if (N > 0) {
                String clsName = list.get(0).getClass().getName();
                dest.writeString(clsName);
                for (int i = 0; i < N; i++) {
                    list.get(i).writeToParcel(dest, flags);
                }
            }
        }

        /**
         * Mirrors writeIntents: -1 gives null and 0 an empty list. Otherwise every element is
         * built with the named class's Parcel constructor, so all entries are read back as that
         * one class. Any lookup or construction failure becomes an AssertionError carrying the
         * class name.
         */
        private static <T extends IntentInfo> ArrayList<T> readIntents(Parcel in) {
            int N = in.readInt();
            if (N == -1) {
                return null;
            }
            if (N == 0) {
                return new ArrayList<>(0);
            }
            String className = in.readString();
            Constructor<T> ctor = null;
            Class<T> cls = null;
            try {
                //noinspection unchecked
                cls = (Class<T>) Class.forName(className);
                ctor = cls.getConstructor(Parcel.class);
                ArrayList<T> list = new ArrayList<>(N);
                for (int i = 0; i < N; i++) {
                    list.add(ctor.newInstance(in));
                }
                return list;
            } catch (Exception e) {
                throw new AssertionError("Unable to construct intent list for: "
                        + className
                        + "\u3000"
                        + ctor
                        + "\u3000\u3000"
                        + cls
                );
            }
        }

        /**
         * Reads className, metaData and intents in writeToParcel's order. owner stays null until
         * the owning DockerPackage calls setOwner.
         */
        public Component(Parcel in) {
            this.className = in.readString();
            this.metaData = in.readBundle();
            intents = readIntents(in);
            owner = null;
        }

        /**
         * Builds a plain Component. Each subclass declares its own CREATOR, so readList recreates
         * the subclass named in the Parcel.
         */
        public static final Parcelable.Creator<Component> CREATOR
                = new Parcelable.Creator<Component>() {
            public Component createFromParcel(Parcel in) {
                return new Component(in);
            }

            public Component[] newArray(int size) {
                return new Component[size];
            }
        };
    }

    /**
     * Wraps one activity or receiver together with its ActivityInfo.
     */
    public static class Activity extends Component<ActivityIntentInfo> implements Parcelable {
        public ActivityInfo info;

        @Override
        public ComponentInfo getComponentInfo() {
            return info;
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.info, flags);
        }

        /**
         * Delegates to the owner, so it returns null for a user who cannot see the package.
         */
        public ActivityInfo getActivityInfo(int flags, int userId) {
            return owner.generateActivityInfo(this, flags, userId);

        }

        @SuppressWarnings("WeakerAccess")
        public Activity(PackageParser.Activity activity) {
            super(activity);
            this.info = activity.info;
        }

        /**
         * Reads info after the base fields. The intent infos read from the Parcel carry no
         * back-reference, so each is pointed at this activity here. The permission string is
         * interned so equal strings share one instance.
         */
        public Activity(Parcel in) {
            super(in);
            this.info = in.readParcelable(Object.class.getClassLoader());
            for (ActivityIntentInfo intent : intents) {
                intent.activity = this;
            }

            if (info.permission != null) {
                info.permission = info.permission.intern();
            }
        }

        public static final Parcelable.Creator<Activity> CREATOR
                = new Parcelable.Creator<Activity>() {
            public Activity createFromParcel(Parcel in) {
                return new Activity(in);
            }

            public Activity[] newArray(int size) {
                return new Activity[size];
            }
        };
    }

    public static class Service extends Component<ServiceIntentInfo> implements Parcelable {
        public ServiceInfo info;

        @Override
        public ComponentInfo getComponentInfo() {
            return info;
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.info, flags);
        }

        /**
         * Delegates to the owner, so it returns null for a user who cannot see the package.
         */
        public ServiceInfo getServiceInfo(int flags, int userId) {
            return owner.generateServiceInfo(this, flags, userId);

        }

        @SuppressWarnings("WeakerAccess")
        public Service(PackageParser.Service service) {
            super(service);
            this.info = service.info;
        }

        /**
         * Reads info after the base fields, sets each service intent info's back-reference to this
         * service, and interns the permission string.
         */
        public Service(Parcel in) {
            super(in);
            this.info = in.readParcelable(ServiceInfo.class.getClassLoader());
            for (ServiceIntentInfo intent : intents) {
                intent.service = this;
            }
            if (info.permission != null) {
                info.permission = info.permission.intern();
            }
        }

        public static final Parcelable.Creator<Service> CREATOR
                = new Parcelable.Creator<Service>() {
            public Service createFromParcel(Parcel in) {
                return new Service(in);
            }

            public Service[] newArray(int size) {
                return new Service[size];
            }
        };
    }

    public static class DockerProvider extends Component<ProviderIntentInfo> implements Parcelable {
        public ProviderInfo info;

        @Override
        public ComponentInfo getComponentInfo() {
            return info;
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.info, flags);
        }

        /**
         * Delegates to the owner, so it returns null for a user who cannot see the package.
         */
        public ProviderInfo getProviderInfo(int flags, int userId) {
            return owner.generateProviderInfo(this, flags, userId);

        }

        /**
         * processName defaults to the package name when the parser left it null.
         */
        @SuppressWarnings("WeakerAccess")
        public DockerProvider(PackageParser.Provider provider) {
            super(provider);
            this.info = provider.info;
            if (info.processName == null) {
                info.processName = info.packageName;
            }

        }

        /**
         * Fills a missing processName, sets each provider intent info's back-reference, and
         * interns the read and write permissions and the authority.
         */
        public DockerProvider(Parcel in) {
            super(in);
            this.info = in.readParcelable(ProviderInfo.class.getClassLoader());
            if (info.processName == null) {
                info.processName = info.packageName;
            }
            for (ProviderIntentInfo intent : intents) {
                intent.provider = this;
            }
            if (info.readPermission != null) {
                info.readPermission = info.readPermission.intern();
            }
            if (info.writePermission != null) {
                info.writePermission = info.writePermission.intern();
            }
            if (info.authority != null) {
                info.authority = info.authority.intern();
            }
        }

        public static final Parcelable.Creator<DockerProvider> CREATOR
                = new Parcelable.Creator<DockerProvider>() {
            public DockerProvider createFromParcel(Parcel in) {
                return new DockerProvider(in);
            }

            public DockerProvider[] newArray(int size) {
                return new DockerProvider[size];
            }
        };
    }

    /**
     * Does not override getComponentInfo, so setOwner fills in no processName for it.
     */
    public static class Instrumentation extends Component<IntentInfo> implements Parcelable {
        public InstrumentationInfo info;


        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.info, flags);
        }

        @SuppressWarnings("WeakerAccess")
        public Instrumentation(PackageParser.Instrumentation instrumentation) {
            super(instrumentation);
            this.info = instrumentation.info;
        }

        /**
         * Reached only through CREATOR; the target package string is interned after the info is
         * read.
         */
        private Instrumentation(Parcel in) {
            super(in);
            this.info = in.readParcelable(Object.class.getClassLoader());
            if (info.targetPackage != null) {
                info.targetPackage = info.targetPackage.intern();
            }
        }

        public static final Parcelable.Creator<Instrumentation> CREATOR
                = new Parcelable.Creator<Instrumentation>() {
            public Instrumentation createFromParcel(Parcel in) {
                return new Instrumentation(in);
            }

            public Instrumentation[] newArray(int size) {
                return new Instrumentation[size];
            }
        };
    }

    /**
     * A Parcel round trip adds only the PermissionInfo after the base fields.
     */
    public static class Permission extends Component<IntentInfo> implements Parcelable {
        public PermissionInfo info;


        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.info, flags);
        }


        @SuppressWarnings("WeakerAccess")
        public Permission(PackageParser.Permission permission) {
            super(permission);
            this.info = permission.info;
        }

        private Permission(Parcel in) {
            super(in);
            this.info = in.readParcelable(Object.class.getClassLoader());
        }

        public static final Parcelable.Creator<Permission> CREATOR
                = new Parcelable.Creator<Permission>() {
            public Permission createFromParcel(Parcel in) {
                return new Permission(in);
            }

            public Permission[] newArray(int size) {
                return new Permission[size];
            }
        };
    }

    /**
     * Like Permission, it adds only its info after the base fields and has no component info for
     * setOwner.
     */
    public static class PermissionGroup extends Component<IntentInfo> implements Parcelable {
        public PermissionGroupInfo info;

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.info, flags);
        }


        @SuppressWarnings("WeakerAccess")
        public PermissionGroup(PackageParser.PermissionGroup group) {
            super(group);
            this.info = group.info;
        }

        private PermissionGroup(Parcel in) {
            super(in);
            this.info = in.readParcelable(Object.class.getClassLoader());
        }

        public static final Parcelable.Creator<PermissionGroup> CREATOR
                = new Parcelable.Creator<PermissionGroup>() {
            public PermissionGroup createFromParcel(Parcel in) {
                return new PermissionGroup(in);
            }

            public PermissionGroup[] newArray(int size) {
                return new PermissionGroup[size];
            }
        };
    }

    /**
     * Keeps one intent filter plus its label and icon data. filter refers to the parser's
     * IntentInfo itself, which is an IntentFilter, and nonLocalizedLabel is kept as a String so it
     * can be parceled. The subclasses supply the component back-reference used by resolve,
     * isUnique and getTargetPackage.
     */
    public static class IntentInfo implements Parcelable {
        public boolean hasDefault;
        public int labelRes;
        public String nonLocalizedLabel;
        public int icon;
        public int logo;
        public int banner;
        public IntentFilter filter;

        @SuppressWarnings("WeakerAccess")
        public IntentInfo(PackageParser.IntentInfo info) {
            this.filter = info;
            this.hasDefault = info.hasDefault;
            this.labelRes = info.labelRes;
            CharSequence label = info.nonLocalizedLabel;
            if (label != null) {
                this.nonLocalizedLabel = label.toString();
            }
            this.icon = info.icon;
            this.logo = info.logo;
            this.banner = info.banner;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * The field order matches the Parcel constructor. hasDefault is written as one byte, 1 for
         * true.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(filter, flags);
            dest.writeByte((byte) (hasDefault ? 1 : 0));
            dest.writeInt(labelRes);
            dest.writeString(nonLocalizedLabel);
            dest.writeInt(icon);
            dest.writeInt(logo);
            dest.writeInt(banner);

        }

        public IntentInfo(Parcel in) {
            filter = in.readParcelable(DockerPackage.class.getClassLoader());
            hasDefault = in.readByte() != 0;
            labelRes = in.readInt();
            nonLocalizedLabel = in.readString();
            icon = in.readInt();
            logo = in.readInt();
            banner = in.readInt();
        }

        /**
         * Builds the part of a ResolveInfo common to all component types. The filter is attached
         * only with GET_RESOLVED_FILTER, but the priority is always read from it, so filter must
         * be non-null.
         */
        public ResolveInfo resolve(int flags, int match, int userId) {
            ResolveInfo ri = new ResolveInfo();
            if ((flags & PackageManager.GET_RESOLVED_FILTER) != 0) {
                ri.filter = filter;
            }
            ri.priority = filter.getPriority();
            ri.match = match;
            ri.isDefault = hasDefault;
            ri.labelRes = labelRes;
            ri.nonLocalizedLabel = nonLocalizedLabel;
            ri.icon = icon;
            return ri;
        }

        /**
         * The defaults for an intent info with no component type: not unique, no owner and an
         * empty target package. The three subclasses override all of them.
         */
        public boolean isUnique(List<ResolveInfo> out) {
            return false;
        }

        public Object getOwner() {
            return null;
        }

        public String getTargetPackage() {
            return "";
        }

        public static final Parcelable.Creator<IntentInfo> CREATOR
                = new Parcelable.Creator<IntentInfo>() {
            public IntentInfo createFromParcel(Parcel source) {
                return new IntentInfo(source);
            }

            public IntentInfo[] newArray(int size) {
                return new IntentInfo[size];
            }
        };

    }

    public static class ActivityIntentInfo extends IntentInfo {
        public Activity activity;

        /**
         * This constructor leaves activity null; the two-argument constructor or Activity(Parcel)
         * sets it.
         */
        public ActivityIntentInfo(PackageParser.IntentInfo info) {
            super(info);
        }

        /**
         * Returns null when the owning package is not visible to the user, so callers must drop
         * null results. preferredOrder is taken from the owning package.
         */
        @Override
        public ResolveInfo resolve(int flags, int match, int userId) {
            ResolveInfo ri = super.resolve(flags, match, userId);
            ri.preferredOrder = activity.getOwner().preferredOrder;
            ActivityInfo info = activity.getOwner().generateActivityInfo(activity, flags, userId);
            if (info == null) {
                return null;
            }
            ri.activityInfo = info;
            return ri;
        }

        @Override
        public String getTargetPackage() {
            return activity.getOwner().packageName;
        }


        @SuppressWarnings("WeakerAccess")
        public ActivityIntentInfo(PackageParser.IntentInfo info, Activity activity) {
            super(info);
            this.activity = activity;
        }


        /**
         * activity stays null here until Activity(Parcel) sets it after reading the list.
         */
        public ActivityIntentInfo(Parcel in) {
            super(in);
        }

        @Override
        public Object getOwner() {
            return activity;
        }

        /**
         * Scans the existing results from the end and returns false as soon as one names the same
         * activity class in the same package. For example, a second filter of the same activity
         * matching the same intent is reported as not unique. Each entry in out must carry a
         * non-null activityInfo.
         */
        @Override
        public boolean isUnique(List<ResolveInfo> out) {
            ActivityInfo ai = activity.info;
            final int N = out.size();
            for (int i = N - 1; i >= 0; i--) {
                final ActivityInfo info = out.get(i).activityInfo;
                if (Objects.equals(info.name, ai.name) && Objects.equals(info.packageName,
                        ai.packageName)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static class ServiceIntentInfo extends IntentInfo {
        public Service service;

        @SuppressWarnings("WeakerAccess")
        public ServiceIntentInfo(PackageParser.IntentInfo info) {
            super(info);
        }

        public ServiceIntentInfo(PackageParser.IntentInfo info, Service service) {
            super(info);
            this.service = service;
        }

        public ServiceIntentInfo(Parcel in) {
            super(in);
        }

        /**
         * Returns null when the owning package is not visible to the user; otherwise it adds the
         * service's preferredOrder and a per-user ServiceInfo.
         */
        @Override
        public ResolveInfo resolve(int flags, int match, int userId) {
            ResolveInfo ri = super.resolve(flags, match, userId);
            ri.preferredOrder = service.getOwner().preferredOrder;
            ServiceInfo info = service.getOwner().generateServiceInfo(service, flags, userId);
            if (info == null) {
                return null;
            }
            ri.serviceInfo = info;
            return ri;
        }

        @Override
        public String getTargetPackage() {
            return service.getOwner().packageName;
        }

        @Override
        public Object getOwner() {
            return service;
        }

        /**
         * Returns false when a result for the same service class and package is already in out;
         * each entry must carry a non-null serviceInfo.
         */
        @Override
        public boolean isUnique(List<ResolveInfo> out) {
            final ServiceInfo si = service.info;
            final int n = out.size();
            for (int i = n - 1; i >= 0; i--) {
                final ServiceInfo info = out.get(i).serviceInfo;
                if (Objects.equals(info.name, si.name) && Objects.equals(info.packageName,
                        si.packageName)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static class ProviderIntentInfo extends IntentInfo {
        public DockerProvider provider;

        @SuppressWarnings("WeakerAccess")
        public ProviderIntentInfo(PackageParser.IntentInfo info) {
            super(info);
        }


        @SuppressWarnings("WeakerAccess")
        public ProviderIntentInfo(PackageParser.IntentInfo info, DockerProvider provider) {
            super(info);
            this.provider = provider;
        }

        public ProviderIntentInfo(Parcel in) {
            super(in);
        }

        /**
         * Returns null when the owning package is not visible to the user; otherwise it adds the
         * provider's preferredOrder and a per-user ProviderInfo.
         */
        @Override
        public ResolveInfo resolve(int flags, int match, int userId) {
            ResolveInfo ri = super.resolve(flags, match, userId);
            ri.preferredOrder = provider.getOwner().preferredOrder;

            ProviderInfo info = provider.getOwner().generateProviderInfo(provider, flags, userId);
            if (info == null) {
                return null;
            }
            ri.providerInfo = info;
            return ri;
        }

        @Override
        public String getTargetPackage() {
            return provider.getOwner().packageName;
        }

        @Override
        public Object getOwner() {
            return provider;
        }

        /**
         * Returns false when a result for the same provider class and package is already in out;
         * each entry must carry a non-null providerInfo.
         */
        @Override
        public boolean isUnique(List<ResolveInfo> out) {
            ProviderInfo ai = provider.info;
            final int n = out.size();
            for (int i = n - 1; i >= 0; i--) {
                final ProviderInfo info = out.get(i).providerInfo;
                if (Objects.equals(info.name, ai.name) && Objects.equals(info.packageName,
                        ai.packageName)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * A ServiceInfo copy of the authenticator's service, plus its parsed description and owning
     * package. parseAuthenticators stores it under the account type.
     */
    public static class AuthenticatorInfo extends ServiceInfo {
        public final AuthenticatorDescription description;
        public DockerPackage owner;

        public AuthenticatorInfo(AuthenticatorDescription description, ServiceInfo info,
                                 DockerPackage owner) {
            super(info);
            this.description = description;
            this.owner = owner;
        }
    }

    /**
     * A ServiceInfo copy of the sync adapter's service, plus its parsed type and owning package.
     * parseSyncAdapters stores it under "accountType/authority".
     */
    public static class SyncAdapterInfo extends ServiceInfo {
        public SyncAdapterType adapterType;
        public DockerPackage owner;

        public SyncAdapterInfo(SyncAdapterType syncAdapterType, ServiceInfo info,
                               DockerPackage owner) {
            super(info);
            this.adapterType = syncAdapterType;
            this.owner = owner;
        }
    }
}
