/*
 * Answers package manager binder calls from the container's own package records first, and runs
 * the real system call only when the container has no answer. Each hook reads the call's arguments
 * through InvocationContext and asks a BaseHook helper or DockerApi for the container's result. It
 * may then run invokeMethod and screen the system result with isComponentAllowed. Query and list
 * hooks merge both sources: container entries come first and the filtered system entries are
 * appended. setResult is used both to get a List from the raw system result and to turn the merged
 * list into the value returned to the caller.
 */
package com.talvedor.vms.handler;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver2;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IInterface;
import android.text.TextUtils;

import com.talvedor.DockerApi;
import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.base.BinderHook;
import com.talvedor.vms.base.InvocationContext;
import com.talvedor.vms.base.HookedMethods;
import com.talvedor.vms.helper.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PackageManagerHooks extends BaseHook {

	@HookedMethods("queryIntentActivities")
	public static Object queryActivitiesHook(InvocationContext invocationContext) throws Throwable {
		int userId = invocationContext.getUserId();
		// The container's matches are computed before the system call so that they lead the merged
		// list; argument 2 is passed through as the flags.
		List<ResolveInfo> list = queryActivities((Intent) invocationContext.getArg(0), (String) invocationContext.getArg(1), (Integer) invocationContext.getArg(2), userId);
		Object result = invocationContext.invokeMethod();
		// When the system returns null, only the container's matches are returned.
		if (result != null) {
			List<ResolveInfo> resolves = (List<ResolveInfo>) invocationContext.setResult(result);
			if (resolves != null) {
				Iterator<ResolveInfo> it = resolves.iterator();
				while (it.hasNext()) {
					ResolveInfo info = it.next();
					// Null entries, and system entries whose activityInfo fails
					// isComponentAllowed, are removed in place through the iterator, which avoids
					// a ConcurrentModificationException.
					if (info == null || !invocationContext.isComponentAllowed(info.activityInfo)) {
						it.remove();
					}
				}
				// Nothing here removes an entry that both the container and the system report, so
				// such a component can appear twice.
				list.addAll(resolves);
			}
		}
		return invocationContext.setResult(list);
	}

	@HookedMethods("queryIntentContentProviders")
	public static Object queryProvidersHook(InvocationContext invocationContext) throws Throwable {
		int userId = invocationContext.getUserId();
		List<ResolveInfo> list = queryProviders((Intent) invocationContext.getArg(0), (String) invocationContext.getArg(1), (Integer) invocationContext.getArg(2), userId);
		// The raw system result goes straight to setResult here; if setResult yields null, the
		// merge is skipped and only the container's matches are returned.
		List<ResolveInfo> resolves = (List<ResolveInfo>) invocationContext.setResult(invocationContext.invokeMethod());
		if (resolves != null) {
			Iterator<ResolveInfo> it = resolves.iterator();
			while (it.hasNext()) {
				ResolveInfo info = it.next();
				if (info == null || !invocationContext.isComponentAllowed(info.providerInfo)) {
					it.remove();
				}
			}
			list.addAll(resolves);
		}
		return invocationContext.setResult(list);
	}

	@HookedMethods("queryIntentReceivers")
	public static Object queryReceiversHook(InvocationContext invocationContext) throws Throwable {
		int userId = invocationContext.getUserId();
		List<ResolveInfo> list = queryReceivers((Intent) invocationContext.getArg(0), (String) invocationContext.getArg(1), (Integer) invocationContext.getArg(2), userId);
		List<ResolveInfo> resolves = (List<ResolveInfo>) invocationContext.setResult(invocationContext.invokeMethod());
		if (resolves != null) {
			Iterator<ResolveInfo> it = resolves.iterator();
			while (it.hasNext()) {
				ResolveInfo info = it.next();
				// Receivers are screened through activityInfo because ResolveInfo keeps receiver
				// details in that field.
				if (info == null || !invocationContext.isComponentAllowed(info.activityInfo)) {
					it.remove();
				}
			}
			list.addAll(resolves);
		}
		return invocationContext.setResult(list);
	}

	@HookedMethods("queryIntentServices")
	public static Object queryServicesHook(InvocationContext invocationContext) throws Throwable {
		int userId = invocationContext.getUserId();
		List<ResolveInfo> list = queryServices((Intent) invocationContext.getArg(0), (String) invocationContext.getArg(1), (Integer) invocationContext.getArg(2), userId);
		Object result = invocationContext.invokeMethod();
		if (result != null) {
			List<ResolveInfo> resolves = (List<ResolveInfo>) invocationContext.setResult(result);
			if (resolves != null) {
				Iterator<ResolveInfo> it = resolves.iterator();
				while (it.hasNext()) {
					ResolveInfo info = it.next();
					// Services are screened through serviceInfo, so a rejected service is dropped
					// even if its activityInfo is null.
					if (info == null || !invocationContext.isComponentAllowed(info.serviceInfo)) {
						it.remove();
					}
				}
				list.addAll(resolves);
			}
		}
		return invocationContext.setResult(list);
	}

	@HookedMethods("resolveContentProvider")
	public static Object resolveContentProviderHook(InvocationContext invocationContext) throws Throwable {
		// A provider the container knows wins outright. If it is disabled, the result is null and
		// the system is not consulted.
		ProviderInfo info = resolveProviderInfo((String) invocationContext.getArg(0), (Integer) invocationContext.getArg(1), invocationContext.getUserId());
		if (info != null) {
			if (!info.enabled) {
				return null;
			}
			return info;
		}
		ProviderInfo systemInfo = (ProviderInfo) invocationContext.invokeMethod();
		// For example, an authority the container lacks, whose system provider fails
		// isComponentAllowed, resolves to null as if nothing matched.
		return invocationContext.isComponentAllowed(systemInfo) ? systemInfo : null;
	}

	@HookedMethods("resolveIntent")
	public static Object resolveIntentHook(InvocationContext invocationContext) throws Throwable {
		// Container resolution is tried first. A system result is returned only when its activity
		// passes isComponentAllowed, and null otherwise.
		ResolveInfo info = resolveIntent((Intent) invocationContext.getArg(0), (String) invocationContext.getArg(1), (Integer) invocationContext.getArg(2), invocationContext.getUserId());
		if (info != null) {
			return info;
		}
		ResolveInfo resolveInfo = (ResolveInfo) invocationContext.invokeMethod();
		if (resolveInfo == null || !invocationContext.isComponentAllowed(resolveInfo.activityInfo)) {
			return null;
		}
		return resolveInfo;
	}

	@HookedMethods("resolveService")
	public static Object resolveServiceHook(InvocationContext invocationContext) throws Throwable {
		// Works like resolveIntentHook, but the system result is screened through serviceInfo.
		ResolveInfo info = resolveService((Intent) invocationContext.getArg(0), (String) invocationContext.getArg(1), (Integer) invocationContext.getArg(2), invocationContext.getUserId());
		if (info != null) {
			return info;
		}
		ResolveInfo resolveInfo = (ResolveInfo) invocationContext.invokeMethod();
		if (resolveInfo == null || !invocationContext.isComponentAllowed(resolveInfo.serviceInfo)) {
			return null;
		}
		return resolveInfo;
	}

	@HookedMethods("setComponentEnabledSetting")
	public static Object setComponentEnabledSettingHook(InvocationContext invocationContext) throws Throwable {
		// The setting is applied only to the container's record and the system method is never
		// invoked; 0 is returned in its place.
		setComponentEnabledSetting((ComponentName) invocationContext.getArg(0), (Integer) invocationContext.getArg(1), (Integer) invocationContext.getArg(2), invocationContext.getUserId());
		return 0;
	}

	@HookedMethods("activitySupportsIntent")
	public static Object activitySupportsIntentHook(InvocationContext invocationContext) throws Throwable {
		ComponentName componentName = (ComponentName) invocationContext.getArg(0);
		// Answered entirely by supportsIntent; the system is never asked.
		return supportsIntent(componentName, (Intent) invocationContext.getArg(1), (String) invocationContext.getArg(2));
	}

	@HookedMethods("checkPermission")
	public static Object checkPermissionHook(InvocationContext invocationContext) throws Throwable {
		String permission = (String) invocationContext.getArg(0);
		int userId = invocationContext.getUserId();
		// A null permission name is denied without any lookup.
		if (permission == null) {
			return PackageManager.PERMISSION_DENIED;
		}
		// The package checked is the context's package name, not one of the call's arguments.
		return checkPermission(invocationContext.getPackageName(), permission, userId);
	}

	@HookedMethods("checkSignatures")
	public static Object checkSignaturesHook(InvocationContext invocationContext) throws Throwable {
		// Only the overload taking two package-name strings is handled here; any other argument
		// shape goes to the system unchanged.
		if (invocationContext.isArgInstance(0, String.class) && invocationContext.isArgInstance(1, String.class)) {
			String firstPackage = (String) invocationContext.getArg(0);
			String secondPackage = (String) invocationContext.getArg(1);
			// Equal names match without a lookup, and so do two nulls, since TextUtils.equals
			// treats them as equal.
			if (TextUtils.equals(firstPackage, secondPackage)) {
				return PackageManager.SIGNATURE_MATCH;
			}
			return compareSignatures(firstPackage, secondPackage);
		}
		return invocationContext.invokeMethod();
	}

	@HookedMethods("checkUidSignatures")
	public static Object checkUidSignaturesHook(InvocationContext invocationContext) throws Throwable {
		int firstUid = (Integer) invocationContext.getArg(0);
		int secondUid = (Integer) invocationContext.getArg(1);
		if (firstUid == secondUid) {
			return PackageManager.SIGNATURE_MATCH;
		}
		// Any comparison involving uid 9999 is reported as a match before any package lookup.
		if (firstUid == 9999 || secondUid == 9999) {
			return PackageManager.SIGNATURE_MATCH;
		}
		// Only the first package of each uid is compared, so the other packages of a uid shared by
		// several are ignored.
		String[] firstPackages = invocationContext.getPackageManager().getPackagesForUid(firstUid);
		String[] secondPackages = invocationContext.getPackageManager().getPackagesForUid(secondUid);
		// A uid with no packages on either side gives SIGNATURE_UNKNOWN_PACKAGE rather than a
		// mismatch.
		if (firstPackages == null || firstPackages.length == 0) {
			return PackageManager.SIGNATURE_UNKNOWN_PACKAGE;
		}
		if (secondPackages == null || secondPackages.length == 0) {
			return PackageManager.SIGNATURE_UNKNOWN_PACKAGE;
		}
		return compareSignatures(firstPackages[0], secondPackages[0]);
	}

	@HookedMethods("deleteApplicationCacheFiles")
	public static Object deleteApplicationCacheFilesHook(InvocationContext invocationContext) throws Throwable {
		String packageName = (String) invocationContext.getArg(0);
		IPackageDataObserver iPackageDataObserver = (IPackageDataObserver) invocationContext.getArg(1);
		// Only the calling app's own cache is cleared here. Other packages, and cases where the
		// container has no ApplicationInfo, go to the system.
		if (packageName.equals(invocationContext.getAppPackageName())) {
			ApplicationInfo applicationInfo = DockerApi.getApplicationInfo(packageName, 0, invocationContext.getUserId());
			if (applicationInfo != null) {
				// Each cache directory is deleted and then recreated empty, so the app finds it in
				// place afterwards.
				File file = new File(applicationInfo.dataDir, "cache");
				FileUtils.deleteRecursively(file);
				file.mkdirs();
				// From API 24 the device-protected data directory has its own cache, which is
				// cleared the same way.
				if (Build.VERSION.SDK_INT >= 24) {
					file = new File(applicationInfo.deviceProtectedDataDir, "cache");
					FileUtils.deleteRecursively(file);
					file.mkdirs();
				}
				if (iPackageDataObserver != null) {
					// The observer is told of success directly, because this request never reaches
					// the system.
					iPackageDataObserver.onRemoveCompleted(packageName, true);
				}
				return 0;
			}
		}
		return invocationContext.invokeMethod();
	}

	@HookedMethods("deletePackage")
	public static Object deletePackageHook(InvocationContext invocationContext) throws Throwable {
		String packageName = (String) invocationContext.getArg(0);
		try {
			// Removal goes only through the container; the system is never asked to delete
			// anything.
			deletePackage(packageName);
			IPackageDeleteObserver2 observer = (IPackageDeleteObserver2) invocationContext.getArg(1);
			if (observer != null) {
				observer.onPackageDeleted(packageName, 0, "done.");
			}
		} catch (Throwable th) {
			// On failure the observer is found by type and receives DELETE_FAILED_INTERNAL_ERROR
			// with the exception text.
			IPackageDeleteObserver2 observer = (IPackageDeleteObserver2) invocationContext.findArg(IPackageDeleteObserver2.class);
			if (observer != null) {
				observer.onPackageDeleted(packageName, PackageManager.DELETE_FAILED_INTERNAL_ERROR, th.toString());
			}
		}
		// 0 is returned whether or not deletion worked; the outcome reaches the caller only
		// through the observer.
		return 0;
	}

	@HookedMethods("getActivityInfo")
	public static Object getActivityInfoHook(InvocationContext invocationContext) throws Throwable {
		ComponentName componentName = (ComponentName) invocationContext.getArg(0);
		// Components of the host package are looked up by the real system, with no filtering.
		if (invocationContext.isHostPackage(componentName.getPackageName())) {
			return invocationContext.invokeMethod();
		}
		int userId = invocationContext.getUserId();
		ActivityInfo activityInfo = getActivityInfo(componentName, (Integer) invocationContext.getArg(1), userId);
		if (activityInfo != null) {
			return activityInfo;
		}
		ActivityInfo systemInfo = (ActivityInfo) invocationContext.invokeMethod();
		return invocationContext.isComponentAllowed(systemInfo) ? systemInfo : null;
	}

	@HookedMethods("getApplicationEnabledSetting")
	public static Object getApplicationEnabledSettingHook(InvocationContext invocationContext) throws Throwable {
		// The package name is taken as the first String argument, wherever it sits.
		String packageName = (String) invocationContext.findArg(String.class);
		if (packageName == null) {
			return PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
		}
		// An app installed in the container always reports enabled.
		if (DockerApi.isAppInstalled(packageName)) {
			return PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
		}
		if (invocationContext.isHostInstalled(packageName)) {
			// For a host-installed package, argument 1 is set to 0 before the system is asked.
			invocationContext.setArg(1, 0);
			return invocationContext.invokeMethod();
		}
		// A package known to neither side is reported as disabled rather than raising an error.
		return PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
	}

	@HookedMethods("getApplicationInfo")
	public static Object getApplicationInfoHook(InvocationContext invocationContext) throws Throwable {
		String packageName = (String) invocationContext.getArg(0);
		int flags = (Integer) invocationContext.getArg(1);
		// The host package bypasses the container and the component filter.
		if (invocationContext.isHostPackage(packageName)) {
			return invocationContext.invokeMethod();
		}
		ApplicationInfo applicationInfo = DockerApi.getApplicationInfo(packageName, flags, invocationContext.getUserId());
		if (applicationInfo != null) {
			return applicationInfo;
		}
		ApplicationInfo systemInfo = (ApplicationInfo) invocationContext.invokeMethod();
		return invocationContext.isComponentAllowed(systemInfo) ? systemInfo : null;
	}

	@HookedMethods("getComponentEnabledSetting")
	public static int getComponentEnabledSettingHook(InvocationContext invocationContext) throws Throwable {
		return getComponentEnabledSetting((ComponentName) invocationContext.getArg(0), invocationContext.getUserId());
	}

	@HookedMethods("getInstalledApplications")
	public static Object getInstalledApplicationsHook(InvocationContext invocationContext) throws Throwable {
		List<ApplicationInfo> list = getInstalledApplications((Integer) invocationContext.getArg(0), invocationContext.getUserId());
		List<ApplicationInfo> packages = (List<ApplicationInfo>) invocationContext.setResult(invocationContext.invokeMethod());
		Iterator<ApplicationInfo> it = packages.iterator();
		while (it.hasNext()) {
			ApplicationInfo info = it.next();
			// System entries for packages also installed in the container are dropped, so each
			// such package appears once, in its container form. Entries that fail
			// isComponentAllowed are dropped too.
			if (DockerApi.isAppInstalled(info.packageName) || !invocationContext.isComponentAllowed(info)) {
				it.remove();
			}
		}
		list.addAll(packages);
		return invocationContext.setResult(list);
	}

	@HookedMethods("getInstalledPackages")
	public static Object getInstalledPackagesHook(InvocationContext invocationContext) throws Throwable {
		List<PackageInfo> list = getInstalledPackages((Integer) invocationContext.getArg(0), invocationContext.getUserId());
		List<PackageInfo> packages = (List<PackageInfo>) invocationContext.setResult(invocationContext.invokeMethod());
		Iterator<PackageInfo> it = packages.iterator();
		while (it.hasNext()) {
			PackageInfo info = it.next();
			// Unlike the application list, this list keeps only system packages for which
			// isHostInstalled is true, and still drops duplicates of container apps.
			if (DockerApi.isAppInstalled(info.packageName) || !invocationContext.isHostInstalled(info.packageName)) {
				it.remove();
			}
		}
		list.addAll(packages);
		return invocationContext.setResult(list);
	}

	@HookedMethods("getNameForUid")
	public static Object getNameForUidHook(InvocationContext invocationContext) throws Throwable {
		int uid = (Integer) invocationContext.getArg(0);
		// This process's own uid maps to the app package name.
		if (uid == android.os.Process.myUid()) {
			return invocationContext.getAppPackageName();
		}
		if (uid == 9999) {
			// uid 9999 is replaced by the calling uid before the lookup.
			uid = invocationContext.getCallingUid();
		}
		return getNameForUid(uid);
	}

	@HookedMethods("getPackageInfo")
	public static Object getPackageInfoHook(InvocationContext invocationContext) throws Throwable {
		String packageName = (String) invocationContext.findArg(String.class);
		if (packageName == null) {
			return invocationContext.invokeMethod();
		}
		// Flags are found as the first int argument, because the overloads place them differently.
		int flagsIndex = invocationContext.findArgIndex(Integer.TYPE);
		int flags = (Integer) invocationContext.getArg(flagsIndex);
		int userId = invocationContext.getUserId();
		// MATCH_ANY_USER is cleared only in the argument handed to the system. The local flags
		// keep it for the container lookup.
		invocationContext.setArg(flagsIndex, flags & ~PackageManager.MATCH_ANY_USER);
		// Requests with MATCH_FACTORY_ONLY skip the container entirely.
		if ((PackageManager.MATCH_FACTORY_ONLY & flags) != 0) {
			return invocationContext.invokeMethod();
		}
		PackageInfo packageInfo = getPackageInfo(packageName, flags, userId);
		if (packageInfo != null) {
			return packageInfo;
		}
		PackageInfo systemInfo = (PackageInfo) invocationContext.invokeMethod();
		// A system result is returned only if its applicationInfo passes isComponentAllowed;
		// otherwise the caller sees null.
		return (systemInfo == null || !invocationContext.isComponentAllowed(systemInfo.applicationInfo)) ? null : systemInfo;
	}

	@HookedMethods("getPackageInstaller")
	public static Object getPackageInstallerHook(InvocationContext invocationContext) throws Throwable {
		IInterface packageInstaller = (IInterface) invocationContext.invokeMethod();
		// The real installer binder is wrapped in a BinderHook proxy carrying the
		// PackageInstallerHook methods, so installer calls are intercepted as well; the proxy's
		// key joins the method name with the binder's string form.
		BinderHook binderHook = new BinderHook(packageInstaller, "getPackageInstaller" + packageInstaller);
		binderHook.addAnnotatedHooks(PackageInstallerHook.class);
		return binderHook.getProxy();
	}

	@HookedMethods({"getPackageUid", "getPackageUidEtc"})
	public static Object getPackageUidHook(InvocationContext invocationContext) throws Throwable {
		String packageName = (String) invocationContext.getArg(0);
		// Host packages and container apps both report the uid of this process.
		if (invocationContext.isHostPackage(packageName) || DockerApi.isAppInstalled(packageName)) {
			return android.os.Process.myUid();
		}
		if (invocationContext.isHostInstalled(packageName)) {
			return invocationContext.invokeMethod();
		}
		// -1 is returned for a package that neither the container nor the host knows.
		return -1;
	}

	@HookedMethods("getPackagesForUid")
	public static Object getPackagesForUidHook(InvocationContext invocationContext) throws Throwable {
		int uid = (Integer) invocationContext.getArg(0);
		// For a shared uid, when the op package name is null, the current package name is the only
		// answer.
		if (invocationContext.isSharedUid(uid) && ActivityThreadHelper.getOpPackageName() == null) {
			return new String[] { invocationContext.getPackageName() };
		}
		if (invocationContext.isSharedUid(uid)) {
			// Otherwise a shared uid becomes the calling uid, both for the container lookup and in
			// the argument used by the system fallback.
			uid = invocationContext.getCallingUid();
			invocationContext.setArg(0, uid);
		}
		Object packagesForUid = getPackagesForUid(uid);
		if (packagesForUid == null) {
			return invocationContext.invokeMethod();
		}
		return packagesForUid;
	}

	@HookedMethods("getPermissionFlags")
	public static Object getPermissionFlagsHook(InvocationContext invocationContext) throws Throwable {
		// Permissions the container defines report no flags; for the rest, argument 2 is set to
		// the host user id before the system is asked.
		if (findPermission((String) invocationContext.getArg(0), 0) != null) {
			return 0;
		}
		invocationContext.setArg(2, invocationContext.getHostUserId());
		return invocationContext.invokeMethod();
	}

	@HookedMethods("getPermissionGroupInfo")
	public static Object getPermissionGroupInfoHook(InvocationContext invocationContext) throws Throwable {
		Object permissionGroup = getPermissionGroup((String) invocationContext.getArg(0), (Integer) invocationContext.getArg(1));
		if (permissionGroup != null) {
			return permissionGroup;
		}
		return invocationContext.invokeMethod();
	}

	@HookedMethods("getPermissionInfo")
	public static Object getPermissionInfoHook(InvocationContext invocationContext) throws Throwable {
		String permissionName = (String) invocationContext.getArg(0);
		// Flags are read from the last argument, however many arguments the overload has.
		int flags = (Integer) invocationContext.getArg(invocationContext.getArgCount() - 1);
		Object permissionInfo = findPermission(permissionName, flags);
		if (permissionInfo != null) {
			return permissionInfo;
		}
		return invocationContext.invokeMethod();
	}

	@HookedMethods("getPersistentApplications")
	public static Object getPersistentApplicationsHook(InvocationContext invocationContext) throws Throwable {
		// Always an empty list; the system is never asked.
		return invocationContext.setResult(new ArrayList(0));
	}

	@HookedMethods("getProviderInfo")
	public static Object getProviderInfoHook(InvocationContext invocationContext) throws Throwable {
		ComponentName componentName = (ComponentName) invocationContext.getArg(0);
		int flags = (Integer) invocationContext.getArg(1);
		// Host components go to the system unfiltered; other components try the container first,
		// then a screened system result.
		if (invocationContext.isHostPackage(componentName.getPackageName())) {
			return invocationContext.invokeMethod();
		}
		ProviderInfo providerInfo = getProviderInfo(componentName, flags, invocationContext.getUserId());
		if (providerInfo != null) {
			return providerInfo;
		}
		ProviderInfo systemInfo = (ProviderInfo) invocationContext.invokeMethod();
		return invocationContext.isComponentAllowed(systemInfo) ? systemInfo : null;
	}

	@HookedMethods("getReceiverInfo")
	public static Object getReceiverInfoHook(InvocationContext invocationContext) throws Throwable {
		ComponentName componentName = (ComponentName) invocationContext.getArg(0);
		if (invocationContext.isHostPackage(componentName.getPackageName())) {
			return invocationContext.invokeMethod();
		}
		ActivityInfo receiverInfo = getReceiverInfo(componentName, (Integer) invocationContext.getArg(1), invocationContext.getUserId());
		if (receiverInfo != null) {
			return receiverInfo;
		}
		ActivityInfo systemInfo = (ActivityInfo) invocationContext.invokeMethod();
		return invocationContext.isComponentAllowed(systemInfo) ? systemInfo : null;
	}

	@HookedMethods("getServiceInfo")
	public static ServiceInfo getServiceInfoHook(InvocationContext invocationContext) throws Throwable {
		ComponentName componentName = (ComponentName) invocationContext.getArg(0);
		if (invocationContext.isHostPackage(componentName.getPackageName())) {
			return (ServiceInfo) invocationContext.invokeMethod();
		}
		ServiceInfo serviceInfo = getServiceInfo(componentName, (Integer) invocationContext.getArg(1), invocationContext.getUserId());
		if (serviceInfo != null) {
			return serviceInfo;
		}
		ServiceInfo systemInfo = (ServiceInfo) invocationContext.invokeMethod();
		return invocationContext.isComponentAllowed(systemInfo) ? systemInfo : null;
	}

	@HookedMethods("getUidForSharedUser")
	public static int getUidForSharedUserHook(InvocationContext invocationContext) throws Throwable {
		return getUidForSharedUser((String) invocationContext.getArg(0));
	}

	@HookedMethods({"queryContentProviders", "querySliceContentProviders"})
	public static Object queryContentProvidersHook(InvocationContext invocationContext) throws Throwable {
		// The container query gets 0 as its third argument, not the context's user id used by the
		// other hooks.
		List<ProviderInfo> list = queryContentProviders((String) invocationContext.getArg(0), (Integer) invocationContext.getArg(1), 0);
		Object result = invocationContext.invokeMethod();
		if (result != null) {
			List<ProviderInfo> resolves = (List<ProviderInfo>) invocationContext.setResult(result);
			Iterator<ProviderInfo> it = resolves.iterator();
			while (it.hasNext()) {
				// System providers are screened by their applicationInfo rather than by the
				// provider itself.
				if (!invocationContext.isComponentAllowed(it.next().applicationInfo)) {
					it.remove();
				}
			}
			list.addAll(resolves);
		}
		return invocationContext.setResult(list);
	}

}
