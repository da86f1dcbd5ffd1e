/*
 * Carries the start request of one stub process as a Parcelable. The core fills the public fields.
 * bootstrap copies the current package and process names into the guest identity, and only then
 * are the names switched to the stub's. The object reaches the stub process through writeToParcel,
 * the Parcel constructor and CREATOR. getAuthority and getComponentName build names from whatever
 * packageName and vpid hold at the time of the call.
 */
package com.talvedor.app.context;

import android.content.ComponentName;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvedor.app.component.StubService;
import com.talvedor.app.config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The start request of one stub process (slot vpid): which guest app and process it runs, for
 * which uid, with what configuration and providers. The core keeps it (as ProcessConnection) and
 * sends it to the stub process through EnterProcess, where it comes back as an AppRequest.
 *
 * It holds two identities: the guest's (getAppPackage, getAppProcessName, saved by
 * bootstrap(AppConfig)) and the stub's (getPackageName, getProcessName: the host or plugin package
 * and the stub process name).
 */
public class AppRequest implements Parcelable {

    /**
     * Slot number. It is appended to the EnterProcess authority and to the StubService$P class
     * name, so two slots never share a stub component.
     */
    public int vpid;

    public String processName;

    public String packageName;

    public boolean running;

    /**
     * The core's binders (HostContext.getRuntimeExtras), which the stub process uses as its system
     * context.
     */
    public Bundle runtimeExtras;

    /**
     * true: a slot of the plugin APK.
     */
    public boolean useHelperProcess;

    /**
     * The guest's uid for its user (PackageConfig.getUid).
     */
    public int uid;

    public String publicSourceDir;

    public boolean enabledForUser;

    public String label;

    public boolean enabled;

    /**
     * Sent with writeStrongBinder, so the receiving process gets a live binder reference rather
     * than a value.
     */
    public IBinder processToken;

    protected String appPackage;

    protected String appProcessName;

    protected AppConfig config;

    protected List<ProviderInfo> providers = new ArrayList<>();

    /**
     * Raised by one on each bootstrap and carried through the parcel, so the stub process sees the
     * same count as the core.
     */
    private int version;

    public AppRequest(HostContext context) {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because a parcel has no field
     * tags; adding a field means changing both methods in the same place. Booleans come back from
     * ints, where any non-zero value means true.
     */
    protected AppRequest(Parcel in) {
        vpid = in.readInt();
        processName = in.readString();
        packageName = in.readString();
        running = in.readInt() != 0;
        // The Bundle is given this class's loader so that its values can be unparcelled in the
        // stub process.
        runtimeExtras = in.readBundle(AppRequest.class.getClassLoader());
        useHelperProcess = in.readInt() != 0;
        uid = in.readInt();
        publicSourceDir = in.readString();
        enabledForUser = in.readInt() != 0;
        label = in.readString();
        enabled = in.readInt() != 0;
        processToken = in.readStrongBinder();
        appPackage = in.readString();
        appProcessName = in.readString();
        config = in.readParcelable(AppConfig.class.getClassLoader());
        providers = in.createTypedArrayList(ProviderInfo.CREATOR);
        version = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vpid);
        dest.writeString(processName);
        dest.writeString(packageName);
        // Booleans are stored as 1 or 0 to match the reader's non-zero test.
        dest.writeInt(running ? 1 : 0);
        dest.writeBundle(runtimeExtras);
        dest.writeInt(useHelperProcess ? 1 : 0);
        dest.writeInt(uid);
        dest.writeString(publicSourceDir);
        dest.writeInt(enabledForUser ? 1 : 0);
        dest.writeString(label);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeStrongBinder(processToken);
        dest.writeString(appPackage);
        dest.writeString(appProcessName);
        // writeParcelable records the class name so that readParcelable can rebuild the AppConfig
        // on the other side.
        dest.writeParcelable(config, flags);
        dest.writeTypedList(providers);
        dest.writeInt(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Saves the guest identity (the current names) and the app's configuration, before the names
     * are set to the stub's.
     */
    public void bootstrap(AppConfig appConfig) {
        // Must run while packageName and processName still hold the guest's names. Called again
        // after the switch, it would store the stub names as the guest identity. Each call also
        // counts version up, for example from 0 to 1 on the first call.
        this.appPackage = packageName;
        this.appProcessName = processName;
        this.config = appConfig;
        version++;
    }

    public void setProviders(List<ProviderInfo> providers) {
        // A null list is replaced by an empty one, so getProviders does not return null after this
        // setter.
        this.providers = providers != null ? providers : new ArrayList<ProviderInfo>();
    }

    public List<ProviderInfo> getProviders() {
        return providers;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProcessName() {
        return processName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppProcessName() {
        return appProcessName;
    }

    public AppConfig getConfig() {
        return config;
    }

    /**
     * How many times this slot was given an app.
     */
    public int getVersion() {
        return version;
    }

    /**
     * The authority of EnterProcess$P{vpid} in the stub package, as HostContext.getEnterProcessName.
     */
    public String getAuthority() {
        // Locale.ENGLISH keeps the vpid in ASCII digits whatever the device locale. Example:
        // packageName "com.host" and vpid 3 give "com.host", then the suffix, then "3".
        return String.format(Locale.ENGLISH, "%s%s%d", packageName, DockerConstants.ENTER_PROCESS_SUFFIX, vpid);
    }

    /**
     * The stub service of this slot, which hosts the guest's services.
     */
    public ComponentName getComponentName() {
        // Example: vpid 3 gives the StubService class name followed by "$P3", inside the current
        // packageName.
        return new ComponentName(packageName, StubService.class.getName() + "$P" + vpid);
    }

    public Bundle getSystemContext() {
        return runtimeExtras;
    }

    public int getUid() {
        return uid;
    }

    public int getDockerId() {
        // Derives the user id from uid through HostContext, so it matches the user that the uid
        // was computed for.
        return HostContext.getInstance().getUserIdOf(uid);
    }

    public int getVpid() {
        return vpid;
    }

    public boolean isPlugin() {
        return useHelperProcess;
    }

    /**
     * The app part reads null until bootstrap has run.
     */
    public String getDescription() {
        return "AppRequest{vpid=" + vpid + ", app=" + appPackage + "/" + appProcessName
                + ", uid=" + uid + ", stub=" + packageName + "/" + processName
                + ", plugin=" + useHelperProcess + "}";
    }

    public static final Creator<AppRequest> CREATOR = new Creator<AppRequest>() {
        @Override
        public AppRequest createFromParcel(Parcel in) {
            return new AppRequest(in);
        }

        @Override
        public AppRequest[] newArray(int size) {
            return new AppRequest[size];
        }
    };
}
