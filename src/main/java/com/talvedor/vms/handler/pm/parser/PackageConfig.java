package com.talvedor.vms.handler.pm.parser;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.talvedor.DockerApi;
import com.talvedor.app.context.HostContext;
import com.talvedor.vms.handler.UserStateStore;

import java.util.Collection;

/**
 * Persists the state of the application in different user spaces. For example,
 * a version of an application in user space 0 can be disabled and on 1 it might be
 * enabled.
 */
public class PackageConfig implements UserStateStore,Parcelable{
      /**
     * 当前包设置的版本号
     */
    public static final int CURRENT_VERSION = 6;

    /**
     * Not part of the parcel: the parcel constructor takes it as an argument, and the default
     * constructor sets it to CURRENT_VERSION.
     */
    public int version;
    /**
     * The name of the package.
     */
    public String packageName;
    /**
     * The app id of the package, the per-user part of its uid.
     */
    public int appId;
    /**
     * True if the package was fast-installed: it runs from the host-installed APK, not a copy.
     */
    public boolean fastInstalled;
    /**
     * True if the package runs on the plugin (its ABIs are not supported by the host process).
     */
    public boolean runOnPlugin;
    /**
     * The install time of the package.
     */
    public long installTime;

    public long updateTime;

    public String codePath;

    /**
     * Keyed by user id. A user with no entry is treated as having the shared default config.
     */
    SparseArray<UserConfig> userConfigs;
/**
 * Default user configuration, returned for users that have no own entry.
 */
private static final UserConfig DEFAULT_USER_CONFIG;

    static {
        // 默认的userconfig
        DEFAULT_USER_CONFIG = new UserConfig();
    }

    public PackageConfig() {
        userConfigs = new SparseArray<>();
        version = CURRENT_VERSION;
    }

    public void setRunOnPlugin(boolean runOnPlugin) {
        this.runOnPlugin = runOnPlugin;
    }

    public String getCodePath() {
        return codePath;
    }

    @Override
    public int getUid(int userId) {
        return HostContext.getInstance().getIdFor(userId,getAppId());
    }

    public long getInstallTime() {
        return installTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isFastInstalled() {
        return fastInstalled;
    }
    public boolean isRunOnPlugin() {
        return runOnPlugin;
    }
    public boolean isInstalled(int userId) {
        return getUserConfig(userId).installed;
    }
    /**
     * A new entry starts with UserConfig defaults: installed true, enabled false, not stopped.
     */
    UserConfig getOrCreateUserConfig(int userId) {
        UserConfig userConfig = userConfigs.get(userId);
        if (userConfig == null) {
            userConfig = new UserConfig();
            userConfigs.put(userId, userConfig);
        }
        return userConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in PackageConfig(int, Parcel). version is not
        // written, so a package read back from a parcel always gets CURRENT_VERSION.
        dest.writeString(packageName);
        dest.writeInt(appId);
        dest.writeString(codePath);
        dest.writeInt(fastInstalled ? 1 : 0);
        dest.writeSparseArray(userConfigs);
        dest.writeInt(runOnPlugin ? 1 : 0);
        dest.writeLong(installTime);
        dest.writeLong(updateTime);
    }

    public void copyFrom(PackageConfig other) {
        this.version = other.version;
        packageName = other.packageName;
        appId = other.appId;
        fastInstalled = other.fastInstalled;
        runOnPlugin = other.runOnPlugin;
        // The SparseArray itself is shared, not copied. Later per-user changes through either
        // object are seen by both.
        userConfigs = other.userConfigs;
        installTime = other.installTime;
        updateTime = other.updateTime;
        codePath = other.codePath;
    }
    @Override
    public void removeUser(int userId) {
        userConfigs.delete(userId);
    }
    public int getAppId()
    {
        return appId;
    }

    @Override
    public UserConfig getUserConfig(int userId) {
        UserConfig configs = userConfigs.get(userId);
        if (configs != null) {
            return configs;
        }
        // The same static instance is returned for every user without an entry. Changing its
        // fields would change the defaults for all such users.
        return DEFAULT_USER_CONFIG;
    }
    public ApplicationInfo getApplicationInfoForUser(int userId) {
        return DockerApi.getApplicationInfo(
                packageName, 0,userId);
    }

    public String getLabel(int userId) {
        // Returns "" when the user has no entry. Otherwise it returns the stored label, which may
        // be null.
        if(userConfigs.get(userId)==null)
        {
          return   "";
        }
        return getOrCreateUserConfig(userId).label;
    }

    public boolean isEnabledForUser(int userId) {
        return getUserConfig(userId).enabled;
    }

    public boolean hasNoUserConfigs() {
        return userConfigs.size() == 0;
    }

    /**
     * Disabling removes the whole user entry, including installed, stopped and label. The user
     * then falls back to the defaults, where enabled is false.
     */
    public void setUserEnabled(int userId, boolean enable) {
        if (enable) {
            UserConfig userConfig = getOrCreateUserConfig(userId);
            userConfig.enabled = enable;
        } else {
            userConfigs.remove(userId);
        }
    }
    /**
     * Adds or updates the config for the specific package. When {@code update} is true only the
     * update time is changed; otherwise the package data is set and the flags of user 0 are reset.
     */
    public void updateInfo(String packageName, String codePath,
                           boolean fastInstalled,   boolean update,
                           long updateTime, int appId) {
        // An update only moves updateTime forward. A fresh install sets installTime and updateTime
        // to the same value and resets user 0 to not installed, not stopped, enabled. codePath and
        // fastInstalled are set in both cases.
        if (update) {
            this.updateTime = updateTime;
        } else {
            this.appId = appId;
            this.installTime = updateTime;
            this.updateTime = updateTime;
            this.packageName = packageName;
            // Set the flags of user 0 to their initial state.
            setUserFlags(0, false, false, true);
        }

        this.codePath = codePath;
        this.fastInstalled = fastInstalled;
    }

    @Override
    public boolean isUserEnabled(int userId) {
        UserConfig userConfig = getUserConfig(userId);
        // Needs both enabled and not stopped. A user without an entry gets the default config,
        // which is not enabled, so the result is false.
        if(userConfig.enabled && !userConfig.stopped) {
            return  true;
        }
        return  false;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    @Override
    public void setUserFlags(int userId, boolean installed,boolean stopped,boolean enabled) {
        UserConfig userConfig = getOrCreateUserConfig(userId);
        userConfig.installed = installed;
        userConfig.stopped = stopped;
        userConfig.enabled = enabled;
    }

    /**
     * Returns the first id, in the collection's iteration order, that has no entry. Returns -10000
     * when the collection is empty or every id is taken.
     */
    public int findFreeUserId(Collection<Integer> userIds) {
        for (int userId:userIds) {
            if (userConfigs.get(userId) == null) {
                return userId;
            }
        }
        return -10000;
    }
    @Override
    public int[]  getUserIds() {
        // Returns null rather than an empty array when there are no entries. Ids come out in
        // ascending order because SparseArray keeps its keys sorted.
        if (userConfigs.size() > 0) {
            int [] ids = new  int[userConfigs.size()];
            for (int i = 0; i < userConfigs.size(); i++) {
                ids[i] = userConfigs.keyAt(i);
            }
            return  ids;
       }else
           return  null;
    }
    public void setUserInstalled(int userId, boolean installed) {
        getOrCreateUserConfig(userId).installed = installed;
    }

    public void setUserLabel(int userId, String label) {
        getOrCreateUserConfig(userId).label = label;
    }

    public static final Creator<PackageConfig> CREATOR = new Creator<PackageConfig>() {
        @Override
        public PackageConfig createFromParcel(Parcel source) {
            // The version is not in the parcel, so CURRENT_VERSION is used.
            return new PackageConfig(CURRENT_VERSION,source);
        }

        @Override
        public PackageConfig[] newArray(int size) {
            return new PackageConfig[size];
        }
    };

    public PackageConfig(int version,Parcel in) {
        this.version = version;
        packageName = in.readString();
        appId = in.readInt();
        codePath = in.readString();
        // Any positive int reads as true, matching the 1/0 written by writeToParcel.
        fastInstalled = in.readInt() > 0;
        userConfigs = in.readSparseArray(UserConfig.class.getClassLoader());
        runOnPlugin = in.readInt() > 0;
        installTime = in.readLong();
        updateTime = in.readLong();
    }

}
