/*
 * Checks the collection screen against the test server for a newly made user. setUp starts the
 * server and clears the stored account before newUser, so every test begins with an empty
 * collection. One test opens the screen with nothing collected. The other first collects through
 * the API with blocking calls, so the data exist before the activity's own load runs.
 */
package com.valrotia.changevoices.ui.activity.collection;

import static com.valrotia.changevoices.TestUtil.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.net.APIService;
import com.valrotia.changevoices.net.RetrofitClient;
import com.valrotia.changevoices.ui.activity.AccountTestUtil;
import com.valrotia.changevoices.ui.activity.collection.audio.CollectionAudioActivity;
import com.valrotia.changevoices.ui.activity.packetdetails.PacketDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    private LoginUserInfo user;

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        AccountTestUtil.signedOut();
        user = AccountTestUtil.newUser();
    }

    @Test
    public void nothingCollectedShowsTheEmptyView() {
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        TextView count = screen.findViewById(R.id.tvAudioNum);
        // An asynchronous load fills the label, so the test waits for its text. A count of zero
        // shows the empty view and hides the packet grid.
        assertTrue(TestUtil.await(() -> "0 条语音".equals(count.getText().toString())));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_nocollection).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rvCollectionPacket).getVisibility());
    }

    @Test
    public void collectedPacketsShowAndOpen() {
        APIService api = RetrofitClient.getInstance().getApi();
        // Type "1" collects packets and "2" collects audios, as the checks below show. Ids 101 and
        // 102 become the two grid rows, while 1001 only raises the audio count to one.
        api.collect(user.getUser_id(), user.getToken(), "101", "1").blockingFirst();
        api.collect(user.getUser_id(), user.getToken(), "102", "1").blockingFirst();
        api.collect(user.getUser_id(), user.getToken(), "1001", "2").blockingFirst();

        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        TextView count = screen.findViewById(R.id.tvAudioNum);
        assertTrue(TestUtil.await(() -> "1 条语音".equals(count.getText().toString())));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_nocollection).getVisibility());
        // getChildCount counts attached row views, so the grid goes through layOut before its
        // children are counted.
        RecyclerView grid = AccountTestUtil.layOut(screen.findViewById(R.id.rvCollectionPacket));
        assertEquals(2, grid.getChildCount());
        // Row 0 is 102, the packet collected last, so the grid lists the newest first.
        View newest = grid.getChildAt(0);
        assertEquals("大叔低音语音包", ((TextView) newest.findViewById(R.id.tvTitle)).getText().toString());

        click(newest.findViewById(R.id.rlContent));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PacketDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The packet id travels as the content_id extra, the same extra the detail tests use to
        // open a packet.
        assertEquals("102", detail.getStringExtra("content_id"));

        click(screen.findViewById(R.id.rlCollectionAudio));
        assertEquals(CollectionAudioActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
