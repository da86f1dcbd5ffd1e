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
		List<ResolveInfo> list = queryActivities((Intent) invocationContext.getArg(0), (String) invocationContext.getArg(1), (Integer) invocationContext.getArg(2), userId);
		Object result = invocationContext.invokeMethod();
		if (result != null) {
			List<ResolveInfo> resolves = (List<ResolveInfo>) invocationContext.setResult(result);
			if (resolves != null) {
				Iterator<ResolveInfo> it = resolves.iterator();
				while (it.hasNext()) {
					ResolveInfo info = it.next();
					if (info == null || !invocationContext.isComponentAllowed(info.activityInfo)) {
						it.remove();
					}
				}
				list.addAll(resolves);
			}
		}
		return invocationContext.setResult(list);
	}

	@HookedMethods("queryIntentContentProviders")
	public static Object queryProvidersHook(InvocationContext invocationContext) throws Throwable {
		int userId = invocationContext.getUserId();
		List<ResolveInfo> list = queryProviders((Intent) invocationContext.getArg(0), (String) invocationContext.getArg(1), (Integer) invocationContext.getArg(2), userId);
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
		ProviderInfo info = resolveProviderInfo((String) invocationContext.getArg(0), (Integer) invocationContext.getArg(1), invocationContext.getUserId());
		if (info != null) {
			if (!info.enabled) {
				return null;
			}
			return info;
		}
		ProviderInfo invokeMethod = (ProviderInfo) invocationContext.invokeMethod();
		return invocationContext.isComponentAllowed(invokeMethod) ? invokeMethod : null;
	}

	@HookedMethods("resolveIntent")
	public static Object resolveIntentHook(InvocationContext invocationContext) throws Throwable {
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
		setComponentEnabledSetting((ComponentName) invocationContext.getArg(0), (Integer) invocationContext.getArg(1), (Integer) invocationContext.getArg(2), invocationContext.getUserId());
		return 0;
	}

	@HookedMethods("activitySupportsIntent")
	public static Object activitySupportsIntentHook(InvocationContext invocationContext) throws Throwable {
		ComponentName componentName = (ComponentName) invocationContext.getArg(0);
		return supportsIntent(componentName, (Intent) invocationContext.getArg(1), (String) invocationContext.getArg(2));
	}

	@HookedMethods("checkPermission")
	public static Object checkPermissionHook(InvocationContext invocationContext) throws Throwable {
		String str = (String) invocationContext.getArg(0);
		int userId = invocationContext.getUserId();
		if (str == null) {
			return -1;
		}
		return checkPermission(invocationContext.getPackageName(), str, userId);
	}

	@HookedMethods("checkSignatures")
	public static Object checkSignaturesHook(InvocationContext invocationContext) throws Throwable {
		if (invocationContext.isArgInstance(0, String.class) && invocationContext.isArgInstance(1, String.class)) {
			String str = (String) invocationContext.getArg(0);
			String str2 = (String) invocationContext.getArg(1);
			if (TextUtils.equals(str, str2)) {
				return 0;
			}
			return compareSignatures(str, str2);
		}
		return invocationContext.invokeMethod();
	}

	@HookedMethods("checkUidSignatures")
	public static Object checkUidSignaturesHook(InvocationContext invocationContext) throws Throwable {
		int intValue = (Integer) invocationContext.getArg(0);
		int intValue2 = (Integer) invocationContext.getArg(1);
		if (intValue == intValue2) {
			return 0;
		}
		if (intValue == 9999 || intValue2 == 9999) {
			return 0;
		}
		String[] packagesForUid = invocationContext.getPackageManager().getPackagesForUid(intValue);
		String[] packagesForUid2 = invocationContext.getPackageManager().getPackagesForUid(intValue2);
		if (packagesForUid == null || packagesForUid.length == 0) {
			return -4;
		}
		if (packagesForUid2 == null || packagesForUid2.length == 0) {
			return -4;
		}
		return compareSignatures(packagesForUid[0], packagesForUid2[0]);
	}

	@HookedMethods("deleteApplicationCacheFiles")
	public static Object deleteApplicationCacheFilesHook(InvocationContext invocationContext) throws Throwable {
		String str = (String) invocationContext.getArg(0);
		IPackageDataObserver iPackageDataObserver = (IPackageDataObserver) invocationContext.getArg(1);
		if (str.equals(invocationContext.getAppPackageName())) {
			ApplicationInfo applicationInfo = DockerApi.getApplicationInfo(str, 0, invocationContext.getUserId());
			if (applicationInfo != null) {
				File file = new File(applicationInfo.dataDir, "cache");
				FileUtils.deleteRecursively(file);
				file.mkdirs();
				if (Build.VERSION.SDK_INT >= 24) {
					file = new File(applicationInfo.deviceProtectedDataDir, "cache");
					FileUtils.deleteRecursively(file);
					file.mkdirs();
				}
				if (iPackageDataObserver != null) {
					iPackageDataObserver.onRemoveCompleted(str, true);
				}
				return 0;
			}
		}
		return invocationContext.invokeMethod();
	}

	@HookedMethods("deletePackage")
	public static Object deletePackageHook(InvocationContext invocationContext) throws Throwable {
		String str = (String) invocationContext.getArg(0);
		try {
			deletePackage(str);
			IPackageDeleteObserver2 iPackageDeleteObserver2 = (IPackageDeleteObserver2) invocationContext.getArg(1);
			if (iPackageDeleteObserver2 != null) {
				iPackageDeleteObserver2.onPackageDeleted(str, 0, "done.");
			}
		} catch (Throwable th) {
			IPackageDeleteObserver2 iPackageDeleteObserver2 = (IPackageDeleteObserver2) invocationContext.findArg(IPackageDeleteObserver2.class);
			if (iPackageDeleteObserver2 != null) {
				iPackageDeleteObserver2.onPackageDeleted(str, PackageManager.DELETE_FAILED_INTERNAL_ERROR, th.toString());
			}
		}
		return 0;
	}

	@HookedMethods("getActivityInfo")
	public static Object getActivityInfoHook(InvocationContext invocationContext) throws Throwable {
		ComponentName componentName = (ComponentName) invocationContext.getArg(0);
		if (invocationContext.isHostPackage(componentName.getPackageName())) {
			return invocationContext.invokeMethod();
		}
		int userId = invocationContext.getUserId();
		ActivityInfo activityInfo = getActivityInfo(componentName, (Integer) invocationContext.getArg(1), userId);
		if (activityInfo != null) {
			return activityInfo;
		}
		ActivityInfo invokeMethod = (ActivityInfo) invocationContext.invokeMethod();
		return invocationContext.isComponentAllowed(invokeMethod) ? invokeMethod : null;
	}

	@HookedMethods("getApplicationEnabledSetting")
	public static Object getApplicationEnabledSettingHook(InvocationContext invocationContext) throws Throwable {
		String str = (String) invocationContext.findArg(String.class);
		if (str == null) {
			return 0;
		}
		if (DockerApi.isAppInstalled(str)) {
			return 1;
		}
		if (invocationContext.isHostInstalled(str)) {
			invocationContext.setArg(1, 0);
			return invocationContext.invokeMethod();
		}
		return 2;
	}

	@HookedMethods("getApplicationInfo")
	public static Object getApplicationInfoHook(InvocationContext invocationContext) throws Throwable {
		String str = (String) invocationContext.getArg(0);
		int intValue = (Integer) invocationContext.getArg(1);
		if (invocationContext.isHostPackage(str)) {
			return invocationContext.invokeMethod();
		}
		ApplicationInfo applicationInfo = DockerApi.getApplicationInfo(str, intValue, invocationContext.getUserId());
		if (applicationInfo != null) {
			return applicationInfo;
		}
		ApplicationInfo invokeMethod = (ApplicationInfo) invocationContext.invokeMethod();
		return invocationContext.isComponentAllowed(invokeMethod) ? invokeMethod : null;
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
			if (DockerApi.isAppInstalled(info.packageName) || !invocationContext.isHostInstalled(info.packageName)) {
				it.remove();
			}
		}
		list.addAll(packages);
		return invocationContext.setResult(list);
	}

	@HookedMethods("getNameForUid")
	public static Object getNameForUidHook(InvocationContext invocationContext) throws Throwable {
		int intValue = (Integer) invocationContext.getArg(0);
		if (intValue == android.os.Process.myUid()) {
			return invocationContext.getAppPackageName();
		}
		if (intValue == 9999) {
			intValue = invocationContext.getCallingUid();
		}
		return getNameForUid(intValue);
	}

	@HookedMethods("getPackageInfo")
	public static Object getPackageInfoHook(InvocationContext invocationContext) throws Throwable {
		String str = (String) invocationContext.findArg(String.class);
		if (str == null) {
			return invocationContext.invokeMethod();
		}
		int indexOfArgType = invocationContext.findArgIndex(Integer.TYPE);
		int intValue = (Integer) invocationContext.getArg(indexOfArgType);
		int userId = invocationContext.getUserId();
		invocationContext.setArg(indexOfArgType, intValue & -4194305);
		if ((2097152 & intValue) != 0) {
			return invocationContext.invokeMethod();
		}
		PackageInfo packageInfo = getPackageInfo(str, intValue, userId);
		if (packageInfo != null) {
			return packageInfo;
		}
		PackageInfo invokeMethod = (PackageInfo) invocationContext.invokeMethod();
		return (invokeMethod == null || !invocationContext.isComponentAllowed(invokeMethod.applicationInfo)) ? null : invokeMethod;
	}

	@HookedMethods("getPackageInstaller")
	public static Object getPackageInstallerHook(InvocationContext invocationContext) throws Throwable {
		IInterface packageInstaller = (IInterface) invocationContext.invokeMethod();
		BinderHook binderHook = new BinderHook(packageInstaller, "getPackageInstaller" + packageInstaller);
		binderHook.addAnnotatedHooks(PackageInstallerHook.class);
		return binderHook.getProxy();
	}

	@HookedMethods({"getPackageUid", "getPackageUidEtc"})
	public static Object getPackageUidHook(InvocationContext invocationContext) throws Throwable {
		String str = (String) invocationContext.getArg(0);
		if (invocationContext.isHostPackage(str) || DockerApi.isAppInstalled(str)) {
			return android.os.Process.myUid();
		}
		if (invocationContext.isHostInstalled(str)) {
			return invocationContext.invokeMethod();
		}
		return -1;
	}

	@HookedMethods("getPackagesForUid")
	public static Object getPackagesForUidHook(InvocationContext invocationContext) throws Throwable {
		int intValue = (Integer) invocationContext.getArg(0);
		if (invocationContext.isSharedUid(intValue) && ActivityThreadHelper.getOpPackageName() == null) {
			return new String[] { invocationContext.getPackageName() };
		}
		if (invocationContext.isSharedUid(intValue)) {
			intValue = invocationContext.getCallingUid();
			invocationContext.setArg(0, intValue);
		}
		Object packagesForUid = getPackagesForUid(intValue);
		if (packagesForUid == null) {
			return invocationContext.invokeMethod();
		}
		return packagesForUid;
	}

	@HookedMethods("getPermissionFlags")
	public static Object getPermissionFlagsHook(InvocationContext invocationContext) throws Throwable {
		if (findPermission((String) invocationContext.getArg(0), 0) != null) {
			return 0;
		}
		invocationContext.setArg(2, invocationContext.getFlags());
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
		String str = (String) invocationContext.getArg(0);
		int intValue = (Integer) invocationContext.getArg(invocationContext.getArgCount() - 1);
		Object findPermission = findPermission(str, intValue);
		if (findPermission != null) {
			return findPermission;
		}
		return invocationContext.invokeMethod();
	}

	@HookedMethods("getPersistentApplications")
	public static Object getPersistentApplicationsHook(InvocationContext invocationContext) throws Throwable {
		return invocationContext.setResult(new ArrayList(0));
	}

	@HookedMethods("getProviderInfo")
	public static Object getProviderInfoHook(InvocationContext invocationContext) throws Throwable {
		ComponentName componentName = (ComponentName) invocationContext.getArg(0);
		int intValue = (Integer) invocationContext.getArg(1);
		if (invocationContext.isHostPackage(componentName.getPackageName())) {
			return invocationContext.invokeMethod();
		}
		ProviderInfo providerInfo = getProviderInfo(componentName, intValue, invocationContext.getUserId());
		if (providerInfo != null) {
			return providerInfo;
		}
		ProviderInfo invokeMethod = (ProviderInfo) invocationContext.invokeMethod();
		return invocationContext.isComponentAllowed(invokeMethod) ? invokeMethod : null;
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
		ActivityInfo invokeMethod = (ActivityInfo) invocationContext.invokeMethod();
		return invocationContext.isComponentAllowed(invokeMethod) ? invokeMethod : null;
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
		ServiceInfo serviceInfo2 = (ServiceInfo) invocationContext.invokeMethod();
		return invocationContext.isComponentAllowed(serviceInfo2) ? serviceInfo2 : null;
	}

	@HookedMethods("getUidForSharedUser")
	public static int getUidForSharedUserHook(InvocationContext invocationContext) throws Throwable {
		return getUidForSharedUser((String) invocationContext.getArg(0));
	}

	@HookedMethods({"queryContentProviders", "querySliceContentProviders"})
	public static Object queryContentProvidersHook(InvocationContext invocationContext) throws Throwable {
		List<ProviderInfo> list = queryContentProviders((String) invocationContext.getArg(0), (Integer) invocationContext.getArg(1), 0);
		Object result = invocationContext.invokeMethod();
		if (result != null) {
			List<ProviderInfo> resolves = (List<ProviderInfo>) invocationContext.setResult(result);
			Iterator<ProviderInfo> it = resolves.iterator();
			while (it.hasNext()) {
				if (!invocationContext.isComponentAllowed(it.next().applicationInfo)) {
					it.remove();
				}
			}
			list.addAll(resolves);
		}
		return invocationContext.setResult(list);
	}

}
