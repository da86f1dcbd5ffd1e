package com.talvedor.vms.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.webkit.WebView;

import com.talvedor.app.component.PendingActivity;
import com.talvedor.app.component.PendingReceiver;
import com.talvedor.app.component.StubService;
import com.talvedor.app.context.HostContext;
import com.talvedor.app.context.DockerConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;

/**
 * Wrapper for an intent together with the context needed to deliver it, like
 * the resolved target, a request code and binders. The packet is carried as
 * extras of another intent or inside a bundle.
 */
public class IntentPacket {

	/**
	 * Static and shared by every packet in the process; only applyWebViewSuffix reads and sets it.
	 */
	static boolean webViewSuffixSet;

	public IntentPacket(Intent intent, ResolveInfo resolveInfo, int userId,
			IBinder caller) {
		this.intent = intent;
		this.resolveInfo = resolveInfo;
		this.userId = userId;
		this.binder = caller;
	}

	public IntentPacket(Intent intent, ResolveInfo resolveInfo, int userId,
			IBinder caller, int requestCode) {
		this.intent = intent;
		this.resolveInfo = resolveInfo;
		this.userId = userId;
		this.binder = caller;
		this.requestCode = requestCode;
	}

	/** Raw launching source intent */
	public Intent intent;

	/** Preloaded intent to fill in the source */
	public Intent fillInIntent;

	/** Override of masked fillIn flags */
	public int extraFlags, flagMask;

	/** Component the intent targets */
	public ResolveInfo resolveInfo;

	/** Binders carried along with the intent */
	public IBinder binder, resultTo;

	/** Intent request code */
	public int requestCode;

	/** User id, stored under KEY_USER_ID */
	public int userId;

	/** Target package */
	public String targetPackage;

	/** Result target name */
	public String resultWho;

	/** Source extras */
	public Bundle extras;

	/** Value stored under KEY_REQUEST */
	public int request;

	/** Target service */
	public ServiceInfo serviceInfo;

	public ProviderInfo providerInfo;

	public IntentPacket(Intent intent, String targetPackage, int userId,
			int requestCode) {
		this.intent = intent;
		this.userId = userId;
		this.targetPackage = targetPackage;
		this.requestCode = requestCode;
	}

	/**
	 * Binds an intent to a package and a sender binder.
	 */
	public IntentPacket(Intent intent, String targetPackageName, IBinder sender) {
		this.intent = intent;
		this.targetPackage = targetPackageName;
		this.binder = sender;
	}

	public IntentPacket(int request, ServiceInfo targetService, Intent intent,
			IBinder caller, int userId, int requestCode) {
		this.intent = intent;
		this.request = request;
		this.serviceInfo = targetService;
		this.binder = caller;
		this.requestCode = requestCode;
		this.userId = userId;
	}

	/**
	 * Wraps a fill-in intent with its binder, result target and flags.
	 */
	public IntentPacket(Intent intent, int userId, IBinder resultTo,
			String resultWho, int request, Bundle bundle, int requestCode,
			int extraFlags) {
		// flagMask stays 0, so when read back, the masking step clears extraFlags to 0.
		this.fillInIntent = intent;
		this.resultTo = resultTo;
		this.resultWho = resultWho;
		this.request = request;
		this.extras = bundle;
		this.requestCode = requestCode;
		this.extraFlags = extraFlags;
		this.userId = userId;
	}

	/**
	 * These are the codes wrapLaunchIntent(int, Intent) accepts; TYPE_NONE and any other value
	 * make it return null.
	 */
	public static final int TYPE_NONE = 3;
	public static final int TYPE_SERVICE = 4;
	public static final int TYPE_ACTIVITY = 2;
	public static final int TYPE_RECEIVER = 1;

	/**
	 * Reads a packet from the extras of an intent.
	 */
	private IntentPacket(Intent intent) {
		// A null intent gives a packet with every field null or 0.
		if (intent == null) {
			return;
		}

		this.intent = intent
				.getParcelableExtra(DockerConstants.KEY_INTENT);
		this.fillInIntent = intent
				.getParcelableExtra(DockerConstants.KEY_FILL_IN_INTENT);
		this.resolveInfo = intent
				.getParcelableExtra(DockerConstants.KEY_COMPONENT);
		this.serviceInfo = intent
				.getParcelableExtra(DockerConstants.KEY_SERVICE);
		this.providerInfo = intent
				.getParcelableExtra(DockerConstants.KEY_PROVIDER);
		this.targetPackage = intent.getStringExtra(DockerConstants.KEY_PACKAGE);
		this.requestCode = intent.getIntExtra(
				DockerConstants.KEY_REQUEST_CODE, 0);
		this.userId = intent.getIntExtra(DockerConstants.KEY_USER_ID,
				0);
		this.resultWho = intent.getStringExtra(DockerConstants.KEY_RESULT_WHO);
		this.extras = intent.getBundleExtra(DockerConstants.KEY_BUNDLE);
		this.request = intent.getIntExtra(DockerConstants.KEY_REQUEST,
				0);

		if (this.fillInIntent != null) {

			// fillIn merges fillInIntent into intent, using requestCode as the fillIn flags. It
			// needs KEY_INTENT to be present whenever KEY_FILL_IN_INTENT is. It runs before the
			// flag step so the mask applies to the merged flags.
			this.intent.fillIn(fillInIntent, requestCode);
			this.extraFlags = intent.getIntExtra(
					DockerConstants.KEY_FLAG_MASK, 0);
			// URI grant flags are never taken over from the mask
			this.flagMask = intent.getIntExtra(
					DockerConstants.KEY_FLAG_MASK_ALT, 0) & ~0xc3;
			// Only the extra flags that the mask allows survive.
			this.extraFlags &= this.flagMask;
			// Bits under the mask are cleared and then replaced by the masked extra flags; other
			// bits keep their merged value. For example, flags 0x5, mask 0x4 and extra 0 give 0x1.
			this.intent.setFlags(this.intent.getFlags() & ~this.flagMask
					| this.extraFlags);
		}
		// Intent has no binder extra setter, so the binders travel in a nested Bundle that
		// writeToIntent stores under KEY_BINDER.
		Bundle bindings = intent
				.getBundleExtra(DockerConstants.KEY_BINDER);

		if (bindings != null) {
			this.binder = bindings.getBinder(DockerConstants.KEY_BINDER);
			this.resultTo = bindings.getBinder(DockerConstants.KEY_RESULT);
		}
	}

	/**
	 * Copies states of a bundle to an IntentPacket
	 */
	private IntentPacket(Bundle input) {
		if (input == null) {
			return;
		}

		this.intent = input
				.getParcelable(DockerConstants.KEY_INTENT);
		this.fillInIntent = input
				.getParcelable(DockerConstants.KEY_FILL_IN_INTENT);
		this.resolveInfo = input
				.getParcelable(DockerConstants.KEY_COMPONENT);
		this.serviceInfo = input
				.getParcelable(DockerConstants.KEY_SERVICE);
		this.providerInfo = input
				.getParcelable(DockerConstants.KEY_PROVIDER);
		this.targetPackage = input.getString(DockerConstants.KEY_PACKAGE);
		this.requestCode = input.getInt(DockerConstants.KEY_REQUEST_CODE,
				0);
		this.userId = input.getInt(DockerConstants.KEY_USER_ID, 0);
		this.resultWho = input.getString(DockerConstants.KEY_RESULT_WHO);
		this.extras = input.getBundle(DockerConstants.KEY_BUNDLE);
		this.request = input.getInt(DockerConstants.KEY_REQUEST, 0);

		if (this.fillInIntent != null) {
			// As in the intent form, KEY_INTENT must be set whenever a fill-in intent is.
			this.intent.fillIn(fillInIntent, requestCode);
			this.extraFlags = input.getInt(DockerConstants.KEY_FLAG_MASK, 0);
			// URI grant flags are never taken over from the mask
			this.flagMask = input.getInt(DockerConstants.KEY_FLAG_MASK_ALT, 0) & ~0xc3;
			this.extraFlags &= this.flagMask;
			this.intent.setFlags(this.intent.getFlags() & ~this.flagMask
					| this.extraFlags);
		}

		// Unlike the intent form, the binders sit directly in the bundle, as writeToBundle puts
		// them.
		this.binder = input.getBinder(DockerConstants.KEY_BINDER);
		this.resultTo = input.getBinder(DockerConstants.KEY_RESULT);
	}

	/**
	 * Packages that are treated as system packages.
	 */
	private static final HashSet<String> systemPackages = new HashSet<>(6);

	/** Exceptions for the generator of virtual intent actions */
	private static final Set<String> broadcastActions = new HashSet<>(7);

	static {

		// Matching is exact and case sensitive. toVirtualAction tests the joined string, so a
		// multi-part action is never kept this way.
		broadcastActions.add(Intent.ACTION_INSTALL_PACKAGE);

		broadcastActions.add(Intent.ACTION_SCREEN_ON);
		broadcastActions.add(Intent.ACTION_SCREEN_OFF);
		broadcastActions.add(Intent.ACTION_NEW_OUTGOING_CALL);
		broadcastActions.add(Intent.ACTION_TIME_TICK);
		broadcastActions.add(Intent.ACTION_TIME_CHANGED);
		broadcastActions.add(Intent.ACTION_TIMEZONE_CHANGED);
		broadcastActions.add(Intent.ACTION_BATTERY_CHANGED);
		broadcastActions.add(Intent.ACTION_BATTERY_LOW);
		broadcastActions.add(Intent.ACTION_BATTERY_OKAY);
		broadcastActions.add(Intent.ACTION_POWER_CONNECTED);
		broadcastActions.add(Intent.ACTION_POWER_DISCONNECTED);
		broadcastActions.add(Intent.ACTION_USER_PRESENT);

		// Camera results should not be transferred with virtual action
		broadcastActions.add(MediaStore.ACTION_IMAGE_CAPTURE);
		broadcastActions.add(MediaStore.ACTION_VIDEO_CAPTURE);
		broadcastActions.add(Intent.ACTION_PICK);

		broadcastActions.add(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		broadcastActions.add(Telephony.Sms.Intents.SMS_DELIVER_ACTION);

		broadcastActions.add(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		broadcastActions.add(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		broadcastActions.add("android.net.wifi.WIFI_STATE_CHANGED");
		broadcastActions.add("android.net.conn.CONNECTIVITY_CHANGE");
		broadcastActions.add("android.intent.action.ANY_DATA_STATE");
		broadcastActions.add("android.intent.action.SIM_STATE_CHANGED");

		broadcastActions.add(LocationManager.PROVIDERS_CHANGED_ACTION);
		broadcastActions.add(LocationManager.MODE_CHANGED_ACTION);
		broadcastActions.add("android.intent.action.HEADSET_PLUG");
		broadcastActions.add("android.media.VOLUME_CHANGED_ACTION");

		// Event configuration broadcast (Screen size changes etc)
		broadcastActions.add("android.intent.action.CONFIGURATION_CHANGED");
		broadcastActions.add("android.intent.action.DYNAMIC_SENSOR_CHANGED");
		broadcastActions.add("dynamic_sensor_change");

	}

	/**
	 * sanitizeFilter removes these from filters instead of prefixing them.
	 */
	private static final List<String> appWidgetActions = new ArrayList<>(2);

	static {
		appWidgetActions.add("android.appwidget.action.APPWIDGET_UPDATE");
		appWidgetActions.add("android.appwidget.action.APPWIDGET_CONFIGURE");
	}

	/**
	 * Predefined system packages.
	 */
	static {

		// These are compared case sensitively, while webViewPackage is compared ignoring case.
		systemPackages.add("android");
		systemPackages.add("com.android.providers.media");
		systemPackages.add("com.android.providers.downloads");
	}

	/***
	 * Adds an exception to virtual intent actions.
	 */
	public static void addBroadcastAction(String actionString) {
		// Takes effect for all later toVirtualAction, wrapIntentAction and sanitizeFilter calls in
		// the process.
		broadcastActions.add(actionString);
	}

	/**
	 * Registers an additional system package.
	 */
	public static void addSystemPackage(String packageName) {
		systemPackages.add(packageName);
	}

	private static void applyWebViewSuffix() {
		if (!webViewSuffixSet) {
			// WebView.setDataDirectorySuffix exists only from API 28.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WebView.setDataDirectorySuffix(HostContext.getInstance()
						.getDataDirectorySuffix());
			}
			webViewSuffixSet = true;
		}
	}

	/**
	 * Wraps an intent with virtual action prefix.
	 */
	public static Intent wrapIntentAction(Intent intent) {
		String action = intent.getAction();
		action = toVirtualAction(action);
		if (action != null) {
			intent.setAction(action);
		}
		return intent;
	}

	/**
	 * Tells whether a package is treated as a system package. The registered
	 * WebView package counts as one as well.
	 */
	public static boolean isSystemPackage(String pkg) {
		// A null pkg skips the WebView package check and falls through to the set lookup.
		if (pkg != null && webViewPackage != null
				&& pkg.equalsIgnoreCase(webViewPackage)) {
			// Matching the WebView package also runs the WebView suffix step as a side effect.
			IntentPacket.applyWebViewSuffix();
			return true;
		}
		return systemPackages.contains(pkg);
	}

	public static boolean isAppWidgetAction(String action) {
		return appWidgetActions.contains(action);
	}

	public static String webViewPackage;

	/**
	 * Sets the WebView package that is treated as a system package.
	 */
	public static void setWebViewPackage(String name) {
		webViewPackage = name;
	}

	/**
	 * getComponentInfo throws IllegalStateException instead of returning null, so a resolveInfo
	 * without activity, service or provider info throws here rather than giving false.
	 */
	public static boolean hasResolvedComponent(IntentPacket packet) {
		return packet != null && packet.intent != null
				&& packet.resolveInfo != null
				&& getComponentInfo(packet.resolveInfo) != null;
	}

	public boolean hasIntent() {
		return this.intent != null;
	}

	/**
	 * Copies virtual intent data into an intent
	 */
	public Intent writeToIntent(Intent intent) {
		// Every field is written, nulls included. The keys must match those read in
		// IntentPacket(Intent).
		intent.putExtra(DockerConstants.KEY_INTENT, this.intent);
		intent.putExtra(DockerConstants.KEY_FILL_IN_INTENT,
				this.fillInIntent);
		intent.putExtra(DockerConstants.KEY_COMPONENT,
				this.resolveInfo);
		intent.putExtra(DockerConstants.KEY_PACKAGE,
				this.targetPackage);
		intent.putExtra(DockerConstants.KEY_REQUEST_CODE,
				this.requestCode);
		intent.putExtra(DockerConstants.KEY_USER_ID, this.userId);

		intent.putExtra(DockerConstants.KEY_RESULT_WHO,
				this.resultWho);
		intent.putExtra(DockerConstants.KEY_BUNDLE, this.extras);
		intent.putExtra(DockerConstants.KEY_REQUEST, this.request);
		intent.putExtra(
				DockerConstants.KEY_FLAG_MASK, this.extraFlags);
		intent.putExtra(
				DockerConstants.KEY_FLAG_MASK_ALT, this.flagMask);
		intent.putExtra(
				DockerConstants.KEY_SERVICE,
				this.serviceInfo);

		intent.putExtra(
				DockerConstants.KEY_PROVIDER,
				this.providerInfo);

		Bundle bind = new Bundle();
		bind.putBinder(DockerConstants.KEY_BINDER,
				this.binder);
		bind.putBinder(DockerConstants.KEY_RESULT,
				this.resultTo);

		// Add bindings
		intent.putExtra(DockerConstants.KEY_BINDER, bind);
		return intent;
	}

	public static IntentPacket fromIntent(Intent intent) {
		return new IntentPacket(intent);
	}

	/**
	 * Throws IllegalStateException when the ResolveInfo carries no component info.
	 */
	public static ComponentName getComponentName(ResolveInfo receiver) {
		return toComponentName(getComponentInfo(receiver));
	}

	/**
	 * Determines if an intent is part of broadcasts so that its action will not
	 * be mangled by adding the virtual prefix.
	 */
	public static boolean isBroadcastAction(String action) {
		return broadcastActions.contains(action);
	}

	/**
	 * Copies virtual intent data into a target bundle
	 */
	public Bundle writeToBundle(Bundle bundle) {
		bundle.putParcelable(DockerConstants.KEY_INTENT, this.intent);
		bundle.putParcelable(DockerConstants.KEY_FILL_IN_INTENT,
				this.fillInIntent);
		bundle.putParcelable(
				DockerConstants.KEY_COMPONENT,
				this.resolveInfo);
		bundle.putParcelable(
				DockerConstants.KEY_SERVICE,
				this.serviceInfo);
		bundle.putParcelable(
				DockerConstants.KEY_PROVIDER,
				this.providerInfo);
		bundle.putString(DockerConstants.KEY_PACKAGE,
				this.targetPackage);
		bundle.putInt(DockerConstants.KEY_REQUEST_CODE,
				this.requestCode);
		bundle.putInt(DockerConstants.KEY_USER_ID, this.userId);

		bundle.putString(
				DockerConstants.KEY_RESULT_WHO,
				this.resultWho);
		bundle.putBundle(DockerConstants.KEY_BUNDLE,
				this.extras);
		bundle.putInt(DockerConstants.KEY_REQUEST, this.request);
		bundle.putInt(
				DockerConstants.KEY_FLAG_MASK, this.extraFlags);
		bundle.putInt(
				DockerConstants.KEY_FLAG_MASK_ALT, this.flagMask);

		// Binder access
		bundle.putBinder(DockerConstants.KEY_BINDER,
				this.binder);
		bundle.putBinder(
				DockerConstants.KEY_RESULT,
				this.resultTo);

		return bundle;
	}

	public Intent toIntent() {
		return writeToIntent(new Intent());
	}

	/**
	 * Drops app widget actions from a filter and gives the other actions the
	 * virtual prefix.
	 */
	@SuppressWarnings("unchecked")
	public static void sanitizeFilter(IntentFilter filter) {

		if (filter == null) {
			return;
		}

		// IntentFilter has no public way to remove or replace actions, so its private mActions
		// list is edited in place through reflection. This changes the given filter itself.
		ListIterator<String> iterator = ((List<String>) RefField
				.of(IntentFilter.class, "mActions")
				.getFrom(filter)).listIterator();
		while (iterator.hasNext()) {
			String action = iterator.next();

			if (isAppWidgetAction(action)) {
				iterator.remove();
			} else {
				action = toVirtualAction(action);
				if (action != null) {
					iterator.set(action);
				}
			}
		}
	}

	/**
	 * Removes virtual intent action mark to make intent available for the
	 * target app.
	 */
	public static void unwrapIntentAction(Intent intent) {
		String action = intent.getAction();
		// An action without the prefix gives null and is left unchanged.
		action = stripActionPrefix(action);
		if (action != null) {
			intent.setAction(action);
		}
	}

	/**
	 * Binds an intent to a package, a sender binder and a request code.
	 */
	public IntentPacket(Intent intent, String targetPackageName, int userId,
			IBinder binder, int requestID) {
		this.intent = intent;
		this.userId = userId;
		this.binder = binder;
		this.targetPackage = targetPackageName;
		this.requestCode = requestID;
	}

	/**
	 * ComponentName.equals is used, so both package and class must match exactly.
	 */
	private static final List<ComponentName> systemUpdateComponents = Arrays
			.asList(new ComponentName("com.google.android.gms",
					"com.google.android.gms.update.SystemUpdateService"),

					new ComponentName("com.google.android.gsf",
							"com.google.android.gsf.update.SystemUpdateService"));

	private static final List<String> systemUpdateActions = Arrays
			.asList(new String[] { "com.google.android.gms.update.START_SERVICE", });

	/**
	 * Detects whether an intent is part of the google system update.
	 */
	public static boolean isSystemUpdateIntent(Intent intent) {
		ComponentName componentName = intent.getComponent();
		if (componentName != null && systemUpdateComponents
				.contains(componentName)) {
			return true;
		}

		String action = intent.getAction();
		return action != null && systemUpdateActions.contains(action);
	}

	/**
	 * Gets ComponentName from passed component info.
	 */
	public static ComponentName toComponentName(ComponentInfo pc) {
		return new ComponentName(pc.packageName, pc.name);
	}

	/**
	 * Retrieves the first Component Info that is found, across the services,
	 * activities and the providers.
	 */
	public static ComponentInfo getComponentInfo(ResolveInfo info) {
		// The order is activity, then service, then provider; the first non-null one wins. A null
		// info throws NullPointerException.
		if (null != info.activityInfo) {
			return info.activityInfo;
		}
		if (null != info.serviceInfo) {
			return info.serviceInfo;
		}
		if (info.providerInfo != null) {
			return info.providerInfo;
		}
		throw new IllegalStateException("Missing ComponentInfo!");
	}

	static String getActionPrefix() {
		// Wrapping and stripping both rely on this value. For example, "foo" becomes
		// "_docker_foo".
		return "_docker_";
	}

	/**
	 * Removes target action's prefix Virtual intent prefix.
	 */
	public static String stripActionPrefix(String action) {
		if (action == null) {
			return null;
		}

		// "_docker_foo" gives "foo"; "foo" gives null, so callers keep the original action.
		if (action.startsWith(getActionPrefix())) {
			action = action.substring(getActionPrefix().length());
			return action;
		}
		return null;
	}

	/**
	 * Joins the parts with "_" and adds the virtual prefix, unless the result
	 * is a broadcast exception or already carries the prefix.
	 */
	public static String toVirtualAction(String... actions) {
		// For example, ("client", "com.a", "Main") gives "_docker_client_com.a_Main".
		if (actions.length == 0 || actions[0] == null) {
			return null;
		}

		String action = actions[0];

		if (actions.length > 1) {
			for (int x = 1; x < actions.length; x++) {
				action += "_" + actions[x];
			}
		}

		if (broadcastActions.contains(action)) {
			return action;
		}

		// Already prefixed actions pass unchanged, so wrapping twice adds the prefix only once.
		if (action.startsWith(getActionPrefix())) {
			return action;
		}

		action = getActionPrefix() + action;
		return action;
	}

	/**
	 * Writes a packet for the call intent into the target intent.
	 */
	public static Intent wrapTargetIntent(Intent targetIntent, Intent callIntent,
			String targetPackage, int userId, int requestCode) {
		targetIntent = new IntentPacket(callIntent, targetPackage, userId,
				requestCode).writeToIntent(targetIntent);
		return targetIntent;
	}

	/**
	 * Writes a packet for a fill-in intent into the call intent, creating the
	 * call intent when none is given.
	 */
	public static Intent buildWrappedIntent(Intent callIntent, int userId,
						   Intent fillInIntent, IBinder resultTo, String resultWho,
						   int request, Bundle bundle, int requestCode,
						   int extraFlags) {
		if (callIntent == null) {
			callIntent = new Intent();
		}
		// requestCode becomes the fillIn flags when the packet is read back.
		IntentPacket obj = new IntentPacket(fillInIntent, userId, resultTo, resultWho,
				request, bundle, requestCode, extraFlags);
		return obj.writeToIntent(callIntent);
	}

	/**
	 * Puts the user intent into an intent.
	 */
	public static void putTargetExtra(Intent intent, Intent userIntent) {
		intent.putExtra(DockerConstants.KEY_INTENT, userIntent);
	}

	/**
	 * Configures bind intent to a component and relation.
	 */
	public static Intent buildBindIntent(Intent raw, ResolveInfo target,
			int userId, IBinder binder, ComponentName originComponent) {

		// Working on a copy keeps later edits to raw out of the packet.
		Intent late = new Intent(raw);
		Intent connect = new Intent();
		IntentPacket packet = new IntentPacket(late, target,
				userId, binder);
		connect.setComponent(originComponent);

		ComponentName targetComponent = late.getComponent();

		if (targetComponent == null) {
			targetComponent = toComponentName(getComponentInfo(target));
		}

		// Intent.filterEquals ignores extras but compares data, type and categories. Putting the
		// target here keeps binds to different targets through one stub apart. For example, a null
		// type gives "com.a/com.a.Svc/null".
		connect.setDataAndType(late.getData(),
				targetComponent.flattenToString() + "/" + late.getType());

		Set<String> categories = late.getCategories();

		if (categories != null) {
			for (String category : categories) {
				connect.addCategory(category);
			}
		}

		return packet.writeToIntent(connect);
	}

	/**
	 * Builds an intent for a stub component that carries the resolved target
	 * as its type.
	 */
	public static Intent buildComponentIntent(Intent rawIntent,
			ResolveInfo resolveInfo, int userId, ComponentName component,
			String action, IBinder binder, int requestCode) {

		Intent ipcIntent = new Intent();
		ipcIntent.setComponent(component);
		String dataType = getComponentName(resolveInfo).flattenToString();
		// This is a plain substring test on the action.
		if (action.contains("bind")) {
			// bind requests get a type unique to this process and user
			dataType = String.format(Locale.ENGLISH, "%s/%d/%d", dataType,
					android.os.Process.myPid(), userId);
		}

		ipcIntent.setAction(action);
		ipcIntent.setType(dataType);

		IntentPacket packet = new IntentPacket(rawIntent, resolveInfo,
				userId, binder, requestCode);
		return packet.writeToIntent(ipcIntent);
	}

	/**
	 * Creates a clean intent with only the source bounds, clip data, data,
	 * type and categories of the input.
	 */
	public static Intent copyIntent(Intent input) {
		// Action, component, package, flags and extras are not copied.
		Intent inputIntent = new Intent();
		inputIntent.setSourceBounds(input.getSourceBounds());
		inputIntent.setClipData(input.getClipData());
		inputIntent.setDataAndType(input.getData(), input.getType());

		Set<String> categories = input.getCategories();

		if (categories != null) {
			for (String category : categories) {
				inputIntent.addCategory(category);
			}
		}
		return inputIntent;
	}

	/**
	 * Retrieves generated virtual intent from a bundle.
	 */
	public static IntentPacket fromBundle(Bundle intent) {
		return new IntentPacket(intent);
	}

	/**
	 * Wraps an intent for delivery through one of the stub components.
	 */
	public static Intent wrapLaunchIntent(int type, Intent input) {
		switch (type) {

		case IntentPacket.TYPE_RECEIVER:
		case IntentPacket.TYPE_ACTIVITY:
		case IntentPacket.TYPE_SERVICE:
			break;
		default:
			return null;
		}

		Intent intent = copyIntent(input);
		// Keep only the URI grant flags
		intent.addFlags(input.getFlags() & 0xc3);
		intent.setDataAndType(intent.getData(), intent.getType());
		String stubPkg = HostContext.getInstance().getPackageName();

		switch (type) {
		case IntentPacket.TYPE_RECEIVER:
			intent.setClassName(stubPkg, PendingReceiver.class.getName());

			break;

		case IntentPacket.TYPE_ACTIVITY:
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(stubPkg, PendingActivity.class.getName());

			break;

		case IntentPacket.TYPE_SERVICE:
			intent.setClassName(stubPkg, StubService.class.getName());
			break;
		}

		// The original intent, with its extras and flags, rides along in full for the stub to
		// unpack.
		intent.putExtra(DockerConstants.KEY_INTENT, input);
		intent.putExtra(DockerConstants.KEY_USER_ID,
				HostContext.getInstance().getUserId());

		return intent;
	}

	/**
	 * Generates a launch intent which is attached to a sender identity.
	 */
	public static Intent wrapLaunchIntent(Intent input, int userId) {
		Intent intent = copyIntent(input);
		ComponentName component = input.getComponent();
		String targetPkg = input.getPackage();
		if (component != null) {
			// For example, "_docker_<client>_com.a_com.a.Main".
			intent.setAction(toVirtualAction(HostContext.getInstance().getHostPackage(),
					component.getPackageName(), component.getClassName()));
			if (targetPkg == null) {
				targetPkg = component.getPackageName();
			}
		} else if (input.getAction() != null) {
			String action = input.getAction();
			action = toVirtualAction(action);
			intent.setAction(action);
		}
		// KEY_REQUEST_CODE is written as 0.
		IntentPacket packet = new IntentPacket(input, targetPkg,
				userId, null, 0);
		return packet.writeToIntent(intent);
	}

	/**
	 * Stores an intent with its package and sender binder into a bundle.
	 */
	public static Bundle buildBundle(Intent intent, String packageName,
			IBinder sender) {
		Bundle bundle = new Bundle();
		return new IntentPacket(intent, packageName, sender)
				.writeToBundle(bundle);
	}

	public static Bundle buildServiceBundle(int request, ServiceInfo serviceInfo,
			Intent intent, IBinder mainThread, int userId, int requestCode) {
		Bundle bundle = new Bundle();
		return new IntentPacket(request, serviceInfo, intent, mainThread, userId,
				requestCode).writeToBundle(bundle);
	}
}
