/*
 * Drives the docker tab of MainActivity with a started server, cleared statics and a reset
 * database. The tests cover these paths: the hot list filled from the server, the grid built from
 * stored DcokerAppData rows with the add tile always last, adding an app through AddAppActivity,
 * and the four-entry long-press menu. openDockerTab must run first in each test, because it sets
 * main. addThroughScreens and the result hand-offs then use main. Grid helpers treat a child's
 * index as its adapter position, so they hold only while every tile is laid out.
 */
package com.valrotia.changevoices.ui.fragment.docker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvedor.DockerApi;
import com.talvedor.EngineTestApp;
import com.talvedor.ShadowApkCertificates;
import com.talvedor.app.component.NormalActivity;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.docker.DcokerAppData;
import com.valrotia.changevoices.docker.DockerTestUtil;
import com.valrotia.changevoices.docker.adapter.VaListAdapter;
import com.valrotia.changevoices.docker.ui.addapp.AddAppActivity;
import com.valrotia.changevoices.docker.ui.ormlitedb.DockerAppDao;
import com.valrotia.changevoices.docker.ui.voice.ChangeVoiceActivity;
import com.valrotia.changevoices.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app starts the engine afresh for each test (EngineTestApp), which installs its tiny APK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EngineTestApp.class, shadows = ShadowApkCertificates.class)
public class DockerHomeFragmentTest {

    /**
     * Set by openDockerTab. receiveResult and the package check in the tests need it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // All three resets run before every test, so stored apps and statics never carry over
        // between tests.
        TestUtil.resetStatics();
        TestUtil.startServer();
        DockerTestUtil.resetDatabase();
    }

    private DockerHomeFragment openDockerTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_docker).performClick();
        // Idling lets the tab switch's fragment work run. Without it, DockerHomeFragment may not
        // be among the manager's fragments yet.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DockerHomeFragment) {
                return (DockerHomeFragment) fragment;
            }
        }
        throw new AssertionError("no docker tab");
    }

    /**
     * pos is a child index, not an adapter position.
     */
    private static String name(RecyclerView list, int pos) {
        return ((TextView) list.getChildAt(pos).findViewById(R.id.tv_va_name)).getText().toString();
    }

    /** The add tile, the add screen's row of the app (by its label), back to the home: its tile. */
    private void addThroughScreens(DockerHomeFragment home, String label) {
        RecyclerView grid = home.rvValist;
        int before = grid.getAdapter().getItemCount();
        // The add tile is the last child, at index before - 1.
        grid.getChildAt(before - 1).performClick();
        Intent request = TestUtil.nextStarted();
        assertEquals(AddAppActivity.class.getName(), request.getComponent().getClassName());
        AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class, request).setup().get();
        RecyclerView apps = add.findViewById(R.id.rv_app_list);
        // The add screen loads its app list in the background, so the rows are awaited.
        assertTrue(TestUtil.await(() -> apps.getChildCount() > 0));
        for (int i = 0; i < apps.getChildCount(); i++) {
            // If no row's label matches, nothing is added and the await at the end fails.
            if (label.equals(((TextView) apps.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString())) {
                apps.getChildAt(i).findViewById(R.id.tv_add).performClick();
            }
        }
        // Robolectric does not pass results between activities on its own. The add screen's result
        // code and intent are handed to main as the answer to the same request.
        shadowOf(main).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Both the count and the laid-out children must grow. With an empty docker, before is 1
        // (the add tile only) and becomes 2.
        assertTrue(TestUtil.await(() -> grid.getAdapter().getItemCount() == before + 1 && grid.getChildCount() == before + 1));
    }

    @Test
    public void hotAppsComeFromTheServer() throws Exception {
        DockerTestUtil.installHostApp("com.tencent.mm", "WeChat", true, 0);
        DockerHomeFragment home = openDockerTab();
        RecyclerView hot = home.rvHotlist;
        // The hot list comes from the server asynchronously, so it is awaited until four entries
        // show.
        assertTrue(TestUtil.await(() -> hot.getChildCount() == 4));
        // Named by their label when on the device, else by their package.
        assertEquals("com.tencent.mobileqq", name(hot, 1));
        assertEquals("WeChat", name(hot, 2));
        assertEquals(View.GONE, home.imgVaLoading.getVisibility());

        // Not on the device: its 32-bit download opens.
        hot.getChildAt(1).performClick();
        Intent[] view = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because nextStarted
        // hands each started intent out once.
        assertTrue(TestUtil.await(() -> (view[0] = TestUtil.nextStarted()) != null));
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertTrue(view[0].getDataString().endsWith("download/32/com.tencent.mobileqq.apk"));
    }

    @Test
    public void gridShowsTheStoredAppsWithTheirVoiceBadgeAndTheAddTileLastAndNoEmptyBanner() {
        DcokerAppData voiced = new DcokerAppData();
        voiced.setPackageName("com.example.game");
        voiced.setName("Game");
        voiced.setPackageName_UserId("com.example.game_0");
        // A voice position on this row is what the badge check below relies on. The other row has
        // none.
        voiced.setVoicePos(3);
        DockerAppDao.getInstance().createOrUpdate(voiced);
        DcokerAppData plain = new DcokerAppData();
        plain.setPackageName("com.example.chat");
        plain.setName("2-Chat");
        plain.setUserId(1);
        plain.setPackageName_UserId("com.example.chat_1");
        DockerAppDao.getInstance().createOrUpdate(plain);

        DockerHomeFragment home = openDockerTab();
        RecyclerView grid = home.rvValist;
        // Two stored rows plus the add tile.
        assertEquals(3, grid.getChildCount());
        assertEquals("添加应用", name(grid, 2));
        for (int i = 0; i < 2; i++) {
            // The order of the two apps is not fixed here, so the badge is checked by name instead
            // of by index.
            boolean isVoiced = "Game".equals(name(grid, i));
            assertEquals(isVoiced ? View.VISIBLE : View.GONE, grid.getChildAt(i).findViewById(R.id.img_voice_icon).getVisibility());
        }
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.img_voice_icon).getVisibility());
        // No banner ad to show (the ad SDKs' stand-ins never fill): its host is hidden.
        assertTrue(TestUtil.await(() -> home.llHomeBanner.getVisibility() == View.GONE));
    }

    @Test
    public void addedAppIsInstalledStoredAndStartsInTheDocker() throws Exception {
        DockerTestUtil.installTinyGuest();
        DockerHomeFragment home = openDockerTab();
        addThroughScreens(home, "Tiny Guest");

        RecyclerView grid = home.rvValist;
        assertEquals("Tiny Guest", name(grid, 0));
        assertEquals("添加应用", name(grid, 1));
        // The database was reset in setUp, so the only row is the one the add flow stored.
        DcokerAppData stored = DockerAppDao.getInstance().queryAll().get(0);
        assertEquals(DockerTestUtil.TINY_GUEST, stored.getPackageName());
        assertTrue(new File(stored.getIconPath()).exists());
        boolean inDocker = false;
        for (ApplicationInfo info : DockerApi.getInstallDockerApps()) {
            // The docker entry must match both the package and the user id that was stored, not
            // only the package.
            inDocker |= info.packageName.equals(DockerTestUtil.TINY_GUEST) && info.uid == stored.getUserId();
        }
        assertTrue(inDocker);

        // A tap starts it in the docker (the engine's stub activity of this app).
        grid.getChildAt(0).performClick();
        Intent started = TestUtil.nextStarted();
        assertNotNull(started);
        assertEquals(main.getPackageName(), started.getComponent().getPackageName());
        // The launch goes to a nested class of NormalActivity in the app's own package, whose name
        // begins with P.
        assertTrue(started.getComponent().getClassName().startsWith(NormalActivity.class.getName() + "$P"));
    }

    @Test
    public void longPressMenuOpensTheVoiceScreenRepairsChangesTheIconAndDeletes() throws Exception {
        DockerTestUtil.installTinyGuest();
        DockerHomeFragment home = openDockerTab();
        addThroughScreens(home, "Tiny Guest");
        RecyclerView grid = home.rvValist;
        // The package-and-user key is used both to look up the row and as the voice screen's
        // extra.
        String key = DockerAppDao.getInstance().queryAll().get(0).getPackageName_UserId();

        // 实时变声: the app's voice screen.
        ListView rows = longPress(grid, key);
        // The menu rows are used by index below: 0 voice screen, 1 repair, 2 change icon, 3
        // delete.
        assertEquals(4, rows.getAdapter().getCount());
        rows.performItemClick(rows, 0, 0);
        Intent voice = TestUtil.nextStarted();
        assertEquals(ChangeVoiceActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals(key, voice.getStringExtra("voice_data"));

        // 一键修复, confirmed: the list is rebuilt from the docker's apps; a voice set stays set.
        DcokerAppData stored = DockerAppDao.getInstance().quary(key);
        // The voice position is set before the repair, so the check afterwards shows it survived
        // the rebuild.
        stored.setVoicePos(3);
        DockerAppDao.getInstance().createOrUpdate(stored);
        rows = longPress(grid, key);
        rows.performItemClick(rows, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Idling runs the repair's posted work and its toast before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("修复完成", ShadowToast.getTextOfLatestToast());
        DcokerAppData repaired = DockerAppDao.getInstance().quary(key);
        assertNotNull(repaired);
        assertEquals(3, repaired.getVoicePos());
        // The tile count is taken from the store and not from a fixed number, because the rebuild
        // may pull in other docker apps. The extra one is the add tile.
        int tiles = DockerAppDao.getInstance().queryAll().size() + 1;
        assertEquals(tiles, grid.getChildCount());

        // 更换图标: the add screen in its icon mode; the icon it hands back becomes the tile's.
        rows = longPress(grid, key);
        rows.performItemClick(rows, 2, 2);
        Intent pick = TestUtil.nextStarted();
        assertTrue(pick.getBooleanExtra(AddAppActivity.EXTRA_CHANGE_LOGO, false));
        // A 3×3 PNG is written as the picked icon. Its width of 3 later proves the stored icon is
        // the new file.
        File logo = new File(main.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Plays the role of the add screen in icon mode returning RESULT_OK with the logo path.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AddAppActivity.EXTRA_LOGO_PATH, logo.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, BitmapFactory.decodeFile(DockerAppDao.getInstance().quary(key).getIconPath()).getWidth());

        // 删除应用: out of the docker, the store and the grid.
        rows = longPress(grid, key);
        rows.performItemClick(rows, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is checked by adapter count. The stored row must be gone and the docker must no
        // longer list the app under the user id saved before deletion.
        assertEquals(tiles - 1, grid.getAdapter().getItemCount());
        assertNull(DockerAppDao.getInstance().quary(key));
        for (ApplicationInfo info : DockerApi.getInstallDockerApps()) {
            // repaired keeps the user id, because the store row no longer exists to query.
            assertFalse(info.packageName.equals(DockerTestUtil.TINY_GUEST) && info.uid == repaired.getUserId());
        }
    }

    /** Long-presses the tile of the app (the docker may hold others). */
    private ListView longPress(RecyclerView grid, String key) {
        // The tile index is found in the adapter's list by key and used as a child index. If the
        // key is absent, nothing is long-pressed and the latest dialog may be an older one.
        List<DcokerAppData> tiles = ((VaListAdapter) grid.getAdapter()).getList();
        for (int i = 0; i < tiles.size(); i++) {
            if (key.equals(tiles.get(i).getPackageName_UserId())) {
                grid.getChildAt(i).performLongClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The menu entries are the ListView inside the sheet's window.
        return TestUtil.find(sheet.getWindow().getDecorView(), ListView.class, null);
    }
}
