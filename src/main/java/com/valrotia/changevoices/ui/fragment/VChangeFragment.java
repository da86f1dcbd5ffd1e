/*
 * Records a short voice clip and plays or saves it with one of eight AiSound effect codes. init
 * sets up the recorder: WAV, 16 kHz, 16-bit PCM, written to a RecordVoice folder under
 * FileUtils.BASE_PATH. It also wires the record button, which on API 23 and up checks permissions
 * before it starts recording. The recorder's result listener keeps the clip path in recordPath,
 * and every play and save click needs it. Clicks on the effect controls run a small state machine
 * kept in type, checkType, startPlay and isPlay, and an EventBus event posted when AiSound
 * finishes playback resets that state.
 */
package com.valrotia.changevoices.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.application.App;
import com.valrotia.changevoices.base.BaseFragment;
import com.valrotia.changevoices.even.RecordPlayFinshEven;
import com.valrotia.changevoices.even.RefreshMyRecordEven;
import com.valrotia.changevoices.utils.FileUtils;
import com.valrotia.changevoices.utils.ToastUtil;
import com.valrotia.changevoices.widget.LoadingDialog;
import com.valrotia.changevoices.widget.RecordAudioButton;
import com.valrotia.changevoices.widget.RecordVoicePopWindow;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.recorder.wav.WavUtils;

import io.microshow.aisound.AiSound;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VChangeFragment extends BaseFragment {

    @BindView(R.id.iv_bg_normal)
    ImageView ivBgNormal;
    @BindView(R.id.btn_normal_sel)
    ImageView btnNormalSel;
    @BindView(R.id.iv_bg_luoli)
    ImageView ivBgLuoli;
    @BindView(R.id.btn_luoli_sel)
    ImageView btnLuoliSel;
    @BindView(R.id.iv_bg_dashu)
    ImageView ivBgDashu;
    @BindView(R.id.btn_dashu_sel)
    ImageView btnDashuSel;
    @BindView(R.id.iv_bg_jingsong)
    ImageView ivBgJingsong;
    @BindView(R.id.btn_jingsong_sel)
    ImageView btnJingsongSel;
    @BindView(R.id.iv_bg_gaoguai)
    ImageView ivBgGaoguai;
    @BindView(R.id.btn_gaoguai_sel)
    ImageView btnGaoguaiSel;
    @BindView(R.id.iv_bg_kongling)
    ImageView ivBgKongling;
    @BindView(R.id.btn_kongling_sel)
    ImageView btnKonglingSel;
    @BindView(R.id.iv_bg_gaoguai2)
    ImageView ivBgGaoguai2;
    @BindView(R.id.btn_gaoguai2_sel)
    ImageView btnGaoguai2Sel;
    @BindView(R.id.iv_bg_kongling2)
    ImageView ivBgKongling2;
    @BindView(R.id.btn_kongling2_sel)
    ImageView btnKongling2Sel;
    @BindView(R.id.tvRecordTime)
    TextView tvRecordTime;
    @BindView(R.id.ivPlayStatus)
    ImageView ivPlayStatus;
    @BindView(R.id.tvSoundRecord)
    RecordAudioButton tvSoundRecord;
    @BindView(R.id.rlRoot)
    RelativeLayout rlRoot;
    @BindView(R.id.fl_bg_normal)
    FrameLayout flBgNormal;
    @BindView(R.id.fl_bg_luoli)
    FrameLayout flBgLuoli;
    @BindView(R.id.fl_bg_dashu)
    FrameLayout flBgDashu;
    @BindView(R.id.fl_bg_jingsong)
    FrameLayout flBgJingsong;
    @BindView(R.id.fl_bg_gaoguai)
    FrameLayout flBgGaoguai;
    @BindView(R.id.fl_bg_kongling)
    FrameLayout flBgKongling;
    @BindView(R.id.fl_bg_gaoguai2)
    FrameLayout flBgGaoguai2;
    @BindView(R.id.fl_bg_kongling2)
    FrameLayout flBgKongling2;
    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;

    /**
     * Created on the first save click and reused after that. While it is showing, a second save
     * click does nothing.
     */
    private LoadingDialog dialog;
    //录制管理类
    final RecordManager recordManager = RecordManager.getInstance();
    /**
     * Created lazily when the recorder first reports RECORDING. After that the same popup is shown
     * for each recording and dismissed on STOP or FINISH.
     */
    private RecordVoicePopWindow mRecordVoicePopWindow;
    /**
     * The effect code last passed to playSound, from 0 to 7. rlPlay and the save click both reuse
     * it, so they apply the most recently chosen effect; before any effect click it is 0.
     */
    private int type = 0;
    /**
     * Empty until a clip of at least 1000 ms is recorded. Every click handler checks it first and
     * shows a toast instead of playing or saving.
     */
    private String recordPath = "";
    /**
     * The control pressed last: 0 to 7 for the effect buttons, 8 for rlPlay. It starts at -1, so
     * the first press of any control always begins a new playback instead of toggling pause.
     */
    private int checkType = -1;

    /**
     * sticky = true means a RecordPlayFinshEven already posted before registration is delivered as
     * soon as this fragment registers. ThreadMode.MAIN runs the handler on the main thread, so it
     * can touch views even though the event is posted from an AiSound callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void subRecordPlayFinsh(RecordPlayFinshEven even) {
        // Hides every "now playing" frame but leaves the *_sel markers, so the last chosen effect
        // still looks selected.
        flBgNormal.setVisibility(View.GONE);
        flBgLuoli.setVisibility(View.GONE);
        flBgDashu.setVisibility(View.GONE);
        flBgJingsong.setVisibility(View.GONE);
        flBgGaoguai.setVisibility(View.GONE);
        flBgKongling.setVisibility(View.GONE);
        flBgGaoguai2.setVisibility(View.GONE);
        flBgKongling2.setVisibility(View.GONE);
        ivPlayStatus.setImageResource(R.mipmap.ic_bofang);
        // With startPlay false, the next press of the same control starts a fresh playback through
        // the !startPlay branch, instead of calling resumeSound on a finished stream.
        startPlay = false;
        isPlay = false;
    }

    @Override
    protected void init() {
        // The isRegistered check keeps a repeated init from registering twice, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        recordManager.init(App.getInstance(), true);
        // The recorder must produce WAV, because onResult measures duration with
        // WavUtils.getWavDuration on the result file.
        recordManager.changeFormat(RecordConfig.RecordFormat.WAV);
        recordManager.changeRecordDir(FileUtils.BASE_PATH + "RecordVoice" + File.separator);
        // Each change reads the current config, changes one setting and writes it back, so the
        // sample-rate and encoding settings build on each other instead of replacing the whole
        // config.
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(16000));
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        titlebarTitle.setText("语音变声");
        llRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        // The four callbacks map the button's gestures to recorder calls. Both stop and
        // will-cancel call stop, so a cancelled gesture is handled the same way as a finished one
        // here.
        tvSoundRecord.setOnVoiceButtonCallBack(new RecordAudioButton.OnVoiceButtonCallBack() {
            @Override
            public void onStartRecord() {
                // Runtime permissions exist only from API 23 (M). Below that, recording starts at
                // once with the same folder preparation that checkAndRequestPermission does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkAndRequestPermission();
                } else {
                    //文件管理类
                    FileUtils.createDirs();
                    // Deletes the RecordVoice folder before each recording, so only the newest
                    // clip stays on disk; recordPath from an earlier clip then points at a deleted
                    // file until onResult replaces it.
                    FileUtils.deleteDirOrFile(FileUtils.BASE_PATH + "RecordVoice" + File.separator);
                    RecordManager.getInstance().start();
                }
            }

            // Stopping makes the recorder report STOP or FINISH to the state listener (which
            // dismisses the popup) and hand the file to onResult.
            @Override
            public void onStopRecord() {
                RecordManager.getInstance().stop();
            }

            @Override
            public void onWillCancelRecord() {
                RecordManager.getInstance().stop();
            }

            // Continues a paused recording; resume is passed to the recorder as is.
            @Override
            public void onContinueRecord() {
                RecordManager.getInstance().resume();
            }
        });
        // Must run after init has configured the recorder, so the listeners are in place before
        // the first start call.
        initRecordListeners();
        // AiSound reports playback end through this static listener; re-posting it as an EventBus
        // event gets it to subRecordPlayFinsh on the main thread.
        AiSound.setRecordPlayFinshListener(new AiSound.RecordPlayFinshListener() {
            @Override
            public void finsh() {
                EventBus.getDefault().post(new RecordPlayFinshEven());
            }
        });

    }

    /**
     * Registers the three recorder callbacks: state changes drive the recording popup, the result
     * sets or clears recordPath, and sound-size updates feed the popup's volume meter.
     */
    private void initRecordListeners() {
        RecordManager.getInstance().setRecordStateListener(new RecordStateListener() {

            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                switch (state) {
                    case RECORDING:
                        // Built lazily because getContext() needs the fragment to be attached,
                        // which is true once recording has started.
                        if (mRecordVoicePopWindow == null) {
                            mRecordVoicePopWindow = new RecordVoicePopWindow(getContext());
                        }
                        // Anchored below rlRoot and shown again for every recording, because STOP
                        // and FINISH dismiss it.
                        mRecordVoicePopWindow.showAsDropDown(rlRoot);
                        // This check always passes because the popup was just created above when
                        // it was null; it simply guards the tip view call.
                        if (mRecordVoicePopWindow != null) {
                            mRecordVoicePopWindow.showRecordingTipView();
                        }
                        break;
                    // STOP and FINISH both dismiss the popup; any other state, such as pause,
                    // leaves it as it is.
                    case STOP:
                        if (mRecordVoicePopWindow != null) {
                            mRecordVoicePopWindow.dismiss();
                        }
                        break;
                    case FINISH:
                        if (mRecordVoicePopWindow != null) {
                            mRecordVoicePopWindow.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }

            // Recorder errors reach the user only as a toast; recordPath and the time label are
            // left unchanged.
            @Override
            public void onError(String error) {
                ToastUtil.showAppToast(getActivity(), error);
            }
        });

        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // Clips shorter than 1000 ms are rejected and their file is deleted. The clip
                // before was wiped when this recording started, so recordPath and the time label go
                // back to no recording.
                if (WavUtils.getWavDuration(result.getAbsolutePath()) < 1000L) {
                    // Example: a 600 ms clip fails the 1000L check, so its file is removed and the
                    // label shows record_time_none; a 1000 ms clip is accepted.
                    ToastUtil.showAppToast(getActivity(), "录制失败，时间过短！");
                    FileUtils.deleteFile(result.getAbsolutePath());
                    recordPath = "";
                    tvRecordTime.setText(R.string.record_time_none);
                } else {
                    ToastUtil.showAppToast(getActivity(), "录制成功");
                    Log.e("Koi onResult", "path ==  " + result.getAbsolutePath());
                    // From here on every play and save click works on this file.
                    recordPath = result.getAbsolutePath();
                    DecimalFormat df = new DecimalFormat("0.00");
                    // The duration in milliseconds is divided by 1000.0 and formatted with "0.00".
                    // For example, 2340 ms gives 2.34 and the label "2.34s"; 1500 ms gives
                    // "1.50s".
                    double time = WavUtils.getWavDuration(result.getAbsolutePath()) / 1000.0;
                    tvRecordTime.setText(df.format(time) + "s");
                }
            }
        });

        // Volume levels go to the popup only once it exists; before the first RECORDING state they
        // are dropped.
        RecordManager.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int db) {
                if (mRecordVoicePopWindow != null) {
                    Log.e("Koi db", "db == " + db);
                    //提示音量
                    mRecordVoicePopWindow.updateCurrentVolume(db);
                }
            }
        });
    }

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_v_change;
    }

    /**
     * startPlay means a playback has begun and not yet finished; isPlay means it is playing and
     * not paused. subRecordPlayFinsh clears both, and only the click handler sets them.
     */
    private boolean startPlay = false;
    private boolean isPlay = false;

    /**
     * One handler serves eight effect buttons, the rlPlay control and the save action ll_right.
     * Each effect case follows the same pattern, with only its code and icon view changed.
     */
    @OnClick({R.id.btn_dashu, R.id.btn_luoli, R.id.btn_normal, R.id.btn_jingsong, R.id.btn_gaoguai, R.id.btn_kongling, R.id.btn_kongling2, R.id.btn_gaoguai2, R.id.rlPlay, R.id.ll_right})
    public void onViewClicked(View view) {
        // Example with btn_dashu: first press (checkType -1) takes the outer else, plays type 2
        // and sets checkType to 2. A second press finds startPlay and isPlay true and pauses. A
        // third press resumes. Once playback ends, the event clears startPlay, so the next press
        // plays from the start again.
        switch (view.getId()) {
            case R.id.btn_dashu:
                // The isEmpty test decides the outcome; recordPath is set only to "" or a file
                // path, so it is never null here.
                if (recordPath.isEmpty() || recordPath.equals("") || recordPath == null) {
                    ToastUtil.showAppToast(getActivity(), "请先进行录音哦！");
                    return;
                }
                // Only a repeated press of the same control toggles pause and resume. Pressing
                // another effect falls to the else branch and starts a new playback with no stop
                // call.
                if (checkType == 2) {
                    // startPlay is false only after a finish event (or before any playback), so
                    // the same effect is restarted from the start.
                    if (!startPlay) {
                        changeUI(2);
                        type = 2;
                        playSound(recordPath, type);
                        startPlay = true;
                        isPlay = true;
                        ivBgDashu.setImageResource(R.mipmap.ic_zanting);
                    } else {
                        if (isPlay) {
                            pauseSound();
                            isPlay = false;
                            ivBgDashu.setImageResource(R.mipmap.ic_bofang);
                        } else {
                            resumeSound();
                            isPlay = true;
                            ivBgDashu.setImageResource(R.mipmap.ic_zanting);
                        }
                    }
                } else {
                    // changeUI comes first because it resets ivPlayStatus to ic_bofang and moves
                    // the frame and marker. The ic_zanting icon is set after that so it is not
                    // overwritten.
                    changeUI(2);
                    type = 2;
                    playSound(recordPath, type);
                    startPlay = true;
                    isPlay = true;
                    ivBgDashu.setImageResource(R.mipmap.ic_zanting);
                }
                // Recording the control lets the next press of the same button take the
                // pause/resume branch.
                checkType = type;
                break;
            // Effect code 4, with the same play, pause and resume pattern as btn_dashu.
            case R.id.btn_gaoguai:
                if (recordPath.isEmpty() || recordPath.equals("") || recordPath == null) {
                    ToastUtil.showAppToast(getActivity(), "请先进行录音哦！");
                    return;
                }
                if (checkType == 4) {
                    if (!startPlay) {
                        changeUI(4);
                        type = 4;
                        playSound(recordPath, type);
                        startPlay = true;
                        isPlay = true;
                        ivBgGaoguai.setImageResource(R.mipmap.ic_zanting);
                    } else {
                        if (isPlay) {
                            pauseSound();
                            isPlay = false;
                            ivBgGaoguai.setImageResource(R.mipmap.ic_bofang);
                        } else {
                            resumeSound();
                            isPlay = true;
                            ivBgGaoguai.setImageResource(R.mipmap.ic_zanting);
                        }
                    }
                } else {
                    changeUI(4);
                    type = 4;
                    playSound(recordPath, type);
                    startPlay = true;
                    isPlay = true;
                    ivBgGaoguai.setImageResource(R.mipmap.ic_zanting);
                }
                checkType = type;
                break;
            // Effect code 6, with the same pattern.
            case R.id.btn_gaoguai2:
                if (recordPath.isEmpty() || recordPath.equals("") || recordPath == null) {
                    ToastUtil.showAppToast(getActivity(), "请先进行录音哦！");
                    return;
                }
                if (checkType == 6) {
                    if (!startPlay) {
                        changeUI(6);
                        type = 6;
                        playSound(recordPath, type);
                        startPlay = true;
                        isPlay = true;
                        ivBgGaoguai2.setImageResource(R.mipmap.ic_zanting);
                    } else {
                        if (isPlay) {
                            pauseSound();
                            isPlay = false;
                            ivBgGaoguai2.setImageResource(R.mipmap.ic_bofang);
                        } else {
                            resumeSound();
                            isPlay = true;
                            ivBgGaoguai2.setImageResource(R.mipmap.ic_zanting);
                        }
                    }
                } else {
                    changeUI(6);
                    type = 6;
                    playSound(recordPath, type);
                    startPlay = true;
                    isPlay = true;
                    ivBgGaoguai2.setImageResource(R.mipmap.ic_zanting);
                }
                checkType = type;
                break;
            // Effect code 3, with the same pattern.
            case R.id.btn_jingsong:
                if (recordPath.isEmpty() || recordPath.equals("") || recordPath == null) {
                    ToastUtil.showAppToast(getActivity(), "请先进行录音哦！");
                    return;
                }
                if (checkType == 3) {
                    if (!startPlay) {
                        changeUI(3);
                        type = 3;
                        playSound(recordPath, type);
                        startPlay = true;
                        isPlay = true;
                        ivBgJingsong.setImageResource(R.mipmap.ic_zanting);
                    } else {
                        if (isPlay) {
                            pauseSound();
                            isPlay = false;
                            ivBgJingsong.setImageResource(R.mipmap.ic_bofang);
                        } else {
                            resumeSound();
                            isPlay = true;
                            ivBgJingsong.setImageResource(R.mipmap.ic_zanting);
                        }
                    }
                } else {
                    changeUI(3);
                    type = 3;
                    playSound(recordPath, type);
                    startPlay = true;
                    isPlay = true;
                    ivBgJingsong.setImageResource(R.mipmap.ic_zanting);
                }
                checkType = type;
                break;
            // Effect code 5, with the same pattern.
            case R.id.btn_kongling:
                if (recordPath.isEmpty() || recordPath.equals("") || recordPath == null) {
                    ToastUtil.showAppToast(getActivity(), "请先进行录音哦！");
                    return;
                }
                if (checkType == 5) {
                    if (!startPlay) {
                        changeUI(5);
                        type = 5;
                        playSound(recordPath, type);
                        startPlay = true;
                        isPlay = true;
                        ivBgKongling.setImageResource(R.mipmap.ic_zanting);
                    } else {
                        if (isPlay) {
                            pauseSound();
                            isPlay = false;
                            ivBgKongling.setImageResource(R.mipmap.ic_bofang);
                        } else {
                            resumeSound();
                            isPlay = true;
                            ivBgKongling.setImageResource(R.mipmap.ic_zanting);
                        }
                    }
                } else {
                    changeUI(5);
                    type = 5;
                    playSound(recordPath, type);
                    startPlay = true;
                    isPlay = true;
                    ivBgKongling.setImageResource(R.mipmap.ic_zanting);
                }
                checkType = type;
                break;
            // Effect code 7, with the same pattern.
            case R.id.btn_kongling2:
                if (recordPath.isEmpty() || recordPath.equals("") || recordPath == null) {
                    ToastUtil.showAppToast(getActivity(), "请先进行录音哦！");
                    return;
                }
                if (checkType == 7) {
                    if (!startPlay) {
                        changeUI(7);
                        type = 7;
                        playSound(recordPath, type);
                        startPlay = true;
                        isPlay = true;
                        ivBgKongling2.setImageResource(R.mipmap.ic_zanting);
                    } else {
                        if (isPlay) {
                            pauseSound();
                            isPlay = false;
                            ivBgKongling2.setImageResource(R.mipmap.ic_bofang);
                        } else {
                            resumeSound();
                            isPlay = true;
                            ivBgKongling2.setImageResource(R.mipmap.ic_zanting);
                        }
                    }
                } else {
                    changeUI(7);
                    type = 7;
                    playSound(recordPath, type);
                    startPlay = true;
                    isPlay = true;
                    ivBgKongling2.setImageResource(R.mipmap.ic_zanting);
                }
                checkType = type;
                break;
            // Effect code 1, with the same pattern.
            case R.id.btn_luoli:
                if (recordPath.isEmpty() || recordPath.equals("") || recordPath == null) {
                    ToastUtil.showAppToast(getActivity(), "请先进行录音哦！");
                    return;
                }
                if (checkType == 1) {
                    if (!startPlay) {
                        changeUI(1);
                        type = 1;
                        playSound(recordPath, type);
                        startPlay = true;
                        isPlay = true;
                        ivBgLuoli.setImageResource(R.mipmap.ic_zanting);
                    } else {
                        if (isPlay) {
                            pauseSound();
                            isPlay = false;
                            ivBgLuoli.setImageResource(R.mipmap.ic_bofang);
                        } else {
                            resumeSound();
                            isPlay = true;
                            ivBgLuoli.setImageResource(R.mipmap.ic_zanting);
                        }
                    }
                } else {
                    changeUI(1);
                    type = 1;
                    playSound(recordPath, type);
                    startPlay = true;
                    isPlay = true;
                    ivBgLuoli.setImageResource(R.mipmap.ic_zanting);
                }
                checkType = type;
                break;
            // Effect code 0, which is also the value type holds before any effect is chosen.
            case R.id.btn_normal:
                if (recordPath.isEmpty() || recordPath.equals("") || recordPath == null) {
                    ToastUtil.showAppToast(getActivity(), "请先进行录音哦！");
                    return;
                }
                if (checkType == 0) {
                    if (!startPlay) {
                        changeUI(0);
                        type = 0;
                        playSound(recordPath, type);
                        startPlay = true;
                        isPlay = true;
                        ivBgNormal.setImageResource(R.mipmap.ic_zanting);
                    } else {
                        if (isPlay) {
                            pauseSound();
                            isPlay = false;
                            ivBgNormal.setImageResource(R.mipmap.ic_bofang);
                        } else {
                            resumeSound();
                            isPlay = true;
                            ivBgNormal.setImageResource(R.mipmap.ic_zanting);
                        }
                    }
                } else {
                    changeUI(0);
                    type = 0;
                    playSound(recordPath, type);
                    startPlay = true;
                    isPlay = true;
                    ivBgNormal.setImageResource(R.mipmap.ic_zanting);
                }
                checkType = type;
                break;
            // Saves the recorded clip with the current type through AiSound's asynchronous save,
            // behind a loading dialog.
            case R.id.ll_right:
                if (recordPath.isEmpty() || recordPath.equals("") || recordPath == null) {
                    ToastUtil.showAppToast(getActivity(), "请先进行录音哦！");
                    return;
                }
                // The dialog is kept in a field so the isShowing check below can block a second
                // save while one is running.
                if (dialog == null) {
                    dialog = new LoadingDialog(getActivity(), "合成保存中...");
                }
                if (dialog.isShowing()) {
                    return;
                }
                dialog.show();
                // The screen may be gone when the save ends, so the callbacks keep the activity
                // that started it.
                Activity activity = getActivity();
                // The output name is the current time in milliseconds plus ".wav" under
                // FileUtils.BASE_SAVE_PATH, so each save writes a new file, for example
                // <BASE_SAVE_PATH>1700000000000.wav.
                AiSound.saveSoundAsync(recordPath, FileUtils.BASE_SAVE_PATH + System.currentTimeMillis() + ".wav", type, new AiSound.IAiSoundListener() {
                    @Override
                    public void onFinish(String savePath, String source, int type) {
                        // The callback thread is not stated, so the toast, the refresh event and
                        // the dialog dismissal are moved onto the UI thread of the captured
                        // activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showAppToast(activity, "保存成功！");
                                // Tells other screens listening for RefreshMyRecordEven that a new
                                // saved file exists.
                                EventBus.getDefault().post(new RefreshMyRecordEven());
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String msg) {
                        // The dialog is dismissed before moving to the UI thread, then the error
                        // is shown both as a plain Toast and through ToastUtil.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "出错了: " + msg, Toast.LENGTH_SHORT).show();
                                ToastUtil.showAppToast(activity, "出错了: " + msg);
                            }
                        });
                    }
                });
                break;
            // Plays the clip again with the last chosen effect in type and toggles pause and
            // resume on ivPlayStatus, tracked as checkType 8.
            case R.id.rlPlay:
                if (recordPath.isEmpty() || recordPath.equals("") || recordPath == null) {
                    ToastUtil.showAppToast(getActivity(), "请先进行录音哦！");
                    return;
                }
                // Switching between rlPlay and an effect button always starts a new playback,
                // because their checkType values differ (8 against 0 to 7).
                if (checkType == 8) {
                    if (!startPlay) {
                        changeUI(8);
                        // type is left as it is here. Example: after btn_jingsong (type 3) is
                        // pressed, rlPlay plays effect 3; if no effect was ever chosen it plays
                        // effect 0.
                        playSound(recordPath, type);
                        startPlay = true;
                        isPlay = true;
                        ivPlayStatus.setImageResource(R.mipmap.ic_zanting);
                    } else {
                        if (isPlay) {
                            pauseSound();
                            isPlay = false;
                            ivPlayStatus.setImageResource(R.mipmap.ic_bofang);
                        } else {
                            resumeSound();
                            isPlay = true;
                            ivPlayStatus.setImageResource(R.mipmap.ic_zanting);
                        }
                    }
                } else {
                    // changeUI(8) hides all playing frames but keeps the *_sel marker of the last
                    // effect, and does not reset ivPlayStatus, which is set to ic_zanting next.
                    changeUI(8);
                    playSound(recordPath, type);
                    startPlay = true;
                    isPlay = true;
                    ivPlayStatus.setImageResource(R.mipmap.ic_zanting);
                }
                // Set to the literal 8 because type still holds an effect code, so checkType =
                // type would be wrong here.
                checkType = 8;
                break;
        }
    }

    /**
     * For codes 0 to 7 it shows exactly one *_sel marker and one fl_bg frame for that effect,
     * hides the other seven of each, and resets ivPlayStatus to ic_bofang. Code 8 hides only the
     * frames. Any other value changes nothing.
     */
    private void changeUI(int effect) {
        if (effect == 0) {
            btnNormalSel.setVisibility(View.VISIBLE);
            btnLuoliSel.setVisibility(View.GONE);
            btnDashuSel.setVisibility(View.GONE);
            btnJingsongSel.setVisibility(View.GONE);
            btnGaoguaiSel.setVisibility(View.GONE);
            btnKonglingSel.setVisibility(View.GONE);
            btnGaoguai2Sel.setVisibility(View.GONE);
            btnKongling2Sel.setVisibility(View.GONE);

            flBgNormal.setVisibility(View.VISIBLE);
            flBgLuoli.setVisibility(View.GONE);
            flBgDashu.setVisibility(View.GONE);
            flBgJingsong.setVisibility(View.GONE);
            flBgGaoguai.setVisibility(View.GONE);
            flBgKongling.setVisibility(View.GONE);
            flBgGaoguai2.setVisibility(View.GONE);
            flBgKongling2.setVisibility(View.GONE);
            ivPlayStatus.setImageResource(R.mipmap.ic_bofang);
        } else if (effect == 1) {
            btnNormalSel.setVisibility(View.GONE);
            btnLuoliSel.setVisibility(View.VISIBLE);
            btnDashuSel.setVisibility(View.GONE);
            btnJingsongSel.setVisibility(View.GONE);
            btnGaoguaiSel.setVisibility(View.GONE);
            btnKonglingSel.setVisibility(View.GONE);
            btnGaoguai2Sel.setVisibility(View.GONE);
            btnKongling2Sel.setVisibility(View.GONE);

            flBgNormal.setVisibility(View.GONE);
            flBgLuoli.setVisibility(View.VISIBLE);
            flBgDashu.setVisibility(View.GONE);
            flBgJingsong.setVisibility(View.GONE);
            flBgGaoguai.setVisibility(View.GONE);
            flBgKongling.setVisibility(View.GONE);
            flBgGaoguai2.setVisibility(View.GONE);
            flBgKongling2.setVisibility(View.GONE);
            ivPlayStatus.setImageResource(R.mipmap.ic_bofang);
        } else if (effect == 2) {
            btnNormalSel.setVisibility(View.GONE);
            btnLuoliSel.setVisibility(View.GONE);
            btnDashuSel.setVisibility(View.VISIBLE);
            btnJingsongSel.setVisibility(View.GONE);
            btnGaoguaiSel.setVisibility(View.GONE);
            btnKonglingSel.setVisibility(View.GONE);
            btnGaoguai2Sel.setVisibility(View.GONE);
            btnKongling2Sel.setVisibility(View.GONE);

            flBgNormal.setVisibility(View.GONE);
            flBgLuoli.setVisibility(View.GONE);
            flBgDashu.setVisibility(View.VISIBLE);
            flBgJingsong.setVisibility(View.GONE);
            flBgGaoguai.setVisibility(View.GONE);
            flBgKongling.setVisibility(View.GONE);
            flBgGaoguai2.setVisibility(View.GONE);
            flBgKongling2.setVisibility(View.GONE);
            ivPlayStatus.setImageResource(R.mipmap.ic_bofang);
        } else if (effect == 3) {
            btnNormalSel.setVisibility(View.GONE);
            btnLuoliSel.setVisibility(View.GONE);
            btnDashuSel.setVisibility(View.GONE);
            btnJingsongSel.setVisibility(View.VISIBLE);
            btnGaoguaiSel.setVisibility(View.GONE);
            btnKonglingSel.setVisibility(View.GONE);
            btnGaoguai2Sel.setVisibility(View.GONE);
            btnKongling2Sel.setVisibility(View.GONE);

            flBgNormal.setVisibility(View.GONE);
            flBgLuoli.setVisibility(View.GONE);
            flBgDashu.setVisibility(View.GONE);
            flBgJingsong.setVisibility(View.VISIBLE);
            flBgGaoguai.setVisibility(View.GONE);
            flBgKongling.setVisibility(View.GONE);
            flBgGaoguai2.setVisibility(View.GONE);
            flBgKongling2.setVisibility(View.GONE);
            ivPlayStatus.setImageResource(R.mipmap.ic_bofang);
        } else if (effect == 4) {
            btnNormalSel.setVisibility(View.GONE);
            btnLuoliSel.setVisibility(View.GONE);
            btnDashuSel.setVisibility(View.GONE);
            btnJingsongSel.setVisibility(View.GONE);
            btnGaoguaiSel.setVisibility(View.VISIBLE);
            btnKonglingSel.setVisibility(View.GONE);
            btnGaoguai2Sel.setVisibility(View.GONE);
            btnKongling2Sel.setVisibility(View.GONE);

            flBgNormal.setVisibility(View.GONE);
            flBgLuoli.setVisibility(View.GONE);
            flBgDashu.setVisibility(View.GONE);
            flBgJingsong.setVisibility(View.GONE);
            flBgGaoguai.setVisibility(View.VISIBLE);
            flBgKongling.setVisibility(View.GONE);
            flBgGaoguai2.setVisibility(View.GONE);
            flBgKongling2.setVisibility(View.GONE);
            ivPlayStatus.setImageResource(R.mipmap.ic_bofang);
        } else if (effect == 5) {
            btnNormalSel.setVisibility(View.GONE);
            btnLuoliSel.setVisibility(View.GONE);
            btnDashuSel.setVisibility(View.GONE);
            btnJingsongSel.setVisibility(View.GONE);
            btnGaoguaiSel.setVisibility(View.GONE);
            btnKonglingSel.setVisibility(View.VISIBLE);
            btnGaoguai2Sel.setVisibility(View.GONE);
            btnKongling2Sel.setVisibility(View.GONE);

            flBgNormal.setVisibility(View.GONE);
            flBgLuoli.setVisibility(View.GONE);
            flBgDashu.setVisibility(View.GONE);
            flBgJingsong.setVisibility(View.GONE);
            flBgGaoguai.setVisibility(View.GONE);
            flBgKongling.setVisibility(View.VISIBLE);
            flBgGaoguai2.setVisibility(View.GONE);
            flBgKongling2.setVisibility(View.GONE);
            ivPlayStatus.setImageResource(R.mipmap.ic_bofang);
        } else if (effect == 6) {
            btnNormalSel.setVisibility(View.GONE);
            btnLuoliSel.setVisibility(View.GONE);
            btnDashuSel.setVisibility(View.GONE);
            btnJingsongSel.setVisibility(View.GONE);
            btnGaoguaiSel.setVisibility(View.GONE);
            btnKonglingSel.setVisibility(View.GONE);
            btnGaoguai2Sel.setVisibility(View.VISIBLE);
            btnKongling2Sel.setVisibility(View.GONE);

            flBgNormal.setVisibility(View.GONE);
            flBgLuoli.setVisibility(View.GONE);
            flBgDashu.setVisibility(View.GONE);
            flBgJingsong.setVisibility(View.GONE);
            flBgGaoguai.setVisibility(View.GONE);
            flBgKongling.setVisibility(View.GONE);
            flBgGaoguai2.setVisibility(View.VISIBLE);
            flBgKongling2.setVisibility(View.GONE);
            ivPlayStatus.setImageResource(R.mipmap.ic_bofang);
        } else if (effect == 7) {
            btnNormalSel.setVisibility(View.GONE);
            btnLuoliSel.setVisibility(View.GONE);
            btnDashuSel.setVisibility(View.GONE);
            btnJingsongSel.setVisibility(View.GONE);
            btnGaoguaiSel.setVisibility(View.GONE);
            btnKonglingSel.setVisibility(View.GONE);
            btnGaoguai2Sel.setVisibility(View.GONE);
            btnKongling2Sel.setVisibility(View.VISIBLE);

            flBgNormal.setVisibility(View.GONE);
            flBgLuoli.setVisibility(View.GONE);
            flBgDashu.setVisibility(View.GONE);
            flBgJingsong.setVisibility(View.GONE);
            flBgGaoguai.setVisibility(View.GONE);
            flBgKongling.setVisibility(View.GONE);
            flBgGaoguai2.setVisibility(View.GONE);
            flBgKongling2.setVisibility(View.VISIBLE);
            ivPlayStatus.setImageResource(R.mipmap.ic_bofang);
        } else if (effect == 8) {
            // The rlPlay case hides every frame and leaves the selection markers and ivPlayStatus
            // to the caller.
            flBgNormal.setVisibility(View.GONE);
            flBgLuoli.setVisibility(View.GONE);
            flBgDashu.setVisibility(View.GONE);
            flBgJingsong.setVisibility(View.GONE);
            flBgGaoguai.setVisibility(View.GONE);
            flBgKongling.setVisibility(View.GONE);
            flBgGaoguai2.setVisibility(View.GONE);
            flBgKongling2.setVisibility(View.GONE);
        }
    }

    /**
     * 开始播放
     * @param path 音乐路径
     * @param type 音乐效果
     */
    public void playSound(String path, int type) {
        // Starts playback of the file with the effect code; it returns at once, and the end of
        // playback arrives later through the RecordPlayFinshListener set in init.
        AiSound.playSoundAsync(path, type);
    }

    /**
     * 停止播放
     */
    public void stopSound() {
        // Stops playback through AiSound; no click handler calls it.
        AiSound.stopSound();
    }

    /**
     * 暂停播放
     */
    public void pauseSound() {
        // Pauses the current playback; click handlers call it only when startPlay and isPlay are
        // both true.
        AiSound.pauseSound();
    }

    /**
     * 继续播放
     */
    public void resumeSound() {
        // Resumes a paused playback; it is called only when startPlay is true and isPlay is false.
        AiSound.resumeSound();
    }

    /**
     * Only reached on API 23 and up, where checkSelfPermission and requestPermissions exist.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        String recordPermission = Manifest.permission.RECORD_AUDIO;
        String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;

        // Collects only the permissions not yet granted, so the system dialog asks only for those.
        List<String> lackPermissions = new ArrayList<>();
        if (getActivity().checkSelfPermission(recordPermission) != PackageManager.PERMISSION_GRANTED) {
            lackPermissions.add(recordPermission);
        }
        if (getActivity().checkSelfPermission(writePermission) != PackageManager.PERMISSION_GRANTED) {
            lackPermissions.add(writePermission);
        }
        if (getActivity().checkSelfPermission(readPermission) != PackageManager.PERMISSION_GRANTED) {
            lackPermissions.add(readPermission);
        }
        // 权限都已经有了，直接开始录音
        if (lackPermissions.size() == 0) {
            //文件管理类
            FileUtils.createDirs();
            // Same preparation as the pre-M path in onStartRecord: create the folders, wipe the
            // previous recording, then start.
            FileUtils.deleteDirOrFile(FileUtils.BASE_PATH + "RecordVoice" + File.separator);
            RecordManager.getInstance().start();
        } else {
            // 请求缺少的权限，结果在onRequestPermissionsResult中处理
            String[] permissions = new String[lackPermissions.size()];
            lackPermissions.toArray(permissions);
            // The request code 1024 must match the check in onRequestPermissionsResult.
            requestPermissions(permissions, 1024);
        }
    }

    /**
     * Handles the result of requestPermissions(…, 1024). On success it only creates the folders;
     * recording starts on the next press, when checkAndRequestPermission finds everything granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes pass to the superclass only.
        if (requestCode == 1024) {
            // A single denied permission out of the three sends the user to the long warning
            // toast.
            if (hasAllPermissionsGranted(grantResults)) {
                //文件管理类
                FileUtils.createDirs();
            } else {
                // 如果用户没有授权，那么应该说明意图，引导用户去设置里面授权。
                Toast.makeText(getActivity(), "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限，否则应用可能无法正常使用", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns false at the first PERMISSION_DENIED entry; an empty array makes the loop do nothing
     * and returns true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
