/*
 * Lists each subfolder of FileUtils.CUSTOM as a FileModel row, and counts each folder's audio
 * files on a single background executor. init first checks the two storage permissions. Once they
 * are granted, either at once or in onRequestPermissionsResult, it creates the directories and
 * runs initData, which builds the list. Long-press opens rename and delete dialogs, and addFolder
 * creates a folder. A tap opens AudioListActivity and stores the row's position and model, so that
 * onResume recounts only that folder on return.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseActivity;
import com.valrotia.changevoices.dialog.DialogClick;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.model.FileModel;
import com.valrotia.changevoices.ui.fragment.audio.adapter.CustomAdapter;
import com.valrotia.changevoices.ui.fragment.audio.adapter.ItemClickListener;
import com.valrotia.changevoices.ui.fragment.audio.adapter.ItemLongClickListener;
import com.valrotia.changevoices.utils.FileUtils;
import com.valrotia.changevoices.utils.SPUtils;
import com.valrotia.changevoices.utils.ToastUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomAudioActivity extends BaseActivity implements ItemLongClickListener<FileModel>,
        ItemClickListener<FileModel> {
    private static final String TAG = "CustomAudioActivity";
    @BindView(R.id.titlebar_back)
    View titlebarBack;
    @BindView(R.id.rlbg)
    RelativeLayout rlbg;
    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.data_layout)
    RelativeLayout dataLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Rebuilt by getData and handed to the adapter; layoutVisibility and the bounds check in
     * countAudioFiles read it to decide what to show.
     */
    private ArrayList<FileModel> dataList = new ArrayList<>();
    private CustomAdapter folderAdapter;
    /**
     * One worker thread, so counting tasks run one at a time in the order they were queued; it is
     * shut down in onDestroy.
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * -1 means no folder is open. itemClick sets it together with fileModel, and onResume uses
     * both and then resets it.
     */
    int position = -1;
    FileModel fileModel;

    @Override
    protected void init() {
        checkAndRequestPermission();
    }

    private void initData() {
        // The flag defaults to true and is stored as false right after the first run, so a default
        // folder the user later deletes is not created again.
        if (SPUtils.getInstance().getBoolean(TAG, true)) {
            //第一次进入创建默认文件夹
            File file = new File(FileUtils.CUSTOM + "我喜欢的/");
            if (!file.exists()) file.mkdirs();
            SPUtils.getInstance().putBoolean(TAG, false);
        }
        titlebarTitle.setText("自定义音库");
        titlebarBack.setVisibility(View.VISIBLE);
        rlbg.setBackgroundResource(R.color.white);
        initRV();
        // getData calls folderAdapter.setData, so it must follow initRV. layoutVisibility reads
        // dataList, so it must follow getData.
        getData();
        layoutVisibility();
        // Counting is still queued on the executor at this point, so the logged fileCount values
        // may not be final yet.
        for (FileModel data : dataList) {
            Log.e("data", "init: " + data);
        }
    }

    private void layoutVisibility() {
        if (dataList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void initRV() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        folderAdapter = new CustomAdapter(this);
        recyclerView.setAdapter(folderAdapter);
        folderAdapter.setItemClickListener(this);
        folderAdapter.setItemLongClickListener(this);
    }

    private void getData() {
        dataList.clear();
        File parentFile = new File(FileUtils.CUSTOM);
        if (parentFile.exists()) {//音库文件夹已经创建
            if (parentFile.isDirectory()) {//文件夹
                // Only subdirectories pass the filter; plain files lying directly in CUSTOM never
                // become rows.
                String[] folders = parentFile.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return new File(file, s).isDirectory();
                    }
                });
                for (String folder : folders) {
                    FileModel fileModel = new FileModel(folder);
                    // dataList.size() before the add equals the index this row is about to get;
                    // for example, the third folder is counted with position 2.
                    countAudioFiles(dataList.size(), fileModel);
                    dataList.add(fileModel);
                }
            } else {//普通文件，不是目录
                // If the CUSTOM path exists as a plain file it is deleted, and the list stays
                // empty.
                parentFile.delete();
            }
        }
        // Called even when nothing was found, so the adapter is reset to the empty list.
        folderAdapter.setData(dataList);
    }

    /**
     * Counts the entries that FileUtils.isAudioFile accepts and writes fileCount on the worker
     * thread. The row is then refreshed on the UI thread.
     */
    private void countAudioFiles(final int position, final FileModel fileModel) {
        //获取文件夹下音频文件数
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(FileUtils.CUSTOM + fileModel.folderName);
                if (file.exists() && file.isDirectory()) {//文件夹存在
                    // The count is written into the same FileModel object the row displays, so the
                    // redraw below shows the new value.
                    fileModel.fileCount = file.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File file, String s) {
                            return FileUtils.isAudioFile(s);
                        }
                    }).length;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the redraw if the list has since shrunk below this position,
                            // for example after a deletion.
                            if (dataList.size() > position) {
                                folderAdapter.notifyItemChanged(position);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_custom_audio;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued counts may still finish, but the executor takes no new tasks after this.
        singleThreadExecutor.shutdown();
    }

    @OnClick({R.id.titlebar_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                finish();
                break;
        }
    }

    @Override
    public void itemLongClick(int position, final FileModel data) {
        // Both dialog actions receive the long-pressed position and model: one renames the folder,
        // the other confirms and deletes it.
        DialogHelper.updateAudioFolderDialog(this,
                view -> changeFolderFile(position, data)
                , view -> dileFolder(position, data));
    }

    private void dileFolder(int position, FileModel data) {
        DialogHelper.commonDialog(this, getString(R.string.del_folder), new DialogClick() {
            @Override
            public void ok(Dialog dialog, String s) {
                dialog.dismiss();
                // The row is removed from the adapter and the empty state is re-evaluated at once;
                // the directory itself is deleted later on a separate thread.
                folderAdapter.remove(data);
                layoutVisibility();
                new Thread(() -> {
                    FileUtils.deleteDir(new File(FileUtils.CUSTOM + data.folderName));
                }).start();
            }
        });
    }

    private void changeFolderFile(int position, FileModel data) {
        DialogHelper.createAudioDialog(this, "修改音乐库名称", "音乐库名称不得超过20个字符", "", new DialogClick() {
            @Override
            public void ok(Dialog dialog, String folderName) {
                // An empty name or an unchanged name shows a toast and returns without dismissing,
                // so the user can edit the name again.
                if (TextUtils.isEmpty(folderName)) {
                    ToastUtil.showAppToast(getApplicationContext(), "请输入音乐库名称");
                    return;
                }
                if (folderName.equals(data.folderName)) {
                    ToastUtil.showAppToast(getApplicationContext(), "名称未修改");
                    return;
                }
                File file = FileUtils.getCustonFile(folderName);
                // An existing target name is rejected the same way, and the dialog stays open.
                if (file.exists()) {
                    ToastUtil.showAppToast(getApplicationContext(), "已存在" + folderName);
                } else {
                    dialog.dismiss();
                    // The model's folderName is updated only after this rename, so later taps and
                    // recounts resolve the new folder path.
                    FileUtils.getCustonFile(data.folderName).renameTo(file);
                    //更新数据
                    data.folderName = folderName;
                    // Redraws the row at the position captured when it was long-pressed.
                    folderAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    public void addFolder(View view) {
        audioFolderDialog();
    }

    private void audioFolderDialog() {
        DialogHelper.createAudioDialog(this, "新建音乐库", "音乐库名称不得超过20个字符", "", new DialogClick() {
            @Override
            public void ok(Dialog dialog, String folderName) {
                if (TextUtils.isEmpty(folderName)) {
                    ToastUtil.showAppToast(getApplicationContext(), "请输入音乐库名称");
                } else {
                    // A new folder is added with a count of 0 instead of being scanned, since it
                    // was just created and is empty.
                    File file = new File(FileUtils.CUSTOM + folderName);
                    if (file.exists()) ToastUtil.showAppToast(getApplicationContext(), "已存在" + folderName);
                    else {
                        file.mkdirs();
                        dialog.dismiss();
                        folderAdapter.addData(new FileModel(folderName, 0));
                        layoutVisibility();
                    }
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on the first start, when position is still -1. For example, tapping
        // row 3 sets position to 3; returning recounts that folder once and resets position, so
        // later resumes skip it.
        if (position >= 0) {
            countAudioFiles(position, fileModel);
            position = -1;
        }
    }

    @Override
    public void itemClick(int position, FileModel fileModel) {
        this.position = position;
        this.fileModel = fileModel;
        Intent intent = new Intent(this, AudioListActivity.class);
        // The folder path is passed with a trailing "/".
        intent.putExtra(AudioListActivity.FOLDER_PATH, FileUtils.getCustonFile(fileModel.folderName).getPath() + "/");
        intent.putExtra(AudioListActivity.TITLE, fileModel.folderName);
        startActivity(intent);
    }

    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        // Each permission that is not yet granted is collected, so only the missing ones are
        // requested.
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Both storage permissions must be granted before FileUtils.createDirs and initData run.
        if (lackedPermission.size() == 0) {
            FileUtils.createDirs();
            initData();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The request code 1024 is the value onRequestPermissionsResult checks for.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode == 1024) {
            if (hasAllPermissionsGranted(grantResults)) {
                FileUtils.createDirs();
                initData();
            } else {
                // If any permission is refused, a toast is shown and the screen closes without
                // loading data.
                Toast.makeText(this, "该功能需要文件读写权限！否则无法正常使用", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Returns false on the first denied entry. An empty array contains no denial, so it counts as
     * all granted.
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
