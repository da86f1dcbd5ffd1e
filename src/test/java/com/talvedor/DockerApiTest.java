package com.talvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.talvedor.app.context.HostContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = EngineTestApp.class, shadows = ShadowApkCertificates.class)
public class DockerApiTest {

    static final String GUEST = "org.example.tinyguest";

    File apk;

    @Before
    public void setUp() throws Exception {
        apk = new File(HostContext.getInstance().getCacheDir(), "tiny.apk");
        try (InputStream in = getClass().getResourceAsStream("tiny.apk"); FileOutputStream out = new FileOutputStream(apk)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }

    @Test
    public void installedAppIsListedWithItsInfoAndLabel() {
        assertEquals(0, DockerApi.installPackage(GUEST, apk.getPath()));

        assertTrue(DockerApi.isAppInstalled(GUEST));
        ApplicationInfo info = DockerApi.getApplicationInfo(GUEST);
        assertNotNull(info);
        assertEquals("Tiny Guest", String.valueOf(info.nonLocalizedLabel));
        List<ApplicationInfo> apps = DockerApi.getInstallDockerApps();
        assertEquals(1, apps.size());
        assertEquals(GUEST, apps.get(0).packageName);
        assertTrue(DockerApi.isLaunchApp(GUEST));
    }
}
