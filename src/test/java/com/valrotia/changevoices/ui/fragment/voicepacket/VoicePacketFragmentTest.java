/*
 * Opens the packets tab of MainActivity with a started server and checks three paths. The first of
 * three type pages must list its packets. The search box must show a hot search and pass it to
 * SearchActivity. The hot-search rotation thread must end when the activity is destroyed. It
 * counts threads by their stack frames, because no handle to them is exposed.
 */
package com.valrotia.changevoices.ui.fragment.voicepacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.valrotia.changevoices.TestUtil.click;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hanks.htextview.HTextView;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.ui.activity.MainActivity;
import com.valrotia.changevoices.ui.activity.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class VoicePacketFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        click(main.findViewById(R.id.rb_packet));
    }

    /** The first type page's packet grid, once its packets arrived. */
    private RecyclerView firstTypePage() {
        ViewPager pager = main.findViewById(R.id.vp_voice);
        // The types arrive asynchronously. The pager must have an adapter with three pages before
        // titles are read.
        assertTrue(TestUtil.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        assertEquals("搞笑", pager.getAdapter().getPageTitle(0));
        // The test waits on this fragment's view, so it relies on getItem(0) returning the page
        // the pager shows.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(TestUtil.await(() -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.rvPacket)).getChildCount() == 3));
        return page.getView().findViewById(R.id.rvPacket);
    }

    private View packet(RecyclerView grid, String title) {
        return TestUtil.row(grid, R.id.tvTitle, title);
    }


    @Test
    public void typeTabsListTheirPackets() {
        RecyclerView grid = firstTypePage();
        assertEquals("12条语音", ((TextView) packet(grid, "萌妹子撒娇语音包").findViewById(R.id.tvNum)).getText().toString());
        assertEquals(View.VISIBLE, packet(grid, "机器人语音包").findViewById(R.id.ivSuo).getVisibility());
    }

    @Test
    public void searchBoxShowsAHotSearchAndOpensTheSearchWithIt() {
        HTextView search = main.findViewById(R.id.htvSearch);
        // contentEquals compares the text without caring about the CharSequence type HTextView
        // returns. The wait covers the hot search arriving.
        assertTrue(TestUtil.await(() -> "萌妹子".contentEquals(search.getText())));

        click(main.findViewById(R.id.ll_search));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("萌妹子", next.getStringExtra("search_word"));
    }

    /** The threads that rotate a packets tab's hot searches. */
    private static long rotations() {
        // Counts live threads that have any frame in a nested or anonymous class of
        // VoicePacketFragment, found by the "$" after its name.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(VoicePacketFragment.class.getName() + "$"))).count();
    }

    @Test
    public void theHotSearchRotationEndsWithTheScreen() {
        HTextView search = main.findViewById(R.id.htvSearch);
        assertTrue(TestUtil.await(() -> "萌妹子".contentEquals(search.getText())));
        // The baseline is taken after the rotation has started, and other such threads may already
        // be running. So the test checks that the count drops by exactly one, not that it reaches
        // zero.
        long running = rotations();
        // The activity is taken all the way down to destroy, which is when the rotation is
        // expected to stop.
        controller.pause().stop().destroy();
        assertTrue(TestUtil.await(() -> rotations() == running - 1));
    }
}
