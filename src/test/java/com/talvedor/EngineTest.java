/*
 * Robolectric tests for the engine that installs guest APKs and runs them inside this app. They
 * install, launch, kill and uninstall the tiny APK through DockerApi, then check the package
 * state, the files under HostContext, the started intents and the hooked system calls. Each test
 * runs on a fresh application whose EngineTestApp start brings the engine up, and setUp only picks
 * up the APK. launch() is the shared path: install, wait for the stub process pool, launch as user
 * 0 and take the started intent. Some tests restart the engine by calling attachBaseContext and
 * CoreProvider.onCreate again, which reads the stored state back.
 */
package com.talvedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.talvedor.app.component.CoreProvider;
import com.talvedor.app.component.JobWorkService;
import com.talvedor.app.component.NormalActivity;
import com.talvedor.app.component.ShortcutProxy;
import com.talvedor.app.context.AppActivityManager;
import com.talvedor.app.context.AppRequest;
import com.talvedor.app.context.HostContext;
import com.talvedor.app.context.PackageManagerHost;
import com.talvedor.app.context.ServiceLocator;
import com.talvedor.vms.android.ActivityThreadHelper;
import com.talvedor.vms.base.BaseHook;
import com.talvedor.vms.base.BinderHook;
import com.talvedor.vms.base.HookBuilder;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.base.InvocationContext;
import com.talvedor.vms.base.LifecycleEvent;
import com.talvedor.vms.base.MethodProxy;
import com.talvedor.vms.handler.AppProcess;
import com.talvedor.vms.handler.AppService.JobStore;
import com.talvedor.vms.handler.AppService.PendingJobRecord;
import com.talvedor.vms.handler.PackageManagerHooks;
import com.talvedor.vms.handler.SyncHooks;
import com.talvedor.vms.handler.activity.ProcessManager;
import com.talvedor.vms.handler.activity.ProcessToken;
import com.talvedor.vms.helper.ApkAbiUtils;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.docker.DockerTestUtil;

import notification.NotificationHook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * The engine's jobs as the app starts it (App), on a tiny APK made for the purpose
 * (test resource tiny.apk: package org.example.tinyguest, label "Tiny Guest", one launcher
 * activity MainActivity, v1-signed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EngineTestApp.class, shadows = ShadowApkCertificates.class)
public class EngineTest {

    /**
     * Package name of the test APK. Every test installs or looks up this one guest.
     */
    static final String GUEST = DockerTestUtil.TINY_GUEST;

    Application app;
    File apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // tinyApk gives the APK as a file, whose path the install calls take.
        apk = DockerTestUtil.tinyApk();
    }

    @Test
    public void installedAppIsListedWithItsInfoAndLabel() {
        // installPackage returns the virtual user the package was installed for; a first install
        // gives user 0.
        assertEquals(0, DockerApi.installPackage(GUEST, apk.getPath()));

        assertTrue(DockerApi.isAppInstalled(GUEST));
        ApplicationInfo info = DockerApi.getApplicationInfo(GUEST);
        assertEquals("Tiny Guest", String.valueOf(info.nonLocalizedLabel));
        List<ApplicationInfo> apps = DockerApi.getInstallDockerApps();
        assertEquals(1, apps.size());
        assertEquals(GUEST, apps.get(0).packageName);
        // The list has one entry per user install, as the second-install test shows; this first
        // entry carries 0 in its uid field.
        assertEquals(0, apps.get(0).uid);
        assertTrue(DockerApi.isLaunchApp(GUEST));
    }

    @Test
    public void installOfAMissingFileIsRefused() {
        try {
            // A path with no file behind it throws IllegalArgumentException rather than returning
            // an error code.
            DockerApi.installPackage(GUEST, new File(app.getCacheDir(), "none.apk").getPath());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The refused install leaves no package behind.
        assertFalse(DockerApi.isAppInstalled(GUEST));
    }

    @Test
    public void installIsFoundAgainAfterThePackageManagerRestarts() {
        DockerApi.installPackage(GUEST, apk.getPath());
        // package.ini is written at install time, and it is the file the restarted engine reads
        // the package back from.
        assertTrue(HostContext.getPackageIni(GUEST).isFile());

        // The core process starts again (the app's start, then the core's provider): a new engine
        // reads the packages back from package.ini.
        new EngineTestApp().attachBaseContext(app.getBaseContext());
        new CoreProvider().onCreate();

        assertTrue(DockerApi.isAppInstalled(GUEST));
        assertEquals("Tiny Guest", String.valueOf(DockerApi.getApplicationInfo(GUEST).nonLocalizedLabel));
        // The restored info must point at HostContext's base APK for the package, just as the
        // original install left it.
        assertEquals(HostContext.getBaseApk(GUEST).getPath(), DockerApi.getApplicationInfo(GUEST).sourceDir);
    }

    @Test
    public void launchStartsTheStubActivityWithTheAppsLauncherActivity() {
        Intent started = launch();

        // The guest runs in one of NormalActivity's nested stub classes, whose names begin with
        // $P. The intent's text is used as the failure message.
        assertTrue(started.toString(), started.getComponent().getClassName().startsWith(NormalActivity.class.getName() + "$P"));
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());
        // The real target travels inside the stub intent, and IntentPacket unwraps it.
        IntentPacket packet = IntentPacket.fromIntent(started);
        assertEquals(GUEST + ".MainActivity", packet.intent.getComponent().getClassName());
    }

    @Test
    public void killEndsTheAppsProcess() {
        launch();
        // The pid is read by reflection from the guest's process record.
        int pid = ReflectionHelpers.getField(processOf(GUEST), "pid");

        DockerApi.killDockerApp(GUEST, 0);

        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    @Test
    public void uninstallRemovesTheAppAndItsFiles() {
        DockerApi.installPackage(GUEST, apk.getPath());
        // Both paths are taken while the package is still installed, so they can be checked after
        // it is gone.
        File data = HostContext.getUserAppFile(GUEST, 0);
        File appDir = HostContext.getPackageDir(GUEST);

        assertTrue(DockerApi.uninstallPackageAsUser(GUEST, 0));

        assertFalse(DockerApi.isAppInstalled(GUEST));
        assertFalse(appDir.exists());
        assertFalse(data.exists());
        assertTrue(DockerApi.getInstallDockerApps().isEmpty());
    }

    @Test
    public void uninstallOfAnUnknownPackageDoesNothing() {
        DockerApi.installPackage(GUEST, apk.getPath());

        // An unknown package answers false, and the installed package must stay untouched.
        assertFalse(DockerApi.uninstallPackageAsUser("org.example.none", 0));

        assertTrue(DockerApi.isAppInstalled(GUEST));
    }

    @Test
    public void aSecondInstallAddsAVirtualUserThatCanBeRemoved() {
        DockerApi.installPackage(GUEST, apk.getPath());

        // Installing a package that is already installed adds a new virtual user, numbered 1 after
        // 0, instead of replacing the package.
        int user = DockerApi.installPackage(GUEST, apk.getPath());

        assertEquals(1, user);
        PackageManagerHost pm = ServiceLocator.getPackageManagerHost();
        assertTrue(pm.userExists(user));
        // There are now two entries, one per user the package is installed for.
        assertEquals(2, DockerApi.getInstallDockerApps().size());
        File home = HostContext.getUserHome(user);

        // removeUser returns at once, while the user record and its home directory go later, so
        // the test polls for them.
        assertTrue(ProcessManager.getInstance().getPackageManager().removeUser(user));

        assertTrue(TestUtil.await(() -> !pm.userExists(user) && !home.exists()));
        assertEquals(1, DockerApi.getInstallDockerApps().size());
    }

    @Test
    public void launcherShortcutStartsTheApp() {
        DockerApi.installPackage(GUEST, apk.getPath());
        // Like launch(), the shortcut start needs the stub processes to be ready first.
        awaitStubPool();

        // createShortcut pins a launcher shortcut for user 0 of the guest and reports whether it
        // succeeded.
        assertTrue(new ShortCutHelp(HostContext.getInstance(), null, null, GUEST, 0).createShortcut(null, null));

        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Tiny Guest", pinned.get(0).getShortLabel().toString());
        Intent shortcut = pinned.get(0).getIntent();
        // The pinned intent targets this app's ShortcutProxy, which the host package manager can
        // resolve.
        ResolveInfo proxy = app.getPackageManager().resolveActivity(shortcut, 0);
        assertEquals(ShortcutProxy.class.getName(), proxy.activityInfo.name);

        // Creating the proxy with that intent must start the guest's launcher activity in a stub.
        Robolectric.buildActivity(ShortcutProxy.class, shortcut).create();

        Intent started = TestUtil.nextStarted();
        assertEquals(GUEST + ".MainActivity", IntentPacket.fromIntent(started).intent.getComponent().getClassName());
    }

    @Test
    public void scheduledJobIsRewrittenToTheJobServiceAndStored() {
        launch();
        // The guest's process token is what identifies it to the job manager.
        ProcessToken token = (ProcessToken) processOf(GUEST).processToken;
        // Job 7 targets a guest service. The override deadline gives the job a constraint, which
        // JobInfo.Builder needs before build() will succeed.
        JobInfo job = new JobInfo.Builder(7, new ComponentName(GUEST, GUEST + ".SyncJob"))
                .setOverrideDeadline(60000).build();

        ServiceLocator.getJobSyncManager().schedule(token, job);

        // The system holds the job under this app's JobWorkService, while the engine still hands
        // back the guest's own component for id 7.
        List<JobInfo> pending = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, pending.size());
        assertEquals(new ComponentName(app, JobWorkService.class), pending.get(0).getService());
        assertEquals(GUEST + ".SyncJob", ServiceLocator.getJobSyncManager().getPendingJob(token, 7).getService().getClassName());
        // stored (off the main thread) in job-list.cfg, from where the core reads it on its next start
        PendingJobRecord[] stored = new PendingJobRecord[1];
        // The test polls because the save runs off the main thread. The one-element array carries
        // the found record out of the lambda.
        assertTrue(TestUtil.await(() -> {
            JobStore store = HostContext.getInstance().readConfig(HostContext.getJobListFile(), JobStore.TYPE_JOB, JobStore.class);
            return store != null && (stored[0] = store.getJob(token.getAppId(), 7)) != null;
        }));
        assertEquals(GUEST + ".SyncJob", stored[0].getComponent().getClassName());
    }

    @Test
    public void startIntoAnOpenTaskOfAnAppThatCannotStartFailsAndLeavesTheTask() throws Exception {
        // an open task (system task 0) of an app that is not installed, so no process starts for it
        ActivityInfo info = new ActivityInfo();
        info.packageName = GUEST;
        info.name = GUEST + ".MainActivity";
        info.applicationInfo = new ApplicationInfo();
        Intent intent = new Intent().setClassName(GUEST, info.name);
        assertFalse(DockerApi.isAppInstalled(GUEST));
        // ActivityRecord is not public, so the record and the task stack are both reached by
        // reflection.
        Class<?> recordClass = Class.forName("com.talvedor.vms.handler.activity.ActivityRecord");
        Object first = ReflectionHelpers.callConstructor(recordClass, from(Intent.class, intent), from(ActivityInfo.class, info), from(IBinder.class, null));
        AppActivityManager am = ReflectionHelpers.getField(ProcessManager.getInstance(), "activityHelper");
        // The record is attached as the only activity of an open task.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(am, "taskStack"), "attachTask",
                from(recordClass, first), from(int.class, 0), from(int.class, 0), from(IBinder.class, new Binder()));
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(new ActivityManager.RecentTaskInfo());
        // ActivityManager reports one app task, so the engine finds the task still open.
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));

        // A start that cannot bring up the guest's process answers -1.
        assertEquals(-1, am.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), info, null, null, null, 0, 0, Process.myUid()));

        // The task keeps only its first record: the failed start added nothing to it.
        assertEquals(1, ReflectionHelpers.<List<?>>getField(ReflectionHelpers.getField(first, "task"), "activities").size());
    }

    @Test
    public void hostAppThatMovedIsReinstalledFromItsNewPathOnRestart() throws Exception {
        // installed from the device's copy of the app, which the engine uses where it lies
        String hostApk = DockerTestUtil.installTinyGuest().publicSourceDir;
        // As the two install calls here show, a true fourth argument installs from the device's
        // copy, and the fifth marks an upgrade.
        ServiceLocator.getPackageManagerHost().installPackage(GUEST, 0, hostApk, true, false);
        // the host updates the app, which now lies elsewhere
        File moved = new File(app.getCacheDir(), "moved.apk");
        Files.copy(apk.toPath(), moved.toPath());
        PackageInfo host = app.getPackageManager().getPackageInfo(GUEST, 0);
        // Both source paths are moved, then the shadow package manager takes the changed info as
        // the installed app.
        host.applicationInfo.sourceDir = host.applicationInfo.publicSourceDir = moved.getPath();
        shadowOf(app.getPackageManager()).installPackage(host);

        // The restarted engine must notice the new path and reinstall from it.
        new EngineTestApp().attachBaseContext(app.getBaseContext());
        new CoreProvider().onCreate();

        assertEquals(moved.getPath(), DockerApi.getApplicationInfo(GUEST).sourceDir);
    }

    @Test
    public void failedUpgradeKeepsTheInstalledApp() {
        DockerApi.installPackage(GUEST, apk.getPath());

        try {
            // an upgrade from the device's copy of the app, which the device doesn't have
            ProcessManager.getInstance().getPackageManager().installPackage(GUEST, 0, apk.getPath(), true, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // The refused upgrade leaves the earlier install in place.
        assertTrue(DockerApi.isAppInstalled(GUEST));
    }

    @Test
    public void appLeftWithNoUserCanBeUninstalled() {
        DockerApi.installPackage(GUEST, apk.getPath());
        int user = DockerApi.installPackage(GUEST, apk.getPath());
        // User 0's install is removed first, so only the second user keeps the package.
        assertTrue(DockerApi.uninstallPackageAsUser(GUEST, 0));
        PackageManagerHost pm = ServiceLocator.getPackageManagerHost();
        // Removing that user leaves the package with no user at all.
        assertTrue(ProcessManager.getInstance().getPackageManager().removeUser(user));
        assertTrue(TestUtil.await(() -> !pm.userExists(user)));

        // Uninstalling for the removed user still succeeds and drops the package.
        assertTrue(DockerApi.uninstallPackageAsUser(GUEST, user));

        assertFalse(DockerApi.isAppInstalled(GUEST));
    }

    @Test
    public void notifyChangeOfTwoHostUrisReachesTheSystemOnceWithBoth() throws Throwable {
        SystemCalls system = new SystemCalls();
        // InvocationContext pairs the reflected method with a receiver. Here the receiver is
        // SystemCalls, so it captures whatever the hook passes on.
        InvocationContext call = new InvocationContext(SystemCalls.class.getMethod("notifyChange", Uri[].class,
                IContentObserver.class, boolean.class, int.class, int.class, int.class, String.class), system);
        Uri[] uris = {Uri.parse("content://settings/system"), Uri.parse("content://media/external")};
        call.setArg(0, uris);
        call.setArg(2, false);
        call.setArg(3, 0);
        call.setArg(4, 0);

        SyncHooks.notifyChange(call);

        // There must be one call carrying both URIs: the hook must not split the array into one
        // call per URI.
        assertEquals(1, system.notified.size());
        assertArrayEquals(uris, system.notified.get(0));
    }

    @Test
    public void deletingTheAppsCacheFilesKeepsItsOtherData() throws Throwable {
        launch();
        HostContext.getInstance().bootstrap(processOf(GUEST));
        String dataDir = DockerApi.getApplicationInfo(GUEST).dataDir;
        File cached = new File(dataDir, "cache/c");
        File kept = new File(dataDir, "databases/d");
        cached.getParentFile().mkdirs();
        kept.getParentFile().mkdirs();
        assertTrue(cached.createNewFile() && kept.createNewFile());
        InvocationContext call = new InvocationContext(SystemCalls.class.getMethod("deleteApplicationCacheFiles",
                String.class, IPackageDataObserver.class), new SystemCalls());
        call.setArg(0, GUEST);

        // The hook itself answers 0. The SystemCalls method is empty, so the removed file shows
        // that the hook did the deleting.
        assertEquals(0, PackageManagerHooks.deleteApplicationCacheFilesHook(call));

        assertFalse(cached.exists());
        // Only the cache folder is cleared; the databases folder stays.
        assertTrue(kept.exists());
    }

    @Test
    public void bootstrapOnTheMainThreadEndsWhileAnotherThreadWaitsForIt() throws Exception {
        // A guest host without its start (which hooks the whole process), whose start task another
        // thread has posted to the main thread.
        AppProcess host = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getStaticField(Class.forName("sun.misc.Unsafe"), "theUnsafe"),
                "allocateInstance", ReflectionHelpers.ClassParameter.from(Class.class, AppProcess.class));
        FutureTask<Application> start = new FutureTask<>(() -> app);
        ReflectionHelpers.setField(host, "bootstrapTask", start);
        // The task sits in the main looper's queue and does not run, since the test itself holds
        // the main thread.
        new Handler(Looper.getMainLooper()).post(start);
        Thread waiting = new Thread(() -> host.bootstrap(GUEST, null));
        waiting.start();
        // Waits until the other thread blocks on the task before the main thread calls bootstrap
        // too.
        while (waiting.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        // Cancelling ends a deadlock of the two calls, which then fail.
        new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            // The main-thread call must return within these three seconds. After the cancel both
            // calls fail, and so does the assertion.
            start.cancel(false);
        }).start();

        // On the main thread, bootstrap must run the queued task itself rather than wait on it,
        // and return the task's application.
        assertSame(app, host.bootstrap(GUEST, null));
    }

    /**
     * The system side of a hooked call: records what reaches it.
     */
    public static class SystemCalls {
        /**
         * Each notifyChange call adds its array, so the list size is the number of calls that got
         * through.
         */
        final List<Uri[]> notified = new ArrayList<>();

        public void notifyChange(Uri[] uris, IContentObserver observer, boolean self, int flags, int user, int sdk, String pkg) {
            notified.add(uris);
        }

        public void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
        }
    }

    @Test
    public void engineStartsWithoutExternalStorage() {
        // A context whose external cache directory is null, as getExternalCacheDir returns when
        // shared storage is unavailable.
        new EngineTestApp().attachBaseContext(new ContextWrapper(app.getBaseContext()) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        });

        new CoreProvider().onCreate();

        // The engine started on that context must still install and list the guest.
        assertEquals(0, DockerApi.installPackage(GUEST, apk.getPath()));
        assertTrue(DockerApi.isAppInstalled(GUEST));
    }

    @Test
    public void readingAConfigOrTheApksAbisLeavesNoFileOpen() throws Exception {
        HostContext host = HostContext.getInstance();
        File jobs = HostContext.getJobListFile();
        // Saving first gives readConfig a file to read.
        host.saveConfig(jobs, JobStore.TYPE_JOB, JobStore.getInstance(host));

        assertNotNull(host.readConfig(jobs, JobStore.TYPE_JOB, JobStore.class));
        ApkAbiUtils.readApkAbis(apk.getPath());

        // Both the config file and the APK must be closed once they have been read.
        assertFalse(isOpen(jobs));
        assertFalse(isOpen(apk));
    }

    @Test
    public void hookBuilderCopyKeepsTheDefaultHookAndCallbacks() {
        // The builder's fallback for method names that have no hook of their own.
        BaseHook fallback = new BaseHook("fallback");
        boolean[] attached = new boolean[1];
        HookBuilder<HookBuilder> builder = new HookBuilder<HookBuilder>()
                .setDefaultHook(fallback)
                .addCallback((sender, event) -> attached[0] = event == LifecycleEvent.ATTACH);

        // The copy constructor must carry over both the default hook and the callbacks.
        HookBuilder<HookBuilder> copy = new HookBuilder<HookBuilder>(builder);
        copy.notifyCallbacks(copy, LifecycleEvent.ATTACH);

        // count has no hook of its own, so the lookup falls back to the default.
        assertSame(fallback, copy.findHook("count"));
        assertTrue(attached[0]);
    }

    @Test
    public void hookedCallPassesOnTheRealMethodsException() throws Throwable {
        launch();
        HostContext.getInstance().bootstrap(processOf(GUEST));
        Binder binder = new Binder();
        // The real object throws, and asBinder returns a fixed Binder for the hook to wrap.
        BinderHook hook = new BinderHook(new Counter() {
            @Override
            public int count() {
                throw new SecurityException("not allowed");
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }, "engine.test.counter");
        // The proxy for count simply calls the real method through the invocation context.
        hook.addHooks(new MethodProxy("count") {
            @Override
            public Object invokeOriginal(InvocationContext ic) throws Throwable {
                return ic.callOriginal();
            }
        });
        hook.onAttach(HostContext.getInstance());

        try {
            ((Counter) hook.getProxy()).count();
            fail();
        } catch (SecurityException expected) {
            // The caller must see the original SecurityException with its message, not a
            // reflection wrapper such as InvocationTargetException.
            assertEquals("not allowed", expected.getMessage());
        }
    }

    @Test
    public void activeNotificationsAreTheUsersOwnWithTheirTags() throws Throwable {
        DockerApi.installPackage(GUEST, apk.getPath());
        // The second install creates user 1, and the launch as user 1 makes the guest process that
        // is bootstrapped next.
        assertEquals(1, DockerApi.installPackage(GUEST, apk.getPath()));
        awaitStubPool();
        assertTrue(DockerApi.launchApp(GUEST, 1));
        HostContext.getInstance().bootstrap(processOf(GUEST));
        ActiveNotifications service = new ActiveNotifications();
        // The tags hold the package, a user number, 5 and an original tag, separated by @ signs.
        // Only the first names user 1, where the guest was launched.
        service.list.add(notification(GUEST + "@1@5@"));
        service.list.add(notification(GUEST + "@10@5@other"));

        InvocationContext ic = new InvocationContext(ActiveNotifications.class.getMethod("getAppActiveNotifications"), service);
        List<StatusBarNotification> active = (List<StatusBarNotification>) NotificationHook.getAppActiveNotifications(ic);

        assertEquals(1, active.size());
        // The hook strips the prefix, leaving the original empty tag, and reports the guest as the
        // package.
        assertEquals("", active.get(0).getTag());
        assertEquals(GUEST, active.get(0).getPackageName());
    }

    @Test
    public void providerRecordsAfterOneWithoutAHolderAreWrapped() throws Exception {
        // The activity thread's provider map is read by reflection, and the finally block removes
        // the added entries so later tests see it unchanged.
        Map<Object, Object> providers = ReflectionHelpers.getField(ActivityThreadHelper.getActivityThread(), "mProviderMap");
        ProviderInfo info = new ProviderInfo();
        info.authority = GUEST + ".data";
        Object holder = ReflectionHelpers.callConstructor(Class.forName("android.app.ContentProviderHolder"),
                ReflectionHelpers.ClassParameter.from(ProviderInfo.class, info));
        // A real IContentProvider to place in the second record.
        Object provider = ReflectionHelpers.callInstanceMethod(new CoreProvider(), "getIContentProvider");
        // ArrayMap keeps its entries by key hash: the record without a holder comes first.
        providers.put(1, providerRecord(null, null));
        providers.put(2, providerRecord(provider, holder));
        try {
            // The record with no provider and no holder must not stop the wrapping of the records
            // after it.
            ActivityThreadHelper.wrapProviderInterfaces();

            // A dynamic proxy in the record's provider field shows that the record was wrapped.
            assertTrue(Proxy.isProxyClass(ActivityThreadHelper.ProviderClientRecord.mProvider.getFrom(providers.get(2)).getClass()));
        } finally {
            providers.remove(1);
            providers.remove(2);
        }
    }

    @Test
    public void intentWithoutAnActionIsLeftUnwrapped() {
        Intent intent = new Intent().setPackage(GUEST);

        // With no action there is nothing to wrap, so the same intent comes back unchanged.
        assertSame(intent, IntentPacket.wrapIntentAction(intent));
        assertNull(intent.getAction());
    }

    /**
     * A binder interface for the hook test; count is its only call, and the one that is hooked.
     */
    public interface Counter extends IInterface {
        int count();
    }

    /**
     * The system side for the notification hook. It returns whatever the test put in list.
     */
    public static class ActiveNotifications {
        final List<StatusBarNotification> list = new ArrayList<>();

        public List<StatusBarNotification> getAppActiveNotifications() {
            return list;
        }
    }

    static StatusBarNotification notification(String tag) {
        // Every notification is posted under this app's package with id 5; only the tag differs.
        return new StatusBarNotification(RuntimeEnvironment.getApplication().getPackageName(), null, 5, tag, 0, 0,
                new Notification(), Process.myUserHandle(), null, 0);
    }

    static Object providerRecord(Object provider, Object holder) throws Exception {
        // Builds a ProviderClientRecord by reflection for the guest's authority, with the given
        // provider and holder and no local ContentProvider.
        return ReflectionHelpers.callConstructor(ActivityThreadHelper.ProviderClientRecord.PROTO,
                ReflectionHelpers.ClassParameter.from(String[].class, new String[]{GUEST + ".data"}),
                ReflectionHelpers.ClassParameter.from(Class.forName("android.content.IContentProvider"), provider),
                ReflectionHelpers.ClassParameter.from(ContentProvider.class, null),
                ReflectionHelpers.ClassParameter.from(Class.forName("android.app.ContentProviderHolder"), holder));
    }

    /**
     * Whether the process has a descriptor open on the file.
     */
    static boolean isOpen(File file) throws IOException {
        // Lists this process's open descriptors, which on Linux are symbolic links to the files
        // they hold.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (File fd : fds) {
            try {
                // The file is made canonical so that it compares equal to the link's resolved
                // target.
                if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath())) {
                    return true;
                }
            } catch (IOException gone) {
            }
        }
        return false;
    }

    /**
     * Installs the APK and launches it; the started stub activity.
     */
    Intent launch() {
        DockerApi.installPackage(GUEST, apk.getPath());
        awaitStubPool();
        // Launches as user 0, the user that a first install creates.
        assertTrue(DockerApi.launchApp(GUEST, 0));
        Intent started = TestUtil.nextStarted();
        assertNotNull(started);
        return started;
    }

    /**
     * The core keeps four stub processes ready (ProcessManager.spawnProcess), made off the main
     * thread as the engine starts; a guest starts in one of them. Robolectric runs no second process,
     * so the slots' providers answer in this one.
     */
    static void awaitStubPool() {
        // Polls the process list until it holds at least four records.
        assertTrue(TestUtil.await(() -> ProcessManager.getInstance().getProcesses().size() >= 4));
    }

    static AppRequest processOf(String packageName) {
        // Returns the first record whose package matches. A test with no such process fails here
        // with a message rather than later on a null.
        for (Object process : ProcessManager.getInstance().getProcesses()) {
            if (packageName.equals(((AppRequest) process).getAppPackage())) {
                return (AppRequest) process;
            }
        }
        throw new AssertionError("no process for " + packageName);
    }
}
