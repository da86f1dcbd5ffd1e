/*
 * Lists audio files found by ScanAllVoiceFile and copies a chosen one into the folder named by the
 * ADD_PATH extra. The scan runs on a new thread. The adapter is filled there, while attaching the
 * choice listener and the adapter happens on the UI thread. If the scan returns null or nothing,
 * no adapter is attached and the list stays blank. Confirming a file in the dialog copies it, and
 * only a successful copy closes the screen with RESULT_OK.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseActivity;
import com.valrotia.changevoices.bean.AllVoiceFileInfo;
import com.valrotia.changevoices.dialog.DialogClick;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.utils.FileUtils;
import com.valrotia.changevoices.utils.TimeUtils;
import com.valrotia.changevoices.utils.ToastUtil;

import java.io.File;
import java.util.List;

public class AllVoiceFileActivity extends BaseActivity {

    /**
     * Intent extra keys; this screen reads only FOLDER_PATH and ADD_PATH.
     */
    public static String FOLDER_PATH = "folderPath";
    public static String TITLE = "TITLE";
    public static String ADD_PATH = "ADD_PATH";
    String folderPath;
    String addPath;

    @BindView(R.id.rvVoiceFile)
    RecyclerView rvVoiceFile;

    @BindView(R.id.titlebar_back)
    View titlebarBack;
    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;

    @Override
    protected int getContentView() {
        return R.layout.activity_all_voice_file;
    }

    @Override
    protected void init() {
        titlebarTitle.setText("添加语音");
        titlebarBack.setVisibility(View.VISIBLE);
        folderPath = getIntent().getStringExtra(FOLDER_PATH);
        // The copy destination directory; the caller must supply it, because the copy is built
        // from it.
        addPath = getIntent().getStringExtra(ADD_PATH);
        initData();
    }

    private void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvVoiceFile.setLayoutManager(manager);
        // The scan runs off the main thread; views are touched only inside runOnUiThread below.
        new Thread(() -> {
            List<AllVoiceFileInfo> data = ScanAllVoiceFile.getAllData(this);
            if(data!=null&&data.size()>0){
                FileAdapter adapter = new FileAdapter(this);
                adapter.setData(data);
                runOnUiThread(() -> {
                    adapter.setOnChooseFileOnListener(new FileAdapter.OnChooseFileOnListener() {
                        @Override
                        public void choose(AllVoiceFileInfo data) {
                            // The confirmation text includes the file name; only the dialog's ok
                            // callback performs the copy.
                            DialogHelper.commonDialog(AllVoiceFileActivity.this, "是否添加" + data.getFileName(), new DialogClick() {
                                @Override
                                public void ok(Dialog dialog, String content) {
                                    dialog.dismiss();
                                    // The source is the file's absolute path from MediaStore.
                                    // The copy keeps the file name under addPath. Only a
                                    // successful copy returns RESULT_OK and closes the screen; on
                                    // failure just the dialog closes.
                                    if (FileUtils.copyFile(new File(data.getFilePath()), new File(addPath, data.getFileName()))) {
                                        ToastUtil.showAppToast(getApplicationContext(), "添加成功");
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                    rvVoiceFile.setAdapter(adapter);
                });
            }
        }).start();
    }


    @OnClick({R.id.titlebar_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                // finish runs only when TimeUtils.isClickAllowed returns true, which gates
                // repeated back taps.
                if (TimeUtils.isClickAllowed()) {
                    finish();
                }
                break;
        }
    }
}
