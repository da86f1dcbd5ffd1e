/*
 * Tests one VoicePacketChildFragment under Robolectric against the test server, checking how its
 * packet grid treats free packets, locked ones and ones already unlocked. setUp starts the server
 * and empties the "is_free_list" preference, so no packet counts as unlocked. It then attaches the
 * fragment to a bare AppCompatActivity and waits for three rows. Each test picks a row by title,
 * clicks it, and checks either the content_id of the next started activity or which dialog is now
 * showing. Ad loads report back through posts to the main looper, so tests idle that looper before
 * checking the outcome.
 */
package com.valrotia.changevoices.ui.fragment.voicepacket.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.dialog.AudioLockFlowAdDialog;
import com.valrotia.changevoices.dialog.AudioLockFlowAdFailDialog;
import com.valrotia.changevoices.ui.activity.packetdetails.PacketDetailActivity;
import com.valrotia.changevoices.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;

/** One voice type's page of the packet tab ("搞笑": packets 101 to 103, 103 locked). */
@RunWith(RobolectricTestRunner.class)
public class VoicePacketChildFragmentTest {

    /**
     * Hosts the fragment; its shadow records every activity the fragment starts, which the tests
     * read with getNextStartedActivity.
     */
    private AppCompatActivity host;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        // Gives every test an empty unlock list; aPacketUnlockedOnceStaysOpen writes its own entry
        // ("103") after this.
        SPUtils.getInstance().putListData("is_free_list", new ArrayList<>());
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VoicePacketChildFragment page = VoicePacketChildFragment.newInstance("1", "搞笑");
        // commitNow creates the fragment's view before returning, so getView() on the next line is
        // not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        grid = page.getView().findViewById(R.id.rvPacket);
        // Rows arrive from the server after setUp has moved on, so this polls until all three are
        // bound and fails setUp if await gives false.
        assertTrue(TestUtil.await(() -> grid.getChildCount() == 3));
    }

    /**
     * Finds a row by its shown tvTitle text, so the tests do not depend on the order of rows in
     * the grid.
     */
    private View packet(String title) {
        return TestUtil.row(grid, R.id.tvTitle, title);
    }

    @Test
    public void aFreePacketOpensItsDetail() {
        View free = packet("萌妹子撒娇语音包");
        assertEquals(View.GONE, free.findViewById(R.id.ivSuo).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.ivTuijian).getVisibility());
        free.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PacketDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the clicked packet's id: 101 for this free one.
        assertEquals("101", next.getStringExtra("content_id"));
    }

    @Test
    public void aLockedPacketStaysLockedWhenTheRewardVideoFails() {
        View locked = packet("机器人语音包");
        assertEquals(View.VISIBLE, locked.findViewById(R.id.ivSuo).getVisibility());
        // The lock dialog previews the packet's first audio; the player host is told what it holds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("changevoices.api") + "audio/1016.wav"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        locked.performClick();
        Dialog lockDialog = ShadowDialog.getLatestDialog();
        assertTrue(lockDialog instanceof AudioLockFlowAdDialog);
        assertTrue(lockDialog.isShowing());
        // Clicking a locked row opens the dialog only; no detail screen is started.
        assertNull(shadowOf(host).getNextStartedActivity());
        // No information-flow ad to show: the container stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) lockDialog.findViewById(R.id.iv_listitem_express)).getChildCount());

        // The stand-in ad SDK serves no reward video: the dialog without ad follows, still locked.
        lockDialog.findViewById(R.id.ivRewardVideo).performClick();
        // The reward video's failure is posted, so the test polls until the fail dialog is the
        // latest one and showing.
        assertTrue(TestUtil.await(() -> ShadowDialog.getLatestDialog() instanceof AudioLockFlowAdFailDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // Runs any work still queued before checking that the failed reward unlocked nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SPUtils.getInstance().getListData("is_free_list").isEmpty());
        assertNull(shadowOf(host).getNextStartedActivity());
        // The row is looked up again so the check reads the grid as it is now.
        assertEquals(View.VISIBLE, packet("机器人语音包").findViewById(R.id.ivSuo).getVisibility());
    }

    @Test
    public void aPacketUnlockedOnceStaysOpen() {
        SPUtils.getInstance().putListData("is_free_list", Collections.singletonList("103"));
        // notifyDataSetChanged only schedules a rebind; idling the main looper runs it, so the row
        // reads the list that now holds 103.
        grid.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        View unlocked = packet("机器人语音包");
        assertEquals(View.GONE, unlocked.findViewById(R.id.ivSuo).getVisibility());
        unlocked.performClick();
        // Once 103 is in is_free_list, its row skips the lock dialog and opens its detail
        // directly.
        assertEquals("103", shadowOf(host).getNextStartedActivity().getStringExtra("content_id"));
    }
}
