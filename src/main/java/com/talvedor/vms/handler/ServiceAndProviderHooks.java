/*
 * Intercepts activity manager calls that start, stop or bind services and that fetch content
 * providers, and routes requests for container apps to the component the container's activity
 * manager assigns. resolveTargetUser decides first: a call it marks with CURRENT_USER_ID passes to
 * the system unchanged. For other calls, startComponentIntent resolves the intent, asks
 * getActivityManager().startComponent for an AppRequest and builds a replacement intent with
 * IntentPacket. When that fails, the host package manager decides whether the system call may go
 * ahead. Provider requests are redirected to the authority in the AppRequest, and the returned
 * holder is patched with the container's ProviderInfo and binder.
 */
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

	/**
	 * Returns null when the intent resolves to nothing for this user or when startComponent
	 * refuses; callers then fall back to the host's own resolution.
	 */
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

	// Returns DockerConstants.CURRENT_USER_ID when the intent targets the host package itself
	public static int resolveTargetUser(InvocationContext invocationContext, Intent intent) {
		if (intent.getComponent() != null && invocationContext.isHostPackage(intent.getComponent().getPackageName())) {
			return DockerConstants.CURRENT_USER_ID;
		}
		int userId = invocationContext.getUserId();
		// An explicit user id extra on the intent overrides the context's user; for example, an
		// extra of 2 sends the call to user 2. The extra defaults to CURRENT_USER_ID, so a missing
		// extra reads the same as an extra naming the current user.
		int extraUserId = intent.getIntExtra(DockerConstants.KEY_USER_ID, DockerConstants.CURRENT_USER_ID);
		if (extraUserId != DockerConstants.CURRENT_USER_ID) {
			return extraUserId;
		}
		return userId;
	}

	@HookedMethods("stopService")
	public static Object stopServiceHook(InvocationContext invocationContext) throws Throwable {
		int targetUserId;
		Intent intent = (Intent) invocationContext.findArg(Intent.class);
		// replaceHostPackage runs before any branch, so every path that reaches the system does so
		// afterwards.
		invocationContext.replaceHostPackage();
		ResolveInfo resolveService;
		Intent startComponentIntent;
		targetUserId = resolveTargetUser(invocationContext, intent);
		if (targetUserId == DockerConstants.CURRENT_USER_ID) {
			return invocationContext.invokeMethod();
		}
		startComponentIntent = startComponentIntent(intent, invocationContext.getCallingUid(), targetUserId, invocationContext.getMethodName(), null, 0);
		if (startComponentIntent != null) {
			// The stop is sent through startService with the rewritten intent, and 1 is reported
			// to the caller.
			invocationContext.startService(startComponentIntent);
			return 1;
		}
		resolveService = invocationContext.getHostPackageManager().resolveService(intent, 0);
		if (resolveService != null && invocationContext.isComponentAllowed(resolveService.serviceInfo)) {
			return invocationContext.invokeMethod();
		}
		// 0 means neither the container nor an allowed host service matched, and the system is
		// never asked.
		return 0;
	}

	@HookedMethods("stopServiceToken")
	public static Object stopServiceTokenHook(InvocationContext invocationContext) throws Throwable {
		IBinder token = (IBinder) invocationContext.findArg(IBinder.class);
		// Only tokens created by ServiceManager are handled locally; any other binder goes to the
		// system.
		if (!(token instanceof ServiceManager.ServiceToken)) {
			return invocationContext.invokeMethod();
		}
		int startId = (Integer) invocationContext.findArg(Integer.TYPE);
		((ServiceManager.ServiceToken) token).stopServiceToken(startId);
		return Boolean.TRUE;
	}

	@HookedMethods({ "getContentProvider", "getContentProviderExternal" })
	public static Object getContentProviderHook(InvocationContext invocationContext) throws Throwable {
		String authority;
		boolean hasProviderInterface;
		// The authority is taken as the argument just before the first int argument.
		int authorityIndex = invocationContext.findArgIndex(Integer.TYPE) - 1;
		authority = (String) invocationContext.getArg(authorityIndex);
		hasProviderInterface = false;
		invocationContext.replaceHostPackage();
		// Blocked authorities go to the system with no container lookup and no provider hooking.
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
			// The system is asked under the authority from the AppRequest, and the returned holder
			// is then given the container's ProviderInfo.
			invocationContext.setArg(authorityIndex, startComponent.getAuthority());
			Object holder = invocationContext.invokeMethod();
			if (holder != null) {
				IInterface providerInterface = ProviderHolderHelper.getProviderInterface(holder);
				if (providerInterface != null) {
					// When the holder carries an interface, it is replaced with the container's
					// provider binder for this user; a null interface stays null.
					providerInterface = ProviderHolderHelper.wrapProviderBinder(getProviderBinder(userId, resolveProvider));
				}
				ProviderHolderHelper.setProviderInterface(holder, providerInterface);
				ProviderHolderHelper.setProviderInfo(holder, resolveProvider);
			}
			return holder;
		} else {
			Object result = invocationContext.invokeMethod();
			if (result != null) {
				IInterface providerInterface = ProviderHolderHelper.getProviderInterface(result);
				ProviderInfo providerInfo = ProviderHolderHelper.getProviderInfo(result);
				if (providerInterface != null) {
					hasProviderInterface = true;
				}
				// A system provider's interface is hooked only when isHookable holds; otherwise it
				// is written back unchanged.
				if (hasProviderInterface && invocationContext.isHookable()) {
					providerInterface = ProviderHooks.hookProvider(providerInfo.authority, providerInterface);
				}
				ProviderHolderHelper.setProviderInterface(result, providerInterface);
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
		// Arguments are located by type because the four methods have different signatures; the
		// resolved type is read from just after the intent.
		int intentIndex = invocationContext.findArgIndex(Intent.class);
		Intent intent = (Intent) invocationContext.getArg(intentIndex);
		String resolvedType = (String) invocationContext.getArg(intentIndex + 1);
		int connectionIndex = invocationContext.findArgIndex(IServiceConnection.class);
		if (connectionIndex >= 0) {
			connection = (IServiceConnection) invocationContext.getArg(connectionIndex);
			// The bind flags are read from the argument right after the connection. Calls without
			// a connection, such as startService, use flag 0.
			flag = (Integer) invocationContext.getArg(connectionIndex + 1);
		} else {
			connection = null;
			flag = 0;
		}
		if (AndroidSdk.isAndroid11() && invocationContext.getMethodName().startsWith("startService")) {
			// On Android 11, start calls have their first boolean argument forced to false.
			invocationContext.setArg(invocationContext.findArgIndex(boolean.class), Boolean.FALSE);
		}
		invocationContext.replaceHostPackage();
		int targetUserId = resolveTargetUser(invocationContext, intent);
		if (targetUserId == DockerConstants.CURRENT_USER_ID) {
			return invocationContext.invokeMethod();
		}
		IBinder connectionBinder = connection != null ? connection.asBinder() : null;
		Intent startComponentIntent = startComponentIntent(intent, invocationContext.getCallingUid(), targetUserId, invocationContext.getMethodName(), connectionBinder, flag);
		if (startComponentIntent != null) {
			// Unlike stopService, the rewritten intent replaces the original argument and the same
			// system method is invoked.
			invocationContext.setArg(intentIndex, startComponentIntent);
			return invocationContext.invokeMethod();
		}
		ResolveInfo resolveService = invocationContext.getHostPackageManager().resolveService(intent, 0);
		if (resolveService == null || !invocationContext.isComponentAllowed(resolveService.serviceInfo)) {
			// A host service that fails the check yields the method's default return value instead
			// of a system call.
			return invocationContext.defaultReturnValue();
		}
		return invocationContext.invokeMethod();
	}

}
