package com.talvedor.vms.handler;

import android.app.IServiceConnection;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.IInterface;

import com.talvedor.app.context.AppRequest;
import com.talvedor.app.context.DockerConstants;
import com.talvedor.vms.android.AndroidSdk;
import com.talvedor.vms.android.content.ProviderHolderHelper;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.base.InvocationContext;
import com.talvedor.vms.base.HookedMethods;
import com.talvedor.vms.base.ProviderHooks;

public class ServiceAndProviderHooks extends BaseHook {

	private static final String TAG = "u";

	public static Intent startComponentIntent(Intent intent, int callingUid, int userId, String method, IBinder binder, int flag) {
		ResolveInfo resolveInfo = getResolveInfo(intent, userId);
		if (resolveInfo != null) {
			AppRequest startComponent = getActivityManager().startComponent(resolveInfo, userId, callingUid);
			if (startComponent == null) {
				return null;
			}
			return IntentPacket.buildComponentIntent(intent, resolveInfo, userId, startComponent.getComponentName(), method, binder, flag);
		}
		return null;
	}

	// Returns -10000 when the intent targets the host package itself
	public static int resolveTargetUser(InvocationContext invocationContext, Intent intent) {
		if (intent.getComponent() != null && invocationContext.isHostPackage(intent.getComponent().getPackageName())) {
			return -10000;
		}
		int userId = invocationContext.getUserId();
		int intExtra = intent.getIntExtra(DockerConstants.KEY_USER_ID, -10000);
		if (intExtra != -10000) {
			return intExtra;
		}
		return userId;
	}

	@HookedMethods("stopService")
	public static Object stopServiceHook(InvocationContext invocationContext) throws Throwable {
		int resolveTargetUser;
		Intent intent = (Intent) invocationContext.findArg(Intent.class);
		invocationContext.replaceHostPackage();
		ResolveInfo resolveService;
		Intent startComponentIntent;
		resolveTargetUser = resolveTargetUser(invocationContext, intent);
		if (resolveTargetUser == -10000) {
			return invocationContext.invokeMethod();
		}
		startComponentIntent = startComponentIntent(intent, invocationContext.getCallingUid(), resolveTargetUser, invocationContext.getMethodName(), null, 0);
		if (startComponentIntent != null) {
			invocationContext.startService(startComponentIntent);
			return 1;
		}
		resolveService = invocationContext.getHostPackageManager().resolveService(intent, 0);
		if (resolveService != null && invocationContext.isComponentAllowed(resolveService.serviceInfo)) {
			return invocationContext.invokeMethod();
		}
		return 0;
	}

	@HookedMethods("stopServiceToken")
	public static Object stopServiceTokenHook(InvocationContext invocationContext) throws Throwable {
		IBinder token = (IBinder) invocationContext.findArg(IBinder.class);
		if (!(token instanceof ServiceManager.ServiceToken)) {
			return invocationContext.invokeMethod();
		}
		int intValue = (Integer) invocationContext.findArg(Integer.TYPE);
		((ServiceManager.ServiceToken) token).stopServiceToken(intValue);
		return Boolean.TRUE;
	}

	@HookedMethods({ "getContentProvider", "getContentProviderExternal" })
	public static Object getContentProviderHook(InvocationContext invocationContext) throws Throwable {
		String authority;
		boolean hasProviderInterface;
		int indexOfArgType = invocationContext.findArgIndex(Integer.TYPE) - 1;
		authority = (String) invocationContext.getArg(indexOfArgType);
		hasProviderInterface = false;
		invocationContext.replaceHostPackage();
		if (invocationContext.isBlockedAuthority(authority)) {
			return invocationContext.invokeMethod();
		}
		int userId = invocationContext.getUserId();
		ProviderInfo resolveProvider = resolveProviderInfo(authority, 0, userId);
		if (resolveProvider != null) {
			if (!resolveProvider.enabled) {
				return null;
			}
			ResolveInfo resolveInfo = new ResolveInfo();
			resolveInfo.providerInfo = resolveProvider;
			AppRequest startComponent = getActivityManager().startComponent(resolveInfo, userId, invocationContext.getCallingUid());
			if (startComponent == null) {
				return null;
			}
			invocationContext.setArg(indexOfArgType, startComponent.getAuthority());
			Object invokeMethod = invocationContext.invokeMethod();
			if (invokeMethod != null) {
				IInterface providerInterface = ProviderHolderHelper.getProviderInterface(invokeMethod);
				if (providerInterface != null) {
					providerInterface = ProviderHolderHelper.wrapProviderBinder(getProviderBinder(userId, resolveProvider));
				}
				ProviderHolderHelper.setProviderInterface(invokeMethod, providerInterface);
				ProviderHolderHelper.setProviderInfo(invokeMethod, resolveProvider);
			}
			return invokeMethod;
		} else {
			Object result = invocationContext.invokeMethod();
			if (result != null) {
				IInterface providerInterface2 = ProviderHolderHelper.getProviderInterface(result);
				ProviderInfo providerInfo = ProviderHolderHelper.getProviderInfo(result);
				if (providerInterface2 != null) {
					hasProviderInterface = true;
				}
				if (hasProviderInterface && invocationContext.isHookable()) {
					providerInterface2 = ProviderHooks.hookProvider(providerInfo.authority, providerInterface2);
				}
				ProviderHolderHelper.setProviderInterface(result, providerInterface2);
				return result;
			} else {
				return null;
			}
		}
	}

	@HookedMethods({ "bindService", "bindIsolatedService", "startService", "peekService" })
	public static Object bindServiceHook(InvocationContext invocationContext) throws Throwable {
		IInterface connection;
		int flag;
		int indexOfArgType = invocationContext.findArgIndex(Intent.class);
		Intent intent = (Intent) invocationContext.getArg(indexOfArgType);
		String str = (String) invocationContext.getArg(indexOfArgType + 1);
		int indexOfArgType2 = invocationContext.findArgIndex(IServiceConnection.class);
		if (indexOfArgType2 >= 0) {
			connection = (IServiceConnection) invocationContext.getArg(indexOfArgType2);
			flag = (Integer) invocationContext.getArg(indexOfArgType2 + 1);
		} else {
			connection = null;
			flag = 0;
		}
		if (AndroidSdk.isAndroid11() && invocationContext.getMethodName().startsWith("startService")) {
			invocationContext.setArg(invocationContext.findArgIndex(boolean.class), Boolean.FALSE);
		}
		invocationContext.replaceHostPackage();
		int resolveTargetUser = resolveTargetUser(invocationContext, intent);
		if (resolveTargetUser == -10000) {
			return invocationContext.invokeMethod();
		}
		IBinder asBinder = connection != null ? connection.asBinder() : null;
		Intent startComponentIntent = startComponentIntent(intent, invocationContext.getCallingUid(), resolveTargetUser, invocationContext.getMethodName(), asBinder, flag);
		if (startComponentIntent != null) {
			invocationContext.setArg(indexOfArgType, startComponentIntent);
			return invocationContext.invokeMethod();
		}
		ResolveInfo resolveService = invocationContext.getHostPackageManager().resolveService(intent, 0);
		if (resolveService == null || !invocationContext.isComponentAllowed(resolveService.serviceInfo)) {
			return invocationContext.defaultReturnValue();
		}
		return invocationContext.invokeMethod();
	}

}
