/*
 * Checks the sheet built from three rows: a voice row with an icon, a repair row and a plain row,
 * each with the voice set shown or hidden. The rows are built through the list's adapter. The test
 * then changes the voice with upDateVoice, taps a row through the ListView and closes the sheet
 * with its "取消" text. The tap listener must be set before show(). The looper is idled before the
 * decor view is searched, so the list exists when it is looked up.
 */
package com.valrotia.changevoices.docker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomActionSheetDialogTest {

    @Test
    public void rowsShowTheVoiceSetAndTheRepairHintAndReportTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomActionSheetDialog sheet = new CustomActionSheetDialog(activity, Arrays.asList(
                new HomeLongItemInfo("实时变声", R.mipmap.docker_ic_menu_voice),
                new HomeLongItemInfo("一键修复", 0),
                new HomeLongItemInfo("删除应用", 0)), 0, 2, null);
        // A one-element array lets the lambda store the tapped position, since a lambda can only
        // capture effectively final locals; -1 marks "no tap yet".
        int[] tapped = {-1};
        sheet.setOnOperItemClickL((parent, view, position, id) -> tapped[0] = position);
        sheet.show();
        // Runs the work that show() posted to the main looper, so the sheet's views exist before
        // the decor view is searched for the ListView.
        shadowOf(Looper.getMainLooper()).idle();
        View content = sheet.getWindow().getDecorView();
        ListView list = TestUtil.find(content, ListView.class, null);

        // voicePos 2 is the grid's third voice, the second name of voiceType.
        View voiceRow = list.getAdapter().getView(0, null, list);
        assertEquals("实时变声", ((TextView) voiceRow.findViewById(R.id.tvType)).getText().toString());
        assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.ll_voice).getVisibility());
        assertEquals("空灵", ((TextView) voiceRow.findViewById(R.id.tv_voice)).getText().toString());
        // The icon shows here because this row was given a real mipmap; the repair row below was
        // given 0, and its ivType is expected GONE.
        assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.ivType).getVisibility());
        View repairRow = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, repairRow.findViewById(R.id.tv_repair_content).getVisibility());
        assertEquals(View.GONE, repairRow.findViewById(R.id.ll_voice).getVisibility());
        assertEquals(View.GONE, repairRow.findViewById(R.id.ivType).getVisibility());

        // No voice set: the voice row shows no name.
        sheet.upDateVoice(0);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.ll_voice).getVisibility());

        // Arguments are the row view, position 2 and id 2; the listener records the position, and
        // the sheet is expected to stay open after a row tap, so only the cancel text closes it.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(2, tapped[0]);
        assertTrue(sheet.isShowing());
        TestUtil.find(content, TextView.class, "取消").performClick();
        assertFalse(sheet.isShowing());
    }
}
