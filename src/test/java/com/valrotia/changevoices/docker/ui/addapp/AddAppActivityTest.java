/*
 * Drives the app picker against apps registered on the Robolectric device. In the default mode,
 * picking an app returns its package name and APK path as the activity result. In icon mode,
 * picking an app returns the path of a saved icon file. The list loads asynchronously, so each
 * test waits on the RecyclerView's child count before reading rows.
 */
package com.valrotia.changevoices.docker.ui.addapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.docker.DockerTestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddAppActivityTest {

    @Test
    public void listsTheDevicesLauncherAppsByNameAndHandsThePickedOneBack() throws Exception {
        // Four apps: two plain launcher apps, one without a launcher entry and one with
        // FLAG_SYSTEM; only Zebra and Apple are expected to be listed.
        ApplicationInfo zebra = DockerTestUtil.installHostApp("com.example.zebra", "Zebra", true, 0);
        DockerTestUtil.installHostApp("com.example.apple", "Apple", true, 0);
        DockerTestUtil.installHostApp("com.example.service", "Service", false, 0);
        DockerTestUtil.installHostApp("com.example.settings", "Settings", true, ApplicationInfo.FLAG_SYSTEM);

        AddAppActivity activity = Robolectric.buildActivity(AddAppActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_app_list);
        // Only apps with a launcher entry, not the system's nor this app, sorted by name.
        assertTrue(TestUtil.await(() -> list.getChildCount() == 2));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
        // Apple comes before Zebra although Zebra was installed first, which shows the list is
        // sorted by label and not by install order.
        assertEquals("Apple", ((TextView) list.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        TextView add = list.getChildAt(1).findViewById(R.id.tv_add);
        assertEquals("Zebra", ((TextView) list.getChildAt(1).findViewById(R.id.tv_app_name)).getText().toString());
        // "添加" is the button text in the default mode; icon mode shows "更换" instead, as the next
        // test checks.
        assertEquals("添加", add.getText().toString());

        add.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("com.example.zebra", result.getStringExtra(AddAppActivity.EXTRA_PACKAGE_NAME));
        // sourceDir here is "/data/app/com.example.zebra/base.apk" from DockerTestUtil, so the
        // extra must carry the installed path unchanged.
        assertEquals(zebra.sourceDir, result.getStringExtra(AddAppActivity.EXTRA_APK_PATH));
    }

    @Test
    public void inIconModeHandsBackThePickedAppsIcon() throws Exception {
        DockerTestUtil.installHostApp("com.example.zebra", "Zebra", true, 0);
        // EXTRA_CHANGE_LOGO set to true switches the screen to icon mode, which changes both the
        // button text and what the result carries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAppActivity.class).putExtra(AddAppActivity.EXTRA_CHANGE_LOGO, true);
        AddAppActivity activity = Robolectric.buildActivity(AddAppActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_app_list);
        assertTrue(TestUtil.await(() -> list.getChildCount() == 1));
        TextView change = list.getChildAt(0).findViewById(R.id.tv_add);
        assertEquals("更换", change.getText().toString());

        change.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String logo = shadowOf(activity).getResultIntent().getStringExtra(AddAppActivity.EXTRA_LOGO_PATH);
        // A non-null decode proves that the returned path names a real, readable image file, not
        // just a string.
        assertNotNull(BitmapFactory.decodeFile(logo));
    }
}
