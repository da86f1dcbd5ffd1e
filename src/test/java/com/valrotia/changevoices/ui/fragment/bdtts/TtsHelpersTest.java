/*
 * Runs the TTS helpers in one Robolectric test. First, initTTs with a MessageListener must log
 * nothing. Then onError must write one error line that carries the description, code and utterance
 * id. Next, SeekBarUtils must route each of the three bars to its own callback. Last, the xftts
 * VoiceListAdapter must move its selection mark when an item is tapped. All bar and grid callbacks
 * append to the same list, so what each assertion reads depends on the earlier steps.
 */
package com.valrotia.changevoices.ui.fragment.bdtts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.baidu.tts.client.SpeechError;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.VoiceInfo;
import com.valrotia.changevoices.ui.fragment.bdtts.listener.MessageListener;
import com.valrotia.changevoices.ui.fragment.xftts.SeekBarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TtsHelpersTest {

    @Test
    public void synthesizerSetupErrorsSeekBarsAndVoiceGrid() {
        Application app = RuntimeEnvironment.getApplication();
        MessageListener listener = new MessageListener();
        // Setup that the synthesizer accepts logs no failed step.
        TTSUtils.initTTs(app, listener);
        // This check has to come first, because the error assertion below reads entry 0 of the
        // same tag.
        assertTrue(ShadowLog.getLogsForTag("MessageListener").isEmpty());

        // A synthesis error is logged at error level with its code and utterance id.
        SpeechError error = new SpeechError();
        error.code = -8;
        error.description = "no network";
        listener.onError("7", error);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("MessageListener").get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("错误发生：no network，错误编码：-8，序列号:7", item.msg);

        // Each bar reports its raw progress to its own callback.
        List<String> seen = new ArrayList<>();
        SeekBar speed = new SeekBar(app);
        SeekBar volume = new SeekBar(app);
        SeekBar tone = new SeekBar(app);
        // The bars are passed in the order speed, volume, tone.
        SeekBarUtils.seekBarListener(speed, volume, tone, new SeekBarUtils.setOnListener() {
            public void onSbSpeed(int progress) { seen.add("speed " + progress); }
            public void onSbTone(int progress) { seen.add("tone " + progress); }
            public void onSbVolum(int progress) { seen.add("volume " + progress); }
        });
        // setProgress calls the listener right away, so the entries follow the order of these
        // calls: speed, volume, tone.
        speed.setProgress(30);
        volume.setProgress(40);
        tone.setProgress(50);
        assertEquals(Arrays.asList("speed 30", "volume 40", "tone 50"), seen);

        // The voice grid marks one voice; a tap moves the mark and reports the voice's type.
        VoiceInfo girl = new VoiceInfo("萝莉", R.drawable.voice_selected);
        girl.voiceType = "4";
        com.valrotia.changevoices.ui.fragment.xftts.VoiceListAdapter grid =
                new com.valrotia.changevoices.ui.fragment.xftts.VoiceListAdapter(app, Arrays.asList(new VoiceInfo("原声", R.drawable.voice_selected), girl));
        // The click reuses the list of bar entries, so its entry lands at index 3, after the three
        // bar entries.
        grid.setOnClickItemListener((position, voiceType) -> seen.add(position + " " + voiceType));
        FrameLayout parent = new FrameLayout(app);
        // Both holders share an unattached FrameLayout parent and are bound by hand, so no
        // RecyclerView layout is involved.
        com.valrotia.changevoices.ui.fragment.xftts.VoiceListAdapter.ViewHolder first = grid.onCreateViewHolder(parent, 0);
        com.valrotia.changevoices.ui.fragment.xftts.VoiceListAdapter.ViewHolder second = grid.onCreateViewHolder(parent, 0);
        // When first bound, only position 0 carries the mark.
        grid.onBindViewHolder(first, 0);
        grid.onBindViewHolder(second, 1);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.img_sel).getVisibility());
        second.itemView.performClick();
        // The entry is the position and then the voice's voiceType: tapping index 1 gives "1 4".
        assertEquals("1 4", seen.get(3));
        // Nothing redraws unattached holders, so they are bound again to show where the mark is
        // after the tap.
        grid.onBindViewHolder(first, 0);
        grid.onBindViewHolder(second, 1);
        assertEquals(View.GONE, first.itemView.findViewById(R.id.img_sel).getVisibility());
        assertEquals(View.VISIBLE, second.itemView.findViewById(R.id.img_sel).getVisibility());
    }
}
