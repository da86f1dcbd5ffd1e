/*
 * Drives SearchActivity through Robolectric against the test server that TestUtil.startServer
 * brings up before each test. Each test opens the screen with a word in the "search_word" extra
 * and clicks the search button. It then polls with TestUtil.await until the result list holds the
 * expected rows, because results come back from the server after the click returns. The first test
 * also checks that searched words persist as history into a second activity instance, which relies
 * on the order of its two searches.
 */
package com.valrotia.changevoices.ui.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.ui.activity.packetdetails.PacketDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
    }

    /**
     * Builds the activity through setup(), so it is created, started and resumed with the given
     * word as the hot word. The history test passes an empty string when no hot word matters.
     */
    private SearchActivity open(String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_word", word);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Reads the title of the first visible row. Callers must first await a non-empty list, or
     * getChildAt(0) returns null and this throws.
     */
    private static String firstTitle(RecyclerView results) {
        return ((TextView) results.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void theHotWordIsSearchedKeptInTheHistoryAndAResultOpens() {
        SearchActivity search = open("机器人");
        LinearLayout history = search.findViewById(R.id.llHistoryWords);

        // Nothing typed: the hot word handed in is searched.
        search.findViewById(R.id.tvSearch).performClick();
        RecyclerView results = search.findViewById(R.id.rvResult);
        // Polled rather than asserted at once, since the rows arrive only when the server answers.
        assertTrue(TestUtil.await(() -> results.getChildCount() == 1));
        assertEquals("机器人语音包", firstTitle(results));
        assertEquals("机器人", ((TextView) history.getChildAt(0)).getText().toString());

        // A typed word wins; a free result opens its detail.
        ((EditText) search.findViewById(R.id.etSearch)).setText("开黑");
        search.findViewById(R.id.tvSearch).performClick();
        // The title is part of the poll because the list still holds the earlier one-row result
        // until the new answer replaces it. A count of 1 alone would pass too early.
        assertTrue(TestUtil.await(() -> results.getChildCount() == 1 && "开黑语音包".equals(firstTitle(results))));
        results.getChildAt(0).performClick();
        // getNextStartedActivity pops the intent the shadow recorded, so it reflects only the row
        // click just made.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(PacketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", next.getStringExtra("content_id"));

        // The history outlives the screen, newest first; a tap searches the word again.
        SearchActivity again = open("");
        LinearLayout words = again.findViewById(R.id.llHistoryWords);
        assertEquals("开黑", ((TextView) words.getChildAt(0)).getText().toString());
        words.getChildAt(1).performClick();
        RecyclerView againResults = again.findViewById(R.id.rvResult);
        assertTrue(TestUtil.await(() -> againResults.getChildCount() == 1 && "机器人语音包".equals(firstTitle(againResults))));
    }

    @Test
    public void aWordWithoutPacketsSaysSo() {
        SearchActivity search = open("没有这个词");
        search.findViewById(R.id.tvSearch).performClick();
        // The empty view is the sign that the answer arrived. The row count is checked only
        // afterwards, because zero rows would also hold before the reply.
        assertTrue(TestUtil.await(() -> search.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE));
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rvResult)).getChildCount());
    }
}
