/*
 * Tracks the virtual processes run for the host, each a ProcessConnection, and hands one out when
 * a component needs a process. Records are indexed under one lock by vpid and by process name plus
 * app id, and a record goes into a timestamp-ordered LRU after a death or a failed start.
 * allocVpid reclaims vpids from the oldest LRU entry. Construction starts two handler threads and
 * dispatches START, which makes OnEvent keep small pools of pre-started blank processes: one for
 * apps, and one for plugins when the plugin is installed. startProcessWithVpid reuses a matching
 * record first, then rebinds a pooled process, and only then creates a new one. Callers of
 * getStartInfo block until markReady is called.
 */
package com.talvedor.vms.handler.activity;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import com.talvedor.app.component.PermissionsActivity;
import com.talvedor.app.component.PluginHelper;
import com.talvedor.app.config.AppConfig;
import com.talvedor.app.context.HostContext;
import com.talvedor.vms.base.EventDispatcher;
import com.talvedor.vms.base.EventListener;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.base.LifecycleEvent;
import com.talvedor.vms.handler.accounts.AccountManagerService;
import com.talvedor.vms.handler.pm.AppConfigManager;
import com.talvedor.vms.handler.pm.PackageManagerService;
import com.talvedor.vms.handler.pm.ComponentResolverService;
import com.talvedor.vms.handler.pm.parser.PackageConfig;
import com.talvedor.vms.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class ProcessManager implements EventListener<Void>, ProcessConnection.ProcessListener {
	private static final String TAG = "e";
	/**
	 * Singleton set by init; getInstance returns null until init has run.
	 */
	static ProcessManager instance;
	/**
	 * Upper bound on vpids: allocVpid hands out 0 to maxProcesses-1, and countActiveProcesses
	 * measures free slots against it.
	 */
	public static int maxProcesses = 100;
	private HostContext hostContext;
	EventDispatcher<ProcessConnection> processListeners = new EventDispatcher<>();
	/**
	 * the main lock
	 **/
	private final Object lock = new Object();
	/**
	 * Primary registry keyed by vpid; lookups, kills and counts walk its values under lock.
	 */
	private final HashMap<Integer, ProcessConnection> processesByVpid;
	/**
	 * Records that died or failed to start, keyed by the millisecond timestamp that touchProcess
	 * gives them, so firstKey is the oldest. Two records touched in the same millisecond share a
	 * key, and the later put replaces the earlier one.
	 */
	private final TreeMap<Long, ProcessConnection> lruProcesses;
	/**
	 * Lookup by app process name and app id; startProcessWithVpid uses it to find a record to
	 * reuse, and stopProcess uses it to find one to kill.
	 */
	private final ProcessMap<ProcessConnection> processMap;
	/**
	 * Pre-started processes not yet bound to an app. spawnProcess fills these pools,
	 * startProcessFromCache takes from the front, and onProcessDied drops dead entries.
	 */
	private final List<ProcessConnection> appCache;
	private final List<ProcessConnection> pluginCache;
	private final PackageManagerService packageManager;
	private final ActivityManagerService activityHelper;
	private final AppConfigManager appConfigManager;
	private final AccountManagerService accounts;
	private final ComponentResolverService componentResolver;
	/**
	 * Next vpid to try; allocVpid advances it and wraps it back to 0.
	 */
	private AtomicInteger nextVpid = new AtomicInteger(0);
	/**
	 * Released once by markReady; getStartInfo waits on it.
	 */
	private CountDownLatch readyLatch = new CountDownLatch(1);
	/**
	 * App pool refills posted by spawnProcess run here one at a time, off the caller's thread.
	 */
	HandlerThread preworkThread;
	Handler preworkHandler;

	/**
	 * Plugin pool refills queue on their own thread, apart from app refills.
	 */
	HandlerThread pluginPreworkThread;
	Handler pluginPreworkHandler;

	EventDispatcher<Void> startListeners = new EventDispatcher<>();

	private ProcessManager(HostContext hostContext) {
		this.hostContext = hostContext;
		lruProcesses = new TreeMap<>();
		processesByVpid = new HashMap<>();
		processMap = new ProcessMap<>();
		appCache = new ArrayList<>();
		pluginCache = new ArrayList<>();

		// Both handler threads must be running before start() below, because the START dispatch
		// posts pool refills to their handlers.
		preworkThread = new HandlerThread("prework");
		preworkThread.start();


		preworkHandler = new Handler(preworkThread.getLooper());

		pluginPreworkThread = new HandlerThread("Pluginprework");
		pluginPreworkThread.start();
		pluginPreworkHandler = new Handler(pluginPreworkThread.getLooper());

		packageManager = new PackageManagerService(this, hostContext);
		componentResolver = new ComponentResolverService(packageManager, hostContext);
		activityHelper = new ActivityManagerService(this, hostContext, componentResolver, packageManager);
		appConfigManager = new AppConfigManager(packageManager, this, hostContext);
		accounts = new AccountManagerService(this, hostContext);
		// The listener must be added before start, or the START dispatch would not reach OnEvent
		// and the pools would stay empty.
		addStartListener(this);
		registerDownloadReceiver(hostContext);
		start();
		Log.e(TAG, "ProcessManager  created");

	}

	/**
	 * Called when a stale record is started again. It clears the stale flag and drops the LRU
	 * entry under the timestamp set by touchProcess, so allocVpid can no longer reclaim this vpid.
	 */
	private void removeFromLru(ProcessConnection ptr) {
		synchronized (lock) {
			ptr.clearStale();
			lruProcesses.remove(ptr.getTimestamp());
		}
	}

	public static ProcessManager getInstance() {
		return instance;
	}

	public AccountManagerService getAccounts() {
		return accounts;
	}

	public AppConfigManager getAppConfigManager() {
		return appConfigManager;
	}

	/**
	 * Returns maxProcesses minus the number of records whose isStale() is false. With 100 and 97
	 * such records this gives 3, and trimProcesses then kills everything.
	 */
	public int countActiveProcesses() {
		int c = 0;

		synchronized (lock) {
			for (ProcessConnection ptr : this.processesByVpid.values()) {
				if (!ptr.isStale()) {
					c++;
				}
			}
			return maxProcesses - c;
		}

	}

	public Handler getPreworkHandler() {
		return preworkHandler;
	}

	public PackageManagerService getPackageManager() {
		return packageManager;
	}

	/**
	 * Returns the live values view of the vpid map, not a copy, so it reflects later registrations
	 * and removals.
	 */
	public Collection<ProcessConnection> getProcesses() {
		return processesByVpid.values();
	}


	/**
	 * Dispatches START synchronously; the constructor's own listener thereby queues the first pool
	 * refills.
	 */
	public void start() {
		startListeners.dispatch(null, LifecycleEvent.START);
		Log.e(TAG, "ProcessManager  started");
	}

	/**
	 * Called once the host context is ready; releases callers of getStartInfo.
	 */
	public void markReady() {
		readyLatch.countDown();
	}

	/**
	 * Kills every registered record, stale or not; the records stay in the maps.
	 */
	public void killAll() {
		synchronized (lock) {
			for (ProcessConnection ptr : this.processesByVpid.values()) {
				ptr.kill();
			}
		}
	}

	/**
	 * Blocks until markReady has run. An interrupt ends the wait early, and the extras are
	 * returned anyway.
	 */
	public Bundle getStartInfo() {

		if (readyLatch.getCount() > 0) {
			try {
				readyLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return hostContext.getRuntimeExtras();
	}

	/**
	 * Runs reset() on the record, stamps it with the current time, and files it in the LRU so that
	 * allocVpid can reclaim its vpid, oldest first.
	 */
	private void touchProcess(ProcessConnection ptr) {
		synchronized (lock) {
			ptr.reset();
			ptr.setTimestamp(System.currentTimeMillis());
			lruProcesses.put(ptr.getTimestamp(), ptr);
		}
	}

	/**
	 * Calls startProcess at most twice. A plugin record whose first attempt returns null gets
	 * launchApp and one retry; an app record gets a single try. Only a failure puts the record in
	 * the LRU. Example: for a plugin whose first attempt returns null and second returns non-null,
	 * the method returns true and the LRU is untouched.
	 */
	private boolean startConnection(ProcessConnection ptr) {

		for (int i = 0; i < 2; i++) {
			if (ptr.startProcess() != null)
				return true;
			else if (ptr.isPlugin() && i == 0) {
				ptr.launchApp(hostContext);
			} else {
				break;
			}
		}
		touchProcess(ptr);
		return false;
	}

	/**
	 * The START dispatched from the constructor lands here and queues one refill per pool; the
	 * event type is not checked.
	 */
	@Override
	public void OnEvent(Void data, LifecycleEvent event) {
		spawnDefaultProcesses();

	}

	public void addStartListener(EventListener<Void> listener) {
		startListeners.add(listener);
	}

	public void addProcessListener(EventListener<ProcessConnection> listener) {
		processListeners.add(listener);
	}

	/**
	 * A registered, non-stale record gives its app uid. The host's own pid gives SYSTEM_UID, and
	 * any other pid gives 9999.
	 */
	public int getCallerUid(int pid) {
		int callerUid;
		ProcessConnection ptrCaller = getProcessByPid(pid);

		if (ptrCaller != null) {
			callerUid = ptrCaller.getUid();
		} else if (pid == android.os.Process.myPid()) {
			callerUid = android.os.Process.SYSTEM_UID;
		} else {
			callerUid = 9999;
		}

		return callerUid;
	}

	/**
	 * Creates the singleton on the first call; later calls ignore their argument and return the
	 * existing instance.
	 */
	public static ProcessManager init(HostContext hostContext) {
		if (instance == null) {
			instance = new ProcessManager(hostContext);
		}
		return instance;
	}

	/**
	 * Searches for a free vpid in three passes: from nextVpid up to maxProcesses, then from 0 up
	 * to the old start, then by reclaiming the oldest stale LRU record. Example: with maxProcesses
	 * 100, nextVpid 98, vpids 98 and 99 taken and 0 free, the first pass ends at 100, nextVpid
	 * resets to 0, and 0 is returned. The returned id is not reserved and nextVpid still points at
	 * it, so a record must be registered under it before the next call. Returns -1 when nothing is
	 * free or reclaimable.
	 */
	public int allocVpid() {
		synchronized (lock) {
			int start = this.nextVpid.get();
			int id = start;
			// loop from current to max.
			for (; id < maxProcesses; id = this.nextVpid.incrementAndGet()) {
				ProcessConnection r = this.processesByVpid.get(id);
				if (r == null) {
					return id;
				}
			}
			// loop from 0 to nextPid
			this.nextVpid.set(0);
			for (id = 0; id < start; id = this.nextVpid.incrementAndGet()) {
				ProcessConnection r = this.processesByVpid.get(id);
				if (r == null) {
					return id;
				}
			}

			// try up to 10 times to take the vpid of the least recently used process
			int count = 10;
			for (int i = count; i > 0; i--) {

				Long key = lruProcesses.isEmpty() ? null : lruProcesses.firstKey();
				if (key != null) {
					ProcessConnection r = this.lruProcesses.get(key);

					if (r != null) {

						// A reclaimed record is removed from the name index, the vpid index and
						// the LRU before its vpid is handed back.
						if (r.isStale()) {
							synchronized (lock) {
								processMap.remove(r.getAppProcessName(), r.getUid());

								int vpid = r.getVpid();
								this.processesByVpid.remove(vpid);
								this.lruProcesses.remove(r.getTimestamp());
								return vpid;
							}
						}
					}
				}
			}
			return -1;
		}
	}


	/**
	 * True when any non-stale record's getUid() equals appId.
	 */
	public boolean hasRunningApp(int appId) {

		synchronized (lock) {
			for (ProcessConnection connection : this.processesByVpid.values()) {
				if (!connection.isStale() && connection.getUid() == appId) {

					try {
						return !connection.isStale();

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			return false;
		}
	}

	/**
	 * Relays the system download-complete broadcast. Package and component are cleared, and the
	 * intent is wrapped by IntentPacket.wrapLaunchIntent with -1 and sent through the host. A
	 * registration failure is printed, and construction carries on.
	 */
	private void registerDownloadReceiver(HostContext hostContext) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
					intent.setPackage(null);
					intent.setComponent(null);
					Intent launch = IntentPacket.wrapLaunchIntent(intent, -1);
					hostContext.sendBroadcast(launch);
				}
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		try {
			hostContext.registerReceiver(receiver, filter);
		} catch (Throwable error) {
			error.printStackTrace();
		}
	}

	/**
	 * Removes the record from the name index and the vpid index only; the LRU and the pools are
	 * left unchanged.
	 */
	private void removeProcess(ProcessConnection clientRecord) {
		synchronized (lock) {
			processMap.remove(clientRecord.getAppProcessName(), clientRecord.getUid());
			this.processesByVpid.remove(clientRecord.getVpid());
		}
		Log.e(TAG, "removeProcess  process "


				+ clientRecord.getProcessName() + "  " + clientRecord.getPackageName() + "  " + clientRecord.getVpid() + "　　" + clientRecord.pid + "  callpid: " + Binder.getCallingPid());
	}

	@Override
	public void onProcessDied(ProcessConnection record) {
		touchProcess(record);
		synchronized (lock) {
			if (record.isPlugin()) {
				pluginCache.remove(record);
			} else {
				appCache.remove(record);
			}
		}
		processListeners.dispatch(record, LifecycleEvent.DEATH);
	}

	/**
	 * Kills every record in the given docker, stale or not, and always returns 0.
	 */
	public int killByDockerId(int dockerId) {
		synchronized (lock) {
			for (ProcessConnection connection : this.processesByVpid.values()) {
				if (connection.getDockerId() == dockerId) {
					connection.kill();
				}
			}
			return 0;
		}
	}

	/**
	 * Queues one pool refill on the matching handler thread. The task adds a process only while
	 * the pool holds 3 or fewer, and each addition calls spawnDefaultProcesses again. Refills
	 * therefore chain until a pool holds 4. Example: an empty app pool gets one process from each
	 * of four tasks, and the fifth task sees size 4 and adds nothing.
	 */
	void spawnProcess(Boolean isPlugin) {

		Handler processCacheHandler = isPlugin?pluginPreworkHandler:preworkHandler;

		List<ProcessConnection> targetList = isPlugin?pluginCache:appCache;


		processCacheHandler.post(new Runnable() {
			@Override
			public void run() {

				ProcessConnection ptr = null;
				synchronized (lock) {
					//cache processes
					if (targetList.size() <= 3) {
						int vpid = allocVpid();
						ptr = new ProcessConnection(hostContext, ProcessManager.this, vpid, isPlugin);
						registerProcess(ptr);
						targetList.add(ptr);
						spawnDefaultProcesses();
					}
				}

				// The process start runs outside the lock so other threads can use the registry
				// meanwhile.
				if (ptr != null) {
					startConnection(ptr);
				}
			}

		});
	}



	/**
	 * The plugin pool is filled only when the host reports the plugin installed.
	 */
	public void spawnDefaultProcesses() {
		spawnProcess(false);
			if (hostContext.isPluginInstalled()){
				spawnProcess(true);
			}


	}

	/**
	 * Plugin processes are killed by pid through PluginHelper, and others through the record's
	 * kill. An unknown name and app id pair does nothing.
	 */
	public void stopProcess(String processName, int appId) {
		synchronized (lock) {
			ProcessConnection ptr = processMap.get(processName, appId);
			if (ptr != null) {
				if (ptr.isPlugin()) {
					PluginHelper.killProcess(ptr.pid);
				} else {
					ptr.kill();
				}
			}
		}
	}

	/**
	 * Adds the record to the name index and the vpid index; an existing entry under the same key
	 * is overwritten.
	 */
	private void registerProcess(ProcessConnection ptr) {
		synchronized (lock) {
			processMap.put(ptr.getAppProcessName(), ptr.getUid(), ptr);
			this.processesByVpid.put(ptr.getVpid(), ptr);
		}
		Log.e(TAG, "addProcess  process "


				+ ptr.getProcessName() + "  " + ptr.getPackageName() + "  " + ptr.getVpid() + "　　" + ptr.pid + "  callpid: " + Binder.getCallingPid());


	}

	/**
	 * Picks the plugin pool when pkg.isRunOnPlugin() is true, and takes its oldest entry. The entry is
	 * unregistered under its blank identity before init changes its name and app id, then
	 * registered again under the new identity. Both pools are refilled afterwards. Returns null
	 * when the pool is empty.
	 */
	ProcessConnection startProcessFromCache(ComponentInfo info, int docker, int callingUid, PackageConfig pkg,
			AppConfig config, List<ProviderInfo> providers) {
		List<ProcessConnection> cache = pkg.isRunOnPlugin()?pluginCache:appCache;
		ProcessConnection ptr = null;
		synchronized (lock) {
			if (cache.size() > 0) {
				ptr = cache.remove(0);
			}
		}
		if (ptr != null) {
			ptr.startProcess();
			removeProcess(ptr);

			ptr.init(info, docker, callingUid, pkg, config, providers);
			Log.e(TAG, "startProcessFromCache process  " + ptr.getVpid() + " pkg:　" + ptr.getPackageName() + "  app  " + ptr.getProcessName());
			registerProcess(ptr);
			spawnDefaultProcesses();

			return ptr;
		}
		return null;
	}

	/**
	 * Kills every process once fewer than 5 vpid slots remain free, as counted by
	 * countActiveProcesses.
	 */
	private void trimProcesses() {
		final int processCount = countActiveProcesses();
		if (processCount < 5) {
			killAll();
		}
	}

	/**
	 * A dockerId of -1 matches every docker; packageName is compared with getAppPackage().
	 */
	public void killByPackage(String packageName, int dockerId) {
		synchronized (lock) {
			for (ProcessConnection connection : this.processesByVpid.values()) {
				if (dockerId == -1 || connection.getDockerId() == dockerId) {
					if (packageName.equals(connection.getAppPackage())) {
						connection.kill();
					}
				}
			}
		}
	}

	/**
	 * The vpid comes from the host for stubProcessName; -1 means nothing is restarted. If a record already
	 * holds that vpid and its name neither contains the host package nor ends with processName,
	 * the restart is abandoned. dockerId is passed as both docker and calling uid.
	 */
	public void restartProcess(String stubProcessName, String packageName, String processName, int dockerId) {
		int vpid = hostContext.getVpid(stubProcessName);
		Log.e(TAG,"restartprocess"+" vpid: "+vpid+"   "+ Binder.getCallingPid()+" packageName:　"+packageName+"　processName:"+processName);
		if (vpid != -1) {
			synchronized (lock) {
				Iterator<ProcessConnection> iterator = this.processesByVpid.values().iterator();
				while (iterator.hasNext()) {
					ProcessConnection connection = iterator.next();
					if (connection.getVpid() != vpid) {

						continue;
					}

					if (connection.getProcessName().contains(hostContext.getPackageName()) || connection.getProcessName().endsWith(processName)) {
						break;
					} else {
						Log.e(TAG,"restartprocess "+"  unwish "+vpid+"  "+connection.getDescription()+"　　"+connection.getProcessName());
						return;
					}
				}
			}
		}
		// The ComponentInfo carries only the package and process names, and the host's vpid is
		// passed on instead of allocating one.
		if (vpid != -1) {
			ComponentInfo info = new ComponentInfo();
			info.packageName = packageName;
			info.processName = processName;


			final ProcessConnection connection = startProcessWithVpid(info,dockerId, dockerId, vpid);

			if (connection != null) {
				Log.e(TAG,"restartprocess "+"start pid "+ connection.getVpid());
			}
		}
	}


	/**
	 * Passes -1, so a vpid is allocated only if a new record is needed.
	 */
	ProcessConnection startProcess(ComponentInfo info, int docker, int callingUid) {
		return startProcessWithVpid(info, docker, callingUid, -1);
	}

	/**
	 * The steps run in this order: trim, resolve the package, mark it installed for the docker,
	 * then read the app id for that docker. An existing record with the same name and app id is
	 * reused. If its isStale() is true, it is restarted, configured and taken out of the LRU;
	 * otherwise it is returned as is. For a new process, a vpid is allocated only when the caller
	 * passed -1. A pooled process is tried before a fresh one. Returns null for an unknown package
	 * or a failed start.
	 */
	ProcessConnection startProcessWithVpid(ComponentInfo info, int docker, int callingUid, int vpid) {
		trimProcesses();
		PackageConfig pkg = packageManager.getPackage(info.packageName);
		if (pkg == null) {
			Log.e(TAG, "startProcess get package failed " + info.packageName);
			return null;
		}
		Log.e(TAG , "startProcess started: " + info.processName +"　dockerId："+docker);
		pkg.setUserInstalled(docker,true);
		int appId = pkg.getUid(docker);

		// the host's core_service process must never be started from here
		if (info.packageName.equals(hostContext.getPackageName()) && info.processName.contains(
				"core_service")) {
			Log.e(TAG,"startProcess erro start systemservice",new RuntimeException().fillInStackTrace());
			System.exit(1);
		}

		ProcessConnection app = this.processMap.get(info.processName, appId);
		Log.e(TAG ,"startProcess started: "+"app:　"+app);
		if (app != null) {
			Log.e(TAG , "startProcess reuse app pkg: " + info.packageName+"  app: "+ info.processName+"　dockerId："+docker+"  vpid: "+app.getVpid());
			// if it is stale, reuse it.
			if (app.isStale()) {
				app.clearStale();
				if (!startConnection(app)) {
					Log.e(TAG,"startProcess reuse app failed: ");
					return null;
				}
				Log.e(TAG , "startProcess config app : " + info.packageName);
				app.configure();
				// Leaving the LRU stops allocVpid from reclaiming the vpid of a process that is
				// running again.
				removeFromLru(app);
			}
			return app;
		}


		// otherwise, start a new one.
		if (vpid == -1) {
			vpid = allocVpid();
		}


		// The per-docker config is merged with the config stored under docker 0 and the fixed key;
		// config must be non-null for merge to run.
		AppConfig config = appConfigManager.getAppConfig(docker, info.packageName);
		AppConfig defaultConfig = appConfigManager.getAppConfig(0, "CONFIG_DEFALT");
		// merge two config together

		config.merge(defaultConfig);
		List<ProviderInfo> providers = componentResolver.queryContentProviders(info.processName, appId,
				PackageManager.GET_META_DATA);

		//check if can start process from cache.
		Log.e(TAG,"startProcess startProcessFromCache start: "+ info.processName+"　dockerId："+docker+"　"+app);
		// A pooled process, if one is taken, keeps its own vpid, so a vpid allocated above goes
		// unused.
		app = startProcessFromCache(info, docker, callingUid, pkg, config, providers);
		Log.e(TAG,"startProcess startProcessFromCache: "+ info.processName+"　dockerId："+docker+"　"+app);
		// Only a brand-new record is registered before its start. If that start fails, the record
		// stays registered and startConnection puts it in the LRU.
		if (app == null) {
			app = new ProcessConnection(hostContext, this, info, docker, vpid, callingUid,
					pkg, config, providers);

			registerProcess(app);

			if (!startConnection(app))
				return null;
		}

		app.configure();

		return app;
	}

	/**
	 * The result arrives on the host work looper and only opens the condition, whatever the result
	 * code.
	 */
	private void requestPermissions(String[] dangrousPermissions, final ConditionVariable condition) {
		PermissionsActivity.requestPermissions(hostContext, dangrousPermissions, new ResultReceiver(new Handler(hostContext.getWorkLooper())) {

			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				condition.open();
			}
		});
	}

	/**
	 * Blocks the calling thread until the permission request reports back. This happens only when
	 * the app needs runtime permissions and some are not yet granted. It must not run on the work
	 * looper's thread, because the callback that releases it is posted there.
	 */
	private void ensurePermissions(HostContext context, ProcessConnection connection) {
		if (PermissionHelper.needsRuntimePermissions(context, connection.appInfo)) {
			String[] permissions = componentResolver.getDangrousPermissions(connection.appInfo.packageName);
			if (!PermissionHelper.hasPermissions(context, permissions, connection.isPlugin() )) {
				final ConditionVariable condition = new ConditionVariable();
				requestPermissions(permissions, condition);
				Log.e(TAG, "request permissions locker");
				condition.block();

				Log.e(TAG, "request permissions unlocker");
			}
		}
	}

	/**
	 * if a process that loads a given package is running.
	 */
	public boolean hasRunningProcess(String packageName, int docker) {

		// Only non-stale records in the same docker whose isLoaded reports the package are
		// counted.
		synchronized (lock) {
			for (ProcessConnection connection : this.processesByVpid.values()) {
				if (!connection.isStale() && connection.getDockerId() == docker) {
					if (connection.isLoaded(packageName)) {

						try {
							return !connection.isStale();

						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Removes entries whose pid has no non-stale record or whose record is in another docker. The
	 * entries kept get the virtual uid and the loaded package names. The process name and
	 * importance reason are replaced only when the record has an app process name. The list is
	 * changed in place and returned, and processToken must be a ProcessToken or the cast throws.
	 */
	public List<ActivityManager.RunningAppProcessInfo> filterRunningAppProcesses(IBinder processToken, List<ActivityManager.RunningAppProcessInfo> infos) {
		Log.e(TAG,"getRunningAppProcesses"+" token : "+ processToken);
		ProcessToken token = (ProcessToken) processToken;
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = infos.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo item = iterator.next();
			ProcessConnection processRecord = getProcessByPid(item.pid);
			if (processRecord != null) {
				if (processRecord.getDockerId() == token.getDockerId()) {
					List<String> pkgList = new ArrayList<>(processRecord.loadedNames);
					String processName = processRecord.getAppProcessName();
					if (processName != null) {
						item.importanceReasonCode = 0;
						item.importanceReasonPid = 0;
						item.importanceReasonComponent = null;
						item.processName = processName;
					}
					item.pkgList = pkgList.toArray(new String[0]);
					item.uid = processRecord.getUid();
				}
				else{
					iterator.remove();
				}
			} else {
				iterator.remove();
			}
		}
		return infos;
	}

	/**
	 * Linear scan that skips stale records, so the pid of a dead process maps to null.
	 */
	public ProcessConnection getProcessByPid(int pid) {
		synchronized (lock) {
			for (ProcessConnection connection : this.processesByVpid.values()) {
				if (!connection.isStale()&&connection.pid==pid) {
					return connection;
				}
			}
			return null;
		}


	}

	/**
	 * Collects services from every non-stale record whose uid equals the token's app id, in any
	 * docker.
	 */
	public List<ActivityManager.RunningServiceInfo> getRunningServices(ProcessToken token) {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		synchronized (lock) {
			for (ProcessConnection connection : this.processesByVpid.values()) {
				if (!connection.isStale() && connection.getUid() == token.getAppId()) {
					services.addAll(connection.getRunningServices());
				}
			}
			return services;
		}
	}
}
