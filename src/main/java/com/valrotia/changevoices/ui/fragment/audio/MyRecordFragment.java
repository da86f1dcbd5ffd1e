/*
 * Lists the recordings saved under FileUtils.BASE_SAVE_PATH in a vertical RecyclerView, or shows
 * an empty-state view when there are none. init sets up the title bar and creates the adapter
 * before any data is loaded. On API 23 and later it first checks microphone and storage
 * permissions. Data loads at once, or from onRequestPermissionsResult once every requested
 * permission is granted. Sticky EventBus events either reload the list from disk or ask the
 * adapter to refresh.
 */
package com.valrotia.changevoices.ui.fragment.audio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseFragment;
import com.valrotia.changevoices.even.PlayFinshEven;
import com.valrotia.changevoices.even.RefreshMyRecordEven;
import com.valrotia.changevoices.ui.fragment.audio.adapter.RecordAdapter;
import com.valrotia.changevoices.utils.FileUtils;
import com.valrotia.changevoices.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyRecordFragment extends BaseFragment {


    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.titlebar_back)
    RelativeLayout titlebarBack;
    @BindView(R.id.rlbg)
    RelativeLayout rlbg;
    @BindView(R.id.rv_my_record)
    RecyclerView rvMyRecord;
    @BindView(R.id.rl_norecord)
    RelativeLayout rlNorecord;

    private RecordAdapter recordAdapter;
    /**
     * initData replaces this list with the one read from disk rather than modifying it.
     */
    private ArrayList<String> mySaveRecordList = new ArrayList<>();

    /**
     * Sticky, so a RefreshMyRecordEven posted before registration is still delivered when register
     * runs. The list is then rescanned on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void subRefreshMyRecord(RefreshMyRecordEven even) {
        initData();
    }

    /**
     * Only refreshes the adapter's current data without rescanning the directory. It relies on
     * recordAdapter having been created in initAdapter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void subPlayFinsh(PlayFinshEven even) {
        recordAdapter.refreshData();
    }

    @Override
    protected void init() {
        rlbg.setBackgroundResource(R.color.white);
        titlebarBack.setVisibility(View.VISIBLE);
        titlebarTitle.setText("我的语音");
        // The back control finishes the whole host activity, not just this fragment.
        titlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        initAdapter();
        // Registered after the adapter exists, since a sticky event is delivered during register.
        // EventBus throws if the same subscriber registers twice. The check keeps a repeated init
        // from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvMyRecord.setLayoutManager(linearLayoutManager);

        recordAdapter = new RecordAdapter(getActivity());
        rvMyRecord.setAdapter(recordAdapter);
        // Runtime permission checks apply from API 23 (M). Below that, the directories are created
        // and the data loaded directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            FileUtils.createDirs();
            initData();
        }
    }

    /**
     * Rescans the save directory on each call, keeping the order that orderByDate returns. An
     * empty list shows rl_norecord and hides the RecyclerView, and a non-empty one does the
     * reverse. The adapter always receives the new list, even when it is empty, so stale rows are
     * replaced.
     */
    private void initData() {
        mySaveRecordList = FileUtils.orderByDate(FileUtils.BASE_SAVE_PATH);
        LogUtil.e("list   :   " + mySaveRecordList.toString());
        if (mySaveRecordList.size() == 0) {
            rlNorecord.setVisibility(View.VISIBLE);
            rvMyRecord.setVisibility(View.GONE);
        } else {
            rlNorecord.setVisibility(View.GONE);
            rvMyRecord.setVisibility(View.VISIBLE);

        }
        recordAdapter.setData(mySaveRecordList);
        recordAdapter.setOnShareFileCallBack(new RecordAdapter.OnShareFileCallBack() {
            @Override
            public void share(String FileName) {

            }
        });
    }

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_my_record;
    }


    /**
     * Collects only the permissions not yet granted, so the system request asks for just those.
     * Request code 1024 ties this request to the check in onRequestPermissionsResult.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        if (!(getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!(getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (lackedPermission.size() == 0) {    //全部获取了权限
            FileUtils.createDirs();
            initData();
        } else {//请求权限方法
            // toArray fills the pre-sized array in place, so its length equals the number of
            // missing permissions.
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024); //这个触发下面onRequestPermissionsResult这个回调
        }
    }

    /**
     * Results with any other request code are ignored here. If all permissions are granted, the
     * directories are created and the list is loaded. Otherwise a long Toast is shown and no data
     * is loaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            if (hasAllPermissionsGranted(grantResults)) {
                FileUtils.createDirs();
                initData();
            } else {
                Toast.makeText(getActivity(), "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限，否则应用可能无法正常使用", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns false at the first denied entry. An empty array yields true, because no entry in it
     * is denied.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
