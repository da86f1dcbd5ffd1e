/*
 * Checks the hub screen that adds audio to one custom folder. Every source it offers must be
 * started with the target folder in ADD_PATH, and a successful result from any of them finishes
 * the hub. setUp wipes the sandbox, starts the test server, opens the hub on the folder and waits
 * for the packet list to load. Each test therefore begins with the header row at position 0 and
 * packets from position 1.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.ui.activity.collection.audio.CollectionAudioActivity;
import com.valrotia.changevoices.ui.activity.packetdetails.PacketDetailActivity;
import com.valrotia.changevoices.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddCustomAudioActivityTest {

    /**
     * The trailing slash is part of every expected extra, because extras are compared as plain
     * strings.
     */
    private final String folder = FileUtils.CUSTOM + "我喜欢的/";
    private AddCustomAudioActivity activity;
    private RecyclerView packets;

    @Before
    public void setUp() throws Exception {
        SoundTestUtil.fresh();
        TestUtil.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCustomAudioActivity.class)
                .putExtra(AudioListActivity.FOLDER_PATH, folder);
        activity = Robolectric.buildActivity(AddCustomAudioActivity.class, intent).setup().get();
        // The list holds both the header with the source buttons and the packet rows, so positions
        // are adapter positions, not packet indexes.
        packets = activity.findViewById(R.id.rv_packet);
        // The header and the first type's packets 101, 102 and 103 (locked).
        assertTrue(TestUtil.await(() -> packets.getChildCount() == 4));
    }

    /**
     * Finds a view inside the row bound at that adapter position. findViewHolderForAdapterPosition
     * returns null for a position that is not laid out, so only loaded rows can be used.
     */
    private View row(int position, int id) {
        return packets.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Clicks a view in a row and returns the intent that click started, or null if it started
     * none.
     */
    private Intent clicked(int position, int id) {
        row(position, id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachSourceOpensInPickerModeAndAnAddClosesTheHub() {
        Intent mine = clicked(0, R.id.rladdMyAudio);
        assertEquals(AudioListActivity.class.getName(), mine.getComponent().getClassName());
        // The recordings source lists the app's save folder, while ADD_PATH carries where the
        // chosen file is copied.
        assertEquals(FileUtils.BASE_SAVE_PATH, mine.getStringExtra(AudioListActivity.FOLDER_PATH));
        assertEquals(folder, mine.getStringExtra(AudioListActivity.ADD_PATH));
        Intent device = clicked(0, R.id.rladdSdAudio);
        assertEquals(AllVoiceFileActivity.class.getName(), device.getComponent().getClassName());
        assertEquals(folder, device.getStringExtra(AudioListActivity.ADD_PATH));
        Intent collected = clicked(0, R.id.rladdCollectionAudio);
        assertEquals(CollectionAudioActivity.class.getName(), collected.getComponent().getClassName());
        assertEquals(folder, collected.getStringExtra(AudioListActivity.ADD_PATH));
        // Position 1 is the first packet, 101. Its detail also receives ADD_PATH, so adding can
        // happen from there.
        Intent packet = clicked(1, R.id.rlContent);
        assertEquals(PacketDetailActivity.class.getName(), packet.getComponent().getClassName());
        assertEquals("101", packet.getStringExtra("content_id"));
        assertEquals(folder, packet.getStringExtra(AudioListActivity.ADD_PATH));

        // Feeding RESULT_OK back for the device picker's intent is enough to close the hub.
        shadowOf(activity).receiveResult(device, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
