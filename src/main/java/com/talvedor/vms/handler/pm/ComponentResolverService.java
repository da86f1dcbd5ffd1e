/*
 * Resolves intents, components, providers and permissions against the packages held in
 * PackageManagerService, per user. An explicit component is looked up directly by class name
 * within its package. Otherwise packagesFor picks the packages, match runs each component's intent
 * filters, and query sorts the hits by priority. The resolve methods take the first hit.
 * Permission answers combine what container packages declare with the host's own grants. Component
 * enabled states are stored per user.
 */
package com.talvedor.vms.handler.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.talvedor.app.context.ComponentResolver;
import com.talvedor.app.context.HostContext;
import com.talvedor.vms.base.Named;
import com.talvedor.vms.handler.pm.parser.DockerPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Answers intent, component, provider and permission queries from the packages installed in the
 * container, per user.
 */
public class ComponentResolverService extends IPackageResolver.Stub implements Named, ComponentResolver {
    private static final String TAG = "ProviderResolver";
    /**
     * Sorts higher priority first. Collections.sort is stable, so equal priorities keep the order
     * in which they were found.
     */
    private static final Comparator<ResolveInfo> BY_PRIORITY = new Comparator<ResolveInfo>() {
        @Override
        public int compare(ResolveInfo a, ResolveInfo b) {
            return Integer.compare(b.priority, a.priority);
        }
    };

    private final PackageManagerService packageManager;
    private final HostContext context;
    /**
     * Component states set by the apps, keyed "userId/flattened component".
     */
    private final ConcurrentHashMap<String, Integer> componentStates = new ConcurrentHashMap<>();

    public ComponentResolverService(PackageManagerService packageManager, HostContext context) {
        this.packageManager = packageManager;
        this.context = context;
        // Constructing the service registers it with the HostContext.
        context.addBinder(this);
    }

    @Override
    public String getName() {
        return ComponentResolver.class.getSimpleName();
    }

    /**
     * The packages an intent may reach: the one it names, or all.
     */
    private List<DockerPackage> packagesFor(Intent intent) {
        List<DockerPackage> packages = new ArrayList<>();
        String packageName = intent.getPackage();
        // A named package that is not installed gives an empty list, so nothing resolves.
        if (packageName != null) {
            DockerPackage pkg = packageManager.getPackage(packageName);
            if (pkg != null) {
                packages.add(pkg);
            }
        } else {
            // With no package named, every package in the static map is searched.
            packages.addAll(PackageManagerService.packagesByName.values());
        }
        return packages;
    }

    private static void match(List<? extends DockerPackage.Component<?>> components, Intent intent, String resolvedType,
                              int flags, int userId, List<ResolveInfo> out) {
        for (DockerPackage.Component<?> component : components) {
            if (component.intents == null) {
                continue;
            }
            for (DockerPackage.IntentInfo info : component.intents) {
                // IntentFilter.match returns a negative code when the intent does not match, and a
                // non-negative match category otherwise.
                int match = info.filter.match(intent.getAction(), resolvedType, intent.getScheme(),
                        intent.getData(), intent.getCategories(), TAG);
                if (match >= 0) {
                    // A null from resolve, or a hit that isUnique rejects, is skipped, so one
                    // component is not listed twice.
                    ResolveInfo resolveInfo = info.resolve(flags, match, userId);
                    if (resolveInfo != null && info.isUnique(out)) {
                        out.add(resolveInfo);
                    }
                }
            }
        }
    }

    private static <C extends DockerPackage.Component<?>> C find(List<C> components, ComponentName component) {
        for (C c : components) {
            // Only the class name is compared; the caller has already chosen the package from the
            // component.
            if (c.className.equals(component.getClassName())) {
                return c;
            }
        }
        return null;
    }

    /**
     * The component the intent names (named, null when it does not exist), or else the components
     * that the packages it may reach list and whose filters match it, highest priority first.
     */
    private List<ResolveInfo> query(Intent intent, String resolvedType, int flags, int userId, ResolveInfo named,
                                    Function<DockerPackage, List<? extends DockerPackage.Component<?>>> components) {
        List<ResolveInfo> out = new ArrayList<>();
        // An explicit component bypasses filter matching entirely. The result is that one entry,
        // or empty when the component was not found.
        if (intent.getComponent() != null) {
            if (named != null) {
                out.add(named);
            }
            return out;
        }
        for (DockerPackage pkg : packagesFor(intent)) {
            match(components.apply(pkg), intent, resolvedType, flags, userId, out);
        }
        Collections.sort(out, BY_PRIORITY);
        return out;
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags, int userId) {
        ResolveInfo named = new ResolveInfo();
        // The ResolveInfo is filled before query runs, and is passed on only when the component
        // was found.
        named.activityInfo = intent.getComponent() != null ? getActivityInfo(intent.getComponent(), flags, userId) : null;
        return query(intent, resolvedType, flags, userId, named.activityInfo != null ? named : null, pkg -> pkg.activities);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags, int userId) {
        ResolveInfo named = new ResolveInfo();
        named.serviceInfo = intent.getComponent() != null ? getServiceInfo(intent.getComponent(), flags, userId) : null;
        return query(intent, resolvedType, flags, userId, named.serviceInfo != null ? named : null, pkg -> pkg.services);
    }

    @Override
    public List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags, int userId) {
        ResolveInfo named = new ResolveInfo();
        // Receivers are reported through activityInfo, as ResolveInfo does for receivers.
        named.activityInfo = intent.getComponent() != null ? getReceiverInfo(intent.getComponent(), flags, userId) : null;
        return query(intent, resolvedType, flags, userId, named.activityInfo != null ? named : null, pkg -> pkg.receivers);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, String resolvedType, int flags, int userId) {
        ResolveInfo named = new ResolveInfo();
        named.providerInfo = intent.getComponent() != null ? getProviderInfo(intent.getComponent(), flags, userId) : null;
        return query(intent, resolvedType, flags, userId, named.providerInfo != null ? named : null, pkg -> pkg.providers);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName component, int flags, int userId) {
        DockerPackage pkg = packageManager.getPackage(component.getPackageName());
        return pkg != null ? pkg.generateActivityInfo(find(pkg.receivers, component), flags, userId) : null;
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName component, int flags, int userId) {
        DockerPackage pkg = packageManager.getPackage(component.getPackageName());
        return pkg != null ? pkg.generateProviderInfo(find(pkg.providers, component), flags, userId) : null;
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName component, int flags, int userId) {
        DockerPackage pkg = packageManager.getPackage(component.getPackageName());
        return pkg != null ? pkg.generateServiceInfo(find(pkg.services, component), flags, userId) : null;
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName component, int flags, int userId) {
        DockerPackage pkg = packageManager.getPackage(component.getPackageName());
        return pkg != null ? pkg.generateActivityInfo(find(pkg.activities, component), flags, userId) : null;
    }

    /**
     * The container has no installer of its own.
     */
    @Override
    public IBinder getPackageInstaller() {
        return null;
    }

    /**
     * The providers of every package that run in the named process, for the user of uid.
     */
    @Override
    public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        List<ProviderInfo> out = new ArrayList<>();
        // The user comes from the uid passed in, not from the caller.
        int userId = context.getUserIdOf(uid);
        for (DockerPackage pkg : PackageManagerService.packagesByName.values()) {
            for (DockerPackage.DockerProvider provider : pkg.providers) {
                // A null processName matches every provider.
                if (processName == null || provider.isInProcess(processName)) {
                    ProviderInfo info = pkg.generateProviderInfo(provider, flags, userId);
                    if (info != null) {
                        out.add(info);
                    }
                }
            }
        }
        return out;
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName, int userId) {
        // For example, user 0 and component com.example/com.example.Main give the key
        // "0/com.example/com.example.Main".
        Integer state = componentStates.get(userId + "/" + componentName.flattenToString());
        // COMPONENT_ENABLED_STATE_DEFAULT when the state was never set.
        return state != null ? state : PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags, int userId) {
        // flags are not stored. The queries in this class do not read componentStates.
        componentStates.put(userId + "/" + componentName.flattenToString(), newState);
    }

    @Override
    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags, int userId) {
        List<ResolveInfo> list = queryIntentActivities(intent, resolvedType, flags, userId);
        // After the priority sort, this is the highest-priority match, or the named component for
        // an explicit intent.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) {
        List<ResolveInfo> list = queryIntentServices(intent, resolvedType, flags, userId);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A provider declares one or more authorities separated by ';'.
     */
    @Override
    public ProviderInfo resolveContentProvider(String name, int flags, int userId) {
        if (name == null) {
            return null;
        }
        for (DockerPackage pkg : PackageManagerService.packagesByName.values()) {
            for (DockerPackage.DockerProvider provider : pkg.providers) {
                if (provider.info.authority == null) {
                    continue;
                }
                // For example, a provider declaring "a.one;a.two" matches the name "a.two".
                for (String authority : provider.info.authority.split(";")) {
                    if (name.equals(authority)) {
                        ProviderInfo info = pkg.generateProviderInfo(provider, flags, userId);
                        if (info != null) {
                            // When generateProviderInfo gives null, the search continues with
                            // later authorities and providers.
                            return info;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public PermissionInfo getPermissionInfo(String name, int flags) {
        for (DockerPackage pkg : PackageManagerService.packagesByName.values()) {
            for (DockerPackage.Permission permission : pkg.permissions) {
                // The first package that defines the name wins.
                if (permission.info.name.equals(name)) {
                    return DockerPackage.generatePermissionInfo(permission, flags);
                }
            }
        }
        return null;
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) {
        for (DockerPackage pkg : PackageManagerService.packagesByName.values()) {
            for (DockerPackage.PermissionGroup group : pkg.permissionGroups) {
                if (group.info.name.equals(name)) {
                    // Returns a new PermissionGroupInfo built from the stored info.
                    return new PermissionGroupInfo(group.info);
                }
            }
        }
        return null;
    }

    /**
     * An app holds a permission it requests when the container defines it, or else when the host,
     * whose uid every app runs under, holds it.
     */
    @Override
    public int checkPermission(String permName, String packageName, int callingUid) {
        DockerPackage pkg = packageManager.getPackage(packageName);
        // A permission the package does not request is denied, even when the host holds it.
        if (pkg == null || pkg.requestedPermissions == null || !pkg.requestedPermissions.contains(permName)) {
            return PackageManager.PERMISSION_DENIED;
        }
        // A permission defined by any container package is granted, whatever its protection level.
        if (getPermissionInfo(permName, 0) != null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        // Otherwise the answer is the host package's own grant.
        return context.getPackageManager().checkPermission(permName, context.getPackageName());
    }

    @Override
    public boolean activitySupportsIntent(ComponentName className, Intent intent, String resolvedType) {
        DockerPackage pkg = packageManager.getPackage(className.getPackageName());
        if (pkg == null) {
            return false;
        }
        DockerPackage.Activity activity = find(pkg.activities, className);
        // An activity with no intent filters supports no intent.
        if (activity == null || activity.intents == null) {
            return false;
        }
        for (DockerPackage.ActivityIntentInfo info : activity.intents) {
            if (info.filter.match(intent.getAction(), resolvedType, intent.getScheme(), intent.getData(),
                    intent.getCategories(), TAG) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The requested permissions of a package that the system counts as dangerous.
     */
    @Override
    public String[] getDangrousPermissions(String packageName) {
        List<String> dangerous = new ArrayList<>();
        DockerPackage pkg = packageManager.getPackage(packageName);
        if (pkg != null && pkg.requestedPermissions != null) {
            PackageManager pm = context.getPackageManager();
            for (String permission : pkg.requestedPermissions) {
                try {
                    PermissionInfo info = pm.getPermissionInfo(permission, 0);
                    // PROTECTION_MASK_BASE keeps only the base level, so a dangerous permission
                    // that also carries extra flag bits still counts.
                    if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                        dangerous.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // not a system permission
                }
            }
        }
        return dangerous.toArray(new String[0]);
    }
}
