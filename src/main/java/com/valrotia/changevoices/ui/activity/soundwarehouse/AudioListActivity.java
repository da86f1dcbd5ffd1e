/*
 * Lists the audio files in the FOLDER_PATH folder, ordered by FileUtils.orderByDate, and reloads
 * them each time the screen resumes. When ADD_PATH is given, the screen acts as a picker: the add
 * buttons are hidden, and tapping a row asks for confirmation, copies the file into addPath and
 * finishes with RESULT_OK. Loads run on a single-thread executor, and their results are applied on
 * the UI thread, where the empty or data layout is chosen. A sticky PlayFinshEven from EventBus
 * makes the adapter refresh its rows.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseActivity;
import com.valrotia.changevoices.dialog.DialogClick;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.even.PlayFinshEven;
import com.valrotia.changevoices.ui.fragment.audio.adapter.ItemClickListener;
import com.valrotia.changevoices.ui.fragment.audio.adapter.RecordAdapter;
import com.valrotia.changevoices.utils.FileUtils;
import com.valrotia.changevoices.utils.TimeUtils;
import com.valrotia.changevoices.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioListActivity extends BaseActivity implements ItemClickListener<String> {

    public static String FOLDER_PATH = "folderPath";
    public static String TITLE = "TITLE";
    public static String ADD_PATH = "ADD_PATH";

    private RecordAdapter adapter;
    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * A single worker runs successive onResume loads one at a time, in order; it is shut down in
     * onDestroy.
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private String folderPath, addPath;

    @BindView(R.id.titlebar_back)
    View titlebarBack;
    @BindView(R.id.rlbg)
    RelativeLayout rlbg;
    @BindView(R.id.add1)
    View add1;
    @BindView(R.id.add2)
    View add2;
    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.data_layout)
    RelativeLayout dataLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;


    /**
     * Sticky delivery also hands over the last posted event when this activity registers, and MAIN
     * mode runs the handler on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void subPlayFinsh(PlayFinshEven even) {
        adapter.refreshData();
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_audio_list;
    }

    @Override
    protected void init() {
        // The check keeps the activity from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        folderPath = getIntent().getStringExtra(FOLDER_PATH);
        addPath = getIntent().getStringExtra(ADD_PATH);
        // A missing or empty folder path ends the screen at once; the return skips title and list
        // setup.
        if (TextUtils.isEmpty(folderPath)) {
            ToastUtil.showAppToast(this, "路径错误");
            finish();
            return;
        }
        titlebarTitle.setText(getIntent().getStringExtra(TITLE));
        titlebarBack.setVisibility(View.VISIBLE);
        rlbg.setBackgroundResource(R.color.white);
        initRV();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        singleThreadExecutor.execute(() -> {
            // The field is replaced with a new list; the UI-thread block then reads it for both
            // visibility and adapter data.
            dataList = FileUtils.orderByDate(folderPath);
            runOnUiThread(() -> {
                layoutVisibility();
                adapter.setData(dataList);
            });
        });

    }

    private void initRV() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new RecordAdapter(this);
        adapter.setFolderPath(folderPath);
        recyclerView.setAdapter(adapter);
        // When the adapter reports it is empty, visibility is recomputed from dataList.
        adapter.setEmptyListener(() -> {
            layoutVisibility();
        });
        // Row taps copy files only in picker mode; without addPath no item click listener is set.
        if (!TextUtils.isEmpty(addPath)) {
            adapter.setItemClickListener(this);
            add1.setVisibility(View.GONE);
            add2.setVisibility(View.GONE);
        }
    }


    //添加本地语音
    public void addAudio(View view) {
        // Opens AddCustomAudioActivity for the current folder, passing its path under the
        // FOLDER_PATH key.
        Intent intent = new Intent(this, AddCustomAudioActivity.class);
        intent.putExtra(FOLDER_PATH, folderPath);
        startActivity(intent);
    }

    private void layoutVisibility() {
        // Exactly one of the empty and data layouts is visible, depending on whether dataList has
        // entries.
        if (dataList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // After shutdown, a queued load may still finish, but no new loads are accepted.
        singleThreadExecutor.shutdown();
    }

    @OnClick({R.id.titlebar_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                if (TimeUtils.isClickAllowed()) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void itemClick(int pos, final String data) {
        DialogHelper.commonDialog(this, "是否添加" + data, new DialogClick() {
            @Override
            public void ok(Dialog dialog, String content) {
                dialog.dismiss();
                // The file keeps its name, moving from folderPath into addPath. Only a successful
                // copy reports success and closes the screen.
                if (FileUtils.copyFile(new File(folderPath, data), new File(addPath, data))) {
                    ToastUtil.showAppToast(getApplicationContext(), "添加成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
