package com.talvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.talvedor.app.component.CoreProvider;
import com.talvedor.app.component.JobWorkService;
import com.talvedor.app.component.NormalActivity;
import com.talvedor.app.component.ShortcutProxy;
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
import com.talvedor.vms.handler.AppService.JobStore;
import com.talvedor.vms.handler.AppService.PendingJobRecord;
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
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The engine's jobs as the app starts it (App), on a tiny APK made for the purpose
 * (test resource tiny.apk: package org.example.tinyguest, label "Tiny Guest", one launcher
 * activity MainActivity, v1-signed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EngineTestApp.class, shadows = ShadowApkCertificates.class)
public class EngineTest {

    static final String GUEST = DockerTestUtil.TINY_GUEST;

    Application app;
    File apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        apk = DockerTestUtil.tinyApk();
    }

    @Test
    public void installedAppIsListedWithItsInfoAndLabel() {
        assertEquals(0, DockerApi.installPackage(GUEST, apk.getPath()));

        assertTrue(DockerApi.isAppInstalled(GUEST));
        ApplicationInfo info = DockerApi.getApplicationInfo(GUEST);
        assertEquals("Tiny Guest", String.valueOf(info.nonLocalizedLabel));
        List<ApplicationInfo> apps = DockerApi.getInstallDockerApps();
        assertEquals(1, apps.size());
        assertEquals(GUEST, apps.get(0).packageName);
        assertEquals(0, apps.get(0).uid);
        assertTrue(DockerApi.isLaunchApp(GUEST));
    }

    @Test
    public void installOfAMissingFileIsRefused() {
        try {
            DockerApi.installPackage(GUEST, new File(app.getCacheDir(), "none.apk").getPath());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertFalse(DockerApi.isAppInstalled(GUEST));
    }

    @Test
    public void installIsFoundAgainAfterThePackageManagerRestarts() {
        DockerApi.installPackage(GUEST, apk.getPath());
        assertTrue(HostContext.getPackageIni(GUEST).isFile());

        // The core process starts again (the app's start, then the core's provider): a new engine
        // reads the packages back from package.ini.
        new EngineTestApp().attachBaseContext(app.getBaseContext());
        new CoreProvider().onCreate();

        assertTrue(DockerApi.isAppInstalled(GUEST));
        assertEquals("Tiny Guest", String.valueOf(DockerApi.getApplicationInfo(GUEST).nonLocalizedLabel));
        assertEquals(HostContext.getBaseApk(GUEST).getPath(), DockerApi.getApplicationInfo(GUEST).sourceDir);
    }

    @Test
    public void launchStartsTheStubActivityWithTheAppsLauncherActivity() {
        Intent started = launch();

        assertTrue(started.toString(), started.getComponent().getClassName().startsWith(NormalActivity.class.getName() + "$P"));
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());
        IntentPacket packet = IntentPacket.fromIntent(started);
        assertEquals(GUEST + ".MainActivity", packet.intent.getComponent().getClassName());
    }

    @Test
    public void killEndsTheAppsProcess() {
        launch();
        int pid = ReflectionHelpers.getField(processOf(GUEST), "pid");

        DockerApi.killDockerApp(GUEST, 0);

        assertTrue(ShadowProcess.wasKilled(pid));
    }

    @Test
    public void uninstallRemovesTheAppAndItsFiles() {
        DockerApi.installPackage(GUEST, apk.getPath());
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

        assertFalse(DockerApi.uninstallPackageAsUser("org.example.none", 0));

        assertTrue(DockerApi.isAppInstalled(GUEST));
    }

    @Test
    public void aSecondInstallAddsAVirtualUserThatCanBeRemoved() {
        DockerApi.installPackage(GUEST, apk.getPath());

        int user = DockerApi.installPackage(GUEST, apk.getPath());

        assertEquals(1, user);
        PackageManagerHost pm = ServiceLocator.getPackageManagerHost();
        assertTrue(pm.userExists(user));
        assertEquals(2, DockerApi.getInstallDockerApps().size());
        File home = HostContext.getUserHome(user);

        assertTrue(ProcessManager.getInstance().getPackageManager().removeUser(user));

        assertTrue(TestUtil.await(() -> !pm.userExists(user) && !home.exists()));
        assertEquals(1, DockerApi.getInstallDockerApps().size());
    }

    @Test
    public void launcherShortcutStartsTheApp() {
        DockerApi.installPackage(GUEST, apk.getPath());
        awaitStubPool();

        assertTrue(new ShortCutHelp(HostContext.getInstance(), null, null, GUEST, 0).createShortcut(null, null));

        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Tiny Guest", pinned.get(0).getShortLabel().toString());
        Intent shortcut = pinned.get(0).getIntent();
        ResolveInfo proxy = app.getPackageManager().resolveActivity(shortcut, 0);
        assertEquals(ShortcutProxy.class.getName(), proxy.activityInfo.name);

        Robolectric.buildActivity(ShortcutProxy.class, shortcut).create();

        Intent started = TestUtil.nextStarted();
        assertEquals(GUEST + ".MainActivity", IntentPacket.fromIntent(started).intent.getComponent().getClassName());
    }

    @Test
    public void scheduledJobIsRewrittenToTheJobServiceAndStored() {
        launch();
        ProcessToken token = (ProcessToken) processOf(GUEST).processToken;
        JobInfo job = new JobInfo.Builder(7, new ComponentName(GUEST, GUEST + ".SyncJob"))
                .setOverrideDeadline(60000).build();

        ServiceLocator.getJobSyncManager().schedule(token, job);

        List<JobInfo> pending = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, pending.size());
        assertEquals(new ComponentName(app, JobWorkService.class), pending.get(0).getService());
        assertEquals(GUEST + ".SyncJob", ServiceLocator.getJobSyncManager().getPendingJob(token, 7).getService().getClassName());
        // stored (off the main thread) in job-list.cfg, from where the core reads it on its next start
        PendingJobRecord[] stored = new PendingJobRecord[1];
        assertTrue(TestUtil.await(() -> {
            JobStore store = HostContext.getInstance().readConfig(HostContext.getJobListFile(), JobStore.TYPE_JOB, JobStore.class);
            return store != null && (stored[0] = store.getJob(token.getAppId(), 7)) != null;
        }));
        assertEquals(GUEST + ".SyncJob", stored[0].getComponent().getClassName());
    }

    @Test
    public void engineStartsWithoutExternalStorage() {
        new EngineTestApp().attachBaseContext(new ContextWrapper(app.getBaseContext()) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        });

        new CoreProvider().onCreate();

        assertEquals(0, DockerApi.installPackage(GUEST, apk.getPath()));
        assertTrue(DockerApi.isAppInstalled(GUEST));
    }

    @Test
    public void readingAConfigOrTheApksAbisLeavesNoFileOpen() throws Exception {
        HostContext host = HostContext.getInstance();
        File jobs = HostContext.getJobListFile();
        host.saveConfig(jobs, JobStore.TYPE_JOB, JobStore.getInstance(host));

        assertNotNull(host.readConfig(jobs, JobStore.TYPE_JOB, JobStore.class));
        ApkAbiUtils.readApkAbis(apk.getPath());

        assertFalse(isOpen(jobs));
        assertFalse(isOpen(apk));
    }

    @Test
    public void hookBuilderCopyKeepsTheDefaultHookAndCallbacks() {
        BaseHook fallback = new BaseHook("fallback");
        boolean[] attached = new boolean[1];
        HookBuilder<HookBuilder> builder = new HookBuilder<HookBuilder>()
                .setDefaultHook(fallback)
                .addCallback((sender, event) -> attached[0] = event == LifecycleEvent.ATTACH);

        HookBuilder<HookBuilder> copy = new HookBuilder<HookBuilder>(builder);
        copy.notifyCallbacks(copy, LifecycleEvent.ATTACH);

        assertSame(fallback, copy.findHook("count"));
        assertTrue(attached[0]);
    }

    @Test
    public void hookedCallPassesOnTheRealMethodsException() throws Throwable {
        launch();
        HostContext.getInstance().bootstrap(processOf(GUEST));
        Binder binder = new Binder();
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
            assertEquals("not allowed", expected.getMessage());
        }
    }

    @Test
    public void activeNotificationsAreTheUsersOwnWithTheirTags() throws Throwable {
        DockerApi.installPackage(GUEST, apk.getPath());
        assertEquals(1, DockerApi.installPackage(GUEST, apk.getPath()));
        awaitStubPool();
        assertTrue(DockerApi.launchApp(GUEST, 1));
        HostContext.getInstance().bootstrap(processOf(GUEST));
        ActiveNotifications service = new ActiveNotifications();
        service.list.add(notification(GUEST + "@1@5@"));
        service.list.add(notification(GUEST + "@10@5@other"));

        InvocationContext ic = new InvocationContext(ActiveNotifications.class.getMethod("getAppActiveNotifications"), service);
        List<StatusBarNotification> active = (List<StatusBarNotification>) NotificationHook.getAppActiveNotifications(ic);

        assertEquals(1, active.size());
        assertEquals("", active.get(0).getTag());
        assertEquals(GUEST, active.get(0).getPackageName());
    }

    @Test
    public void providerRecordsAfterOneWithoutAHolderAreWrapped() throws Exception {
        Map<Object, Object> providers = ReflectionHelpers.getField(ActivityThreadHelper.getActivityThread(), "mProviderMap");
        ProviderInfo info = new ProviderInfo();
        info.authority = GUEST + ".data";
        Object holder = ReflectionHelpers.callConstructor(Class.forName("android.app.ContentProviderHolder"),
                ReflectionHelpers.ClassParameter.from(ProviderInfo.class, info));
        Object provider = ReflectionHelpers.callInstanceMethod(new CoreProvider(), "getIContentProvider");
        // ArrayMap keeps its entries by key hash: the record without a holder comes first.
        providers.put(1, providerRecord(null, null));
        providers.put(2, providerRecord(provider, holder));
        try {
            ActivityThreadHelper.wrapProviderInterfaces();

            assertTrue(Proxy.isProxyClass(ActivityThreadHelper.ProviderClientRecord.mProvider.getFrom(providers.get(2)).getClass()));
        } finally {
            providers.remove(1);
            providers.remove(2);
        }
    }

    @Test
    public void intentWithoutAnActionIsLeftUnwrapped() {
        Intent intent = new Intent().setPackage(GUEST);

        assertSame(intent, IntentPacket.wrapIntentAction(intent));
        assertNull(intent.getAction());
    }

    public interface Counter extends IInterface {
        int count();
    }

    public static class ActiveNotifications {
        final List<StatusBarNotification> list = new ArrayList<>();

        public List<StatusBarNotification> getAppActiveNotifications() {
            return list;
        }
    }

    static StatusBarNotification notification(String tag) {
        return new StatusBarNotification(RuntimeEnvironment.getApplication().getPackageName(), null, 5, tag, 0, 0,
                new Notification(), Process.myUserHandle(), null, 0);
    }

    static Object providerRecord(Object provider, Object holder) throws Exception {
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
        File[] fds = new File("/proc/self/fd").listFiles();
        for (File fd : fds) {
            try {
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
        assertTrue(TestUtil.await(() -> ProcessManager.getInstance().getProcesses().size() >= 4));
    }

    static AppRequest processOf(String packageName) {
        for (Object process : ProcessManager.getInstance().getProcesses()) {
            if (packageName.equals(((AppRequest) process).getAppPackage())) {
                return (AppRequest) process;
            }
        }
        throw new AssertionError("no process for " + packageName);
    }
}
