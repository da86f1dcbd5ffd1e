/*
 * Lets the user choose a voice effect for one app entry, named by the "voice_data" intent extra,
 * preview it and save it. init reads the stored DcokerAppData row to preselect its voice index and
 * pitch. Tapping an item changes voicePos and pitchSemiTones and plays the clip that matches the
 * item. Confirming saves voicePos through DockerAppDao, posts RepairDockerDataEvent, passes the
 * pitch to ProvideDataUpdate and calls DockerApi.killDockerApp for the row's package and user
 * before finishing. A PlayVoiceEven hides the playing background in the list.
 */
package com.valrotia.changevoices.docker.ui.voice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvedor.DockerApi;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseActivity;
import com.valrotia.changevoices.bean.VoiceInfo;
import com.valrotia.changevoices.docker.DcokerAppData;
import com.valrotia.changevoices.docker.contentProvide.HookAudioDBHelper;
import com.valrotia.changevoices.docker.contentProvide.ProvideDataUpdate;
import com.valrotia.changevoices.docker.ui.adapter.VoiceListAdapter;
import com.valrotia.changevoices.docker.ui.ormlitedb.DockerAppDao;
import com.valrotia.changevoices.even.PlayVoiceEven;
import com.valrotia.changevoices.even.RepairDockerDataEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 变声
 */
public class ChangeVoiceActivity extends BaseActivity {

    private static final String TAG="ChangeVoiceActivity";

    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.rv_voice)
    RecyclerView rvVoice;

    private VoiceListAdapter voiceListAdapter;
    /**
     * The key for both the DcokerAppData lookup and the audio table update on confirm.
     */
    private String pkgUserId;
    /**
     * Both fields start from the stored voice and change when an item is tapped, so confirming
     * without a tap keeps the stored voice and sends its pitch.
     */
    private int voicePos;
    private float pitchSemiTones;
    /**
     * The pitch of each voice index. For example, index 1 gives 4 and index 4 gives -4.
     */
    private static final float[] PITCHES = {1, 4, 10, 15, -4, -10};

    @Override
    protected void init() {
        // The check keeps a repeated init from registering twice. onDestroy removes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        pkgUserId = getIntent().getStringExtra("voice_data");
        initVoiceData();
    }

    private void initVoiceData() {
        // The order of the list is the voice index. Item i uses PITCHES[i] and case i of the click
        // switch, so all three must change together.
        List<VoiceInfo> voiceInfos = new ArrayList<>();
        voiceInfos.add(new VoiceInfo("原声", R.mipmap.img_yuansheng));
        voiceInfos.add(new VoiceInfo("萝莉", R.mipmap.img_head_luoli));
        voiceInfos.add(new VoiceInfo("空灵", R.mipmap.img_head_kongling));
        voiceInfos.add(new VoiceInfo("搞怪", R.mipmap.img_head_gaoguai));
        voiceInfos.add(new VoiceInfo("颤音", R.mipmap.img_head_chanyin));
        voiceInfos.add(new VoiceInfo("大叔", R.mipmap.img_head_dashu));

        initVoiceListtAdapter(voiceInfos);
    }

    /**
     * 初始化语音列表适配器
     */
    private void initVoiceListtAdapter(List<VoiceInfo> voiceInfos) {

        // Four columns lay out the six voices as one row of four and one row of two.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rvVoice.setLayoutManager(layoutManager);

        voiceListAdapter = new VoiceListAdapter(this, voiceInfos);
        rvVoice.setAdapter(voiceListAdapter);
        // A stored row must exist for pkgUserId, since quary returns null when none matches. Its
        // voice index must lie between 0 and 5 to fit PITCHES.
        DcokerAppData dcokerAppData= DockerAppDao.getInstance().quary(pkgUserId);
        voiceListAdapter.updatePos(dcokerAppData.getVoicePos());
        voicePos = dcokerAppData.getVoicePos();
        // For example, a stored index of 2 starts the pitch at 10.
        pitchSemiTones = PITCHES[voicePos];
        voiceListAdapter.setOnClickItemListener(position -> {
            voicePos=position;
            MyMediaPlayer.stop();
            // Each index pairs a pitch value with its preview clip.
            pitchSemiTones = PITCHES[position];
            switch (position) {
                case 0:
                    MyMediaPlayer.play(ChangeVoiceActivity.this, R.raw.voice);
                    break;
                case 1:
                    MyMediaPlayer.play(ChangeVoiceActivity.this, R.raw.voice_4);
                    break;
                case 2:
                    MyMediaPlayer.play(ChangeVoiceActivity.this, R.raw.voice_10);
                    break;
                case 3:
                    MyMediaPlayer.play(ChangeVoiceActivity.this, R.raw.voice_15);
                    break;
                case 4:
                    MyMediaPlayer.play(ChangeVoiceActivity.this, R.raw.voice_4fu);
                    break;
                case 5:
                    MyMediaPlayer.play(ChangeVoiceActivity.this, R.raw.voicw_10fu);
                    break;
            }
        });
    }

    /**
     * Stops playback and removes the registration made in init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyMediaPlayer.stop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can update the adapter directly. It hides the playing
     * background of the selected item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVoiceEven(PlayVoiceEven event) {
        voiceListAdapter.updatePlayBg(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_change_voice;
    }

    /**
     * Back only stops playback and closes the screen, so an item tapped but not confirmed is not
     * saved.
     */
    @OnClick({R.id.rl_back, R.id.tv_sure_voice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                MyMediaPlayer.stop();
                finish();
                break;
            case R.id.tv_sure_voice:
                // Reads the row again and changes only voicePos, so every other stored field keeps
                // its value when the row is written back.
                DockerAppDao dockerAppDao= DockerAppDao.getInstance();
                DcokerAppData dcokerAppData= dockerAppDao.quary(pkgUserId);
                dcokerAppData.setVoicePos(voicePos);
                dockerAppDao.createOrUpdate(dcokerAppData);
                EventBus.getDefault().post(new RepairDockerDataEvent());
                ProvideDataUpdate.doDb(this,HookAudioDBHelper.USER_TABLE_AUDIO,pkgUserId,pitchSemiTones,0,0);
                DockerApi.killDockerApp(dcokerAppData.getPackageName(), dcokerAppData.getUserId());
                finish();
                break;
        }
    }
}
