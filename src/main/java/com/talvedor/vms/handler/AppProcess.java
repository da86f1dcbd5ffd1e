/*
 * Holds the per-process state of a guest app hosted in this process and drives its startup.
 * createInstance makes the single instance: it wraps the activity thread's Instrumentation and
 * installs hooks. configProcess then binds the instance to an app request by building baseEnv and
 * the path redirector. Activity, service and provider launches go through checkProcess or
 * bootstrap. These run BootstrapTask once to create the Application, install providers, call
 * onCreate and register receivers. Until baseEnv exists, checkProcess asks BaseHook to start the
 * process and requeues the pending message instead of launching.
 */
package com.talvedor.vms.handler;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.talvedor.app.context.AppRequest;
import com.talvedor.app.context.DockerConstants;
import com.talvedor.app.context.HostContext;
import com.talvedor.app.context.ServiceLocator;
import com.talvedor.vms.HookManager;
import com.talvedor.vms.android.app.ActivityManagerHook;
import com.talvedor.vms.android.app.ContextImplHook;
import com.talvedor.vms.android.app.LoadedApkHook;
import com.talvedor.vms.android.app.ServiceHook;
import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.android.CompatibilityInfoHelper;
import com.talvedor.vms.android.ContextInstaller;
import com.talvedor.vms.android.DdmAppName;
import com.talvedor.vms.android.SystemHooks;
import com.talvedor.vms.android.VmRuntime;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.base.PathRedirector;
import com.talvedor.vms.base.PluginContext;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.handler.pm.ReceiverInfo;
import com.talvedor.vms.helper.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class AppProcess {

    // ABIs reported through Build.SUPPORTED_ABIS for each host ABI
    private static final Map<String, String[]> abiMap = new HashMap<String, String[]>(1) {{
        // For example, a primary ABI of armeabi-v7a reports both ARM 32-bit ABIs. x86_64 and
        // mips64 report only their 32-bit ABI, arm64-v8a reports only itself, and an ABI not
        // listed maps to null.
        put("armeabi-v7a", new String[]{"armeabi-v7a", "armeabi"});
        put("armeabi", new String[]{"armeabi"});
        put("x86", new String[]{"x86"});
        put("mips", new String[]{"mips"});
        put("arm64-v8a", new String[]{"arm64-v8a"});
        put("x86_64", new String[]{"x86"});
        put("mips64", new String[]{"mips"});
    }};
    private static final String TAG = "d";
    /**
     * Set once by createInstance; getInstance throws until then.
     */
    private static AppProcess instance;
    /**
     * Filled by BootstrapTask and possibly replaced, after onCreate, by the activity thread's
     * initial application.
     */
    private Application initialApplication;
    HostContext context;
    ServiceManager serviceManager;
    ReceiverDispatcher receiverDispatcher;
    /**
     * Created in configProcess, so getRedirectPath needs configProcess to have run first.
     */
    PathRedirector redirector;
    /**
     * Null until the first bootstrap call creates it under this object's lock.
     */
    FutureTask<Application> bootstrapTask;
    Instrumentation instrumentation;
    /**
     * Null until configProcess handles a package not yet configured. checkProcess treats null as
     * "process not configured yet".
     */
    private PluginContext baseEnv;

    /**
     * The dispatcher and service manager come first. The current Instrumentation is then wrapped
     * and set back into the activity thread, so later launches pass through the wrapper. Hooks are
     * installed last.
     */
    private AppProcess(HostContext context) {
        this.context = context;
        this.receiverDispatcher = new ReceiverDispatcher(context, this);
        this.serviceManager = new ServiceManager(context, this, getMainHandler());
        instrumentation = new InstrumentationWrapper(ActivityThreadHelper.getInstrumentation(), this);
        ActivityThreadHelper.setInstrumentation(instrumentation);
        installHooks();
    }

    /**
     * Throws IllegalStateException until createInstance has run.
     */
    public static AppProcess getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "appProcess is not init");
        }
        return instance;
    }

    private static Handler getMainHandler() {
        return ActivityThreadHelper.getHandler();
    }


    /**
     * Reads baseEnv, so it must run after configProcess has created it. Any Throwable is only
     * printed, and the steps after the failing one are skipped.
     */
    void initSystemHooks() {
        try {
            CacheFixer.fixRendererCache(baseEnv);
            CompatibilityInfoHelper.applyCompatibility(baseEnv.getBaseContext());
            ContextInstaller.install(baseEnv);
            ActivityThreadHelper.updateBindData(context.getAppProcessName(), baseEnv.getClassLoaderHolder(),
                    baseEnv.getApplicationInfo(),
                    baseEnv.getProviders());
            DdmAppName.setProcessName(context.getAppProcessName());
            VmRuntime.setTargetSdk(baseEnv.getApplicationInfo().targetSdkVersion);

            SystemHooks.apply();
            // Build.SUPPORTED_ABIS is overwritten by reflection with the abiMap entry for the
            // host's primary ABI.
            RefField.of(Build.class, "SUPPORTED_ABIS").setValue(abiMap.get(HostContext.getPrimaryAbi()));
            ActivityThreadHelper.wrapProviderInterfaces();
            Log.e(TAG, "startConfig  finish");

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public Application getApplication() {
        return initialApplication;
    }

    public synchronized PluginContext getBaseEnv() {
        return baseEnv;
    }

    public Instrumentation getInstrumentation() {
        return instrumentation;
    }

    /**
     * Carries the service manager's running services under DockerConstants.KEY_SERVICE.
     */
    public Bundle getLaunchBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(DockerConstants.KEY_SERVICE, serviceManager.getRunningServices());
        return bundle;
    }


    public ServiceManager getServiceManager() {
        return serviceManager;
    }


    /**
     * FutureTask.isDone is also true when the task ended with an exception, so this reports
     * "finished", not "succeeded".
     */
    public boolean isBootstrapped() {
        return bootstrapTask != null && bootstrapTask.isDone();
    }

    public void prepareActivity(Activity activity) {
        ContextFixer.fixContext(activity);
        ContextFixer.fixActivity(activity);
    }

    /**
     * Also called from onActivityCreated and at the end of BootstrapTask, so HookInstaller.install
     * runs more than once per process.
     */
    public void installHooks() {
        HookInstaller.install(this);
    }

    // Deletes the tinker patch directory of com.tencent.mm if present
    private static void removeTinkerDir(Application initialApplication) {
        if (initialApplication == null) {
            return;
        }
        try {
            ApplicationInfo applicationInfo = initialApplication.getApplicationInfo();
            // The package match ignores case. Any failure is only printed, so the bootstrap
            // carries on.
            if (applicationInfo.packageName.equalsIgnoreCase("com.tencent.mm")) {
                File file = new File(applicationInfo.dataDir, "tinker");
                if (file.exists()) {
                    FileUtils.deleteRecursively(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getRedirectPath(String path) {
        return redirector.redirectPath(path);
    }

    /**
     * Returns null when checkProcess defers the launch or when any creation step throws; the
     * exception is dropped. The class comes from the guest class loader, and the service is
     * attached to a package context that includes code. It is attached before onCreate, so its
     * context is ready inside onCreate.
     */
    public Service startService(IBinder token, ServiceInfo serviceInfo, int userId) {
        if (!checkProcess(null, serviceInfo, userId)) {
            return null;
        }
        try {
            Class serviceClass = baseEnv.getClassLoader().loadClass(serviceInfo.name);
            Service service = (Service) serviceClass.newInstance();
            Context baseContext = context.createPackageContext(serviceInfo.packageName, Context.CONTEXT_INCLUDE_CODE |
                    Context.CONTEXT_IGNORE_SECURITY);
            ContextImplHook.setOuterContext(baseContext, service);
            ServiceHook.attachService(service, baseContext, serviceInfo.name, token, getApplication());
            ContextFixer.fixContext(service);
            service.onCreate();
            return service;
        } catch (Exception e) {
            // service could not be created
        }
        return null;
    }

    /**
     * Does not launch the activity itself. It prepares the launch and returns true so it may
     * proceed, or returns false when checkProcess defers it. BaseHook is told about the launch
     * with the task id and the app uid.
     */
    public boolean startActivity(Message message, IntentPacket packet, IBinder token) {
        Intent intent = packet.intent;

        ActivityInfo info = packet.resolveInfo.activityInfo;
        if (!checkProcess(message, info, packet.userId)) {
            return false;
        }
        // Lets extras that hold the guest app's own Parcelable classes be unmarshalled.
        intent.setExtrasClassLoader(baseEnv.getClassLoader());
        int taskId = ActivityManagerHook.getTaskId(token);

        ActivityManagerHook.setRequestedOrientation(info, token);

        BaseHook.onActivityLaunched(packet.binder, token, taskId, context.getAppUid());

        return true;
    }

    public void onActivityCreated(Activity activity) {
        installHooks();
    }

    /**
     * Returns false when the process is not configured and true once bootstrap has finished.
     * bootstrap blocks until the Application exists.
     */
    public boolean checkProcess(Message msg, ComponentInfo info, int userId) {
        if (baseEnv == null) {
            // process not configured yet: request it and replay the message
            BaseHook.startProcess(context.getVpid(),
                    info.packageName, info.processName, userId);

            if (msg != null) {
                // A copy is queued because the Looper recycles the original message after
                // dispatch. It goes to the front so it runs before other queued work.
                getMainHandler().sendMessageAtFrontOfQueue(Message.obtain(msg));
            }

            return false;
        } else {
            bootstrap(info.packageName, info.processName);
            return true;
        }

    }

    /**
     * Synchronized on the class, so only one instance is ever built. Later calls return that
     * instance and ignore their argument. LoadedApkHook.init runs before construction and
     * SystemHooks.apply after it.
     */
    public synchronized static AppProcess createInstance(HostContext client) {
        if (instance == null) {
            LoadedApkHook.init();
            instance = new AppProcess(client);
            SystemHooks.apply();
        }
        return instance;
    }

    public IInterface wrapReceiver(IInterface receiver) {
        return receiverDispatcher.wrapReceiver(receiver);
    }


    public Application bootstrap(String packageName, String processName) {
        // The task runs at most once per process, always on the main thread: it is posted from
        // other threads, run directly on the main one (also when another thread posted it). Every
        // call then waits on the same result, outside the lock, so the main thread is never kept
        // from the task by a waiting caller.
        synchronized (this) {
            if (bootstrapTask == null) {
                Log.e(TAG, " bootstrap " + processName + "   " + context.getAppPackage() + "   " + context.getVpid() + "\u3000id: " + Process.myPid());
                bootstrapTask = new FutureTask<Application>(new BootstrapTask(packageName, processName));
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    getMainHandler().post(bootstrapTask);
                }
            }
        }
        // When the task has already run, this second run does nothing, because a FutureTask runs
        // its callable at most once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bootstrapTask.run();
        }
        try {
            return bootstrapTask.get();
        } catch (Exception e) {
            // A failure in the task reaches here as an ExecutionException and is rethrown wrapped
            // in IllegalStateException; an interrupted wait ends the same way.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null request is ignored. The system context is always updated, but the rest runs only when
     * the package is not yet configured, so a repeat call for the same package changes nothing
     * else. context.bootstrap runs before PluginContext is built, and the redirector is set up
     * before initSystemHooks.
     */
    public synchronized void configProcess(AppRequest appRequest) {
        if (appRequest == null) {
            return;
        }
        ServiceLocator.setSystemContext(appRequest.getSystemContext());
        Log.i(TAG,
                "config process  " + context.getVpid() + "\u3000\u3000\u3000" + Process.myPid()
                        + "  " + appRequest.getAppProcessName() + "  " +
                        appRequest.getAppPackage());
        if (!context.isConfigured(appRequest.getAppPackage())) {
            context.bootstrap(appRequest);
            baseEnv = new PluginContext(context);
            redirector = new PathRedirector(context);
            redirector.setup();
            initSystemHooks();
            // Applied after initSystemHooks, so Build fields in the request's config bundle are
            // set last.
            RefType.setFieldsFromBundle(Build.class, null, appRequest.getConfig().getConfigBundle());
        }
    }


    /**
     * Bootstraps first so the app's providers are installed before the lookup. Only the first of
     * several ';'-separated authorities is used, so "a.b;a.c" gives "a.b". An authority such as
     * ";" splits into no parts, and then the whole string is used.
     */
    public IBinder getProviderBinder(ProviderInfo providerInfo) {
        bootstrap(providerInfo.packageName, providerInfo.processName);
        String[] authorities = providerInfo.authority.split(";");
        String authority = authorities.length == 0 ? providerInfo.authority : authorities[0];
        IInterface provider = context.getProvider(authority, 10);
        return provider != null ? provider.asBinder() : null;
    }

    class BootstrapTask implements Callable<Application> {

        String packageName;
        String processName;

        public BootstrapTask(String packageName, String processName) {
            this.packageName = packageName;
            // A null process name falls back to the package name.
            this.processName = processName == null ? packageName : processName;

        }

        /**
         * Runs on the main thread. It makes the Application, installs providers, calls onCreate
         * through the wrapped Instrumentation, then registers receivers and notifies BaseHook. Any
         * exception is logged and rethrown, so the FutureTask records it and bootstrap callers
         * fail.
         */
        @Override
        public Application call() throws Exception {
            // Clears any incoming binder caller identity on this thread, so the work below runs
            // under this process's own identity.
            Binder.clearCallingIdentity();
            HookManager.getInstance().setupEnvironment();
            try {

                long time = System.currentTimeMillis();

                ActivityThreadHelper.clearInitialApplication();

                Log.e("debug", "start makeApplication ----: " +
                        baseEnv.getApplicationInfo().nativeLibraryDir);

                Log.e("debug", "start makeApplication: " + context.getAppPackage() +
                        " process:\u3000" + context.getAppProcessName() + "  " + context.getVpid());
                initialApplication = LoadedApkHook.makeApplication(baseEnv.getClassLoaderHolder());
                if (initialApplication == null) {
                    // A null Application becomes an exception, so bootstrap callers fail rather
                    // than receive null.
                    throw new RuntimeException("makeApplication failed");
                } else {
                    ContextFixer.fixContext(initialApplication.getBaseContext());
                }
                removeTinkerDir(initialApplication);
                context.onApplicationAttach(initialApplication,
                        context.getAppProcessName(),
                        context.getUserId(),
                        context.getConfig()
                );
                // Providers are installed before onCreate, following the platform's own order, so
                // the app's onCreate can already reach them.
                ActivityThreadHelper.installProviders(initialApplication);
                ActivityThreadHelper.setPackageName(context.getPackageName(), baseEnv.getApplicationInfo());
                getInstrumentation().callApplicationOnCreate(initialApplication);

                // Keeps the activity thread's initial application when it differs, so baseEnv and
                // later callers see the same object.
                initialApplication = ActivityThreadHelper.getInitialApplicationOrDefault(initialApplication);
                baseEnv.setApplication(initialApplication);
                context.onApplicationStart(initialApplication,
                        context.getAppProcessName(),
                        context.getUserId(),
                        context.getConfig()
                );


                List<ReceiverInfo> infoList = BaseHook.getReceivers(context.getAppPackage(),
                        context.getAppProcessName()
                        ,
                        context.getUserId()

                );

                // Registers the receivers BaseHook lists for this package, process and user,
                // against the started Application.
                receiverDispatcher.registerReceivers(initialApplication, infoList);

                Log.e("debug", "end makeApplication: "
                        + (System.currentTimeMillis() - time) + "\u3000mInitialApplication\uff1a\u3000" +
                        initialApplication.getBaseContext() +
                        "\u3000\u3000" + ActivityThreadHelper.getInitialApplication());
                BaseHook.onApplicationStarted(context.getAppUid(),
                        context.getAppPackage());
                installHooks();
                return initialApplication;
            } catch (Exception e) {
                e.printStackTrace();

                Log.e(
                        TAG,
                        "MakeApplication failed " + context.getVpid() + "\u3000" + Process.myPid() + "   " + context.getAppPackage() + "  " + context.getVpid(),
                        e);
                throw e;
            } finally {
                // Logs in every case, with the Application field as it stands (null if making it
                // failed).
                Log.w(TAG,
                        "MakeApplication" + context.getVpid() + "\u3000" + Process.myPid() + "   " + context.getAppPackage() + "  "
                                + context.getVpid() + " application: " + initialApplication);
            }
        }
    }
}
