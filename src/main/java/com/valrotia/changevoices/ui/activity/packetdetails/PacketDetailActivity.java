/*
 * Shows one content packet (cover, author, counters, like and collect state) above a paged audio
 * list that can be refreshed, extended, collected from and, when an add path is given, downloaded
 * from. On Android M and later, init first secures both storage permissions; it then creates the
 * folders and runs initData, and any refusal closes the screen. initData reads the content id and
 * add path from the intent, then requests the details and page 1; results come back through the
 * View callbacks. page, isRefresh and list are shared by the refresh and load-more listeners and
 * getAudioListSuccess. collectiontype tells getCollectSuccess whether the last collect was for the
 * packet ("1") or an item ("2").
 */
package com.valrotia.changevoices.ui.activity.packetdetails;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseMvpActivity;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AudioListInfo;
import com.valrotia.changevoices.bean.DetailsInfo;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.bean.OperationInfo;
import com.valrotia.changevoices.dialog.DialogClick;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.ui.activity.CourseActivity;
import com.valrotia.changevoices.ui.activity.login.LoginActivity;
import com.valrotia.changevoices.ui.activity.packetdetails.adapter.AudioAdapter;
import com.valrotia.changevoices.ui.activity.soundwarehouse.AudioListActivity;
import com.valrotia.changevoices.ui.fragment.audio.adapter.ItemClickListener;
import com.valrotia.changevoices.utils.FileUtils;
import com.valrotia.changevoices.utils.ImageLoadUtils;
import com.valrotia.changevoices.utils.SPUtils;
import com.valrotia.changevoices.utils.TimeUtils;
import com.valrotia.changevoices.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import share.UMShare;

public class PacketDetailActivity extends BaseMvpActivity<PacketDetailPresenter> implements PacketDetailContract.View, ItemClickListener<AudioListInfo.AudioInfo> {
    @BindView(R.id.ivBg)
    ImageView ivBg;
    @BindView(R.id.ivDetail)
    ImageView ivDetail;
    @BindView(R.id.ivAuthor)
    ImageView ivAuthor;
    @BindView(R.id.ivZan)
    ImageView ivZan;
    @BindView(R.id.ivCollection)
    ImageView ivCollection;
    @BindView(R.id.tvPlayNum)
    TextView tvPlayNum;
    @BindView(R.id.ivDetailTJ)
    ImageView ivDetailTJ;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvAuthor)
    TextView tvAuthor;
    @BindView(R.id.tvDetailJJ)
    TextView tvDetailJJ;
    @BindView(R.id.tvZan)
    TextView tvZan;
    @BindView(R.id.tvSc)
    TextView tvSc;

    @BindView(R.id.rvAudio)
    RecyclerView rvAudio;
    @BindView(R.id.srlAudio)
    SmartRefreshLayout srlAudio;

    private AudioAdapter audioAdapter;
    private String id;
    /**
     * One-based page sent with each list request: set to 1 by refresh, incremented by load-more,
     * and stepped back by onError when a load-more fails.
     */
    private int page = 1;
    /**
     * Every item fetched so far; the adapter always receives this whole list, not just the newest
     * page.
     */
    private List<AudioListInfo.AudioInfo> list = new ArrayList<>();
    /**
     * Set by pull-to-refresh so the next non-empty page replaces list instead of being appended to
     * it.
     */
    private boolean isRefresh = false;
    /**
     * Set just before each collect request and read by getCollectSuccess to choose how to react.
     */
    private String collectiontype;
    private UMShare umShare;
    /**
     * Folder prefix for downloads, taken from the intent; file names are appended directly, so it
     * must already end with a separator.
     */
    private String addpath = "";

    @Override
    protected void init() {
        // Runtime permissions exist only from M on; older versions skip the request and set up at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            //创建文件夹
            FileUtils.createDirs();
            initData();
        }

    }

    /**
     * Reached only once storage access is settled, from init or from either permission path.
     */
    private void initData() {
        mPresenter = new PacketDetailPresenter();
        mPresenter.attachView(this);
        umShare = new UMShare(PacketDetailActivity.this);

        id = getIntent().getStringExtra("content_id");
        addpath = getIntent().getStringExtra(AudioListActivity.ADD_PATH);

        initAdapter();

        // Without stored user info, both requests are sent with an empty user id so the packet
        // still loads.
        LoginUserInfo userInfo = SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
        if (userInfo != null) {
            mPresenter.getDetails(userInfo.getUser_id(), id);
            mPresenter.getAudioList(userInfo.getUser_id(), id, page);
        } else {
            mPresenter.getDetails("", id);
            mPresenter.getAudioList("", id, page);
        }

        srlAudio.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新加载
                isRefresh = true;
                // Page 1 is requested again, and isRefresh makes its arrival clear the old items.
                page = 1;
                getAudioListInfo();
                // The refresh indicator closes at once, without waiting for the response.
                srlAudio.finishRefresh();
            }
        });
        srlAudio.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //上拉加载
                page++;
                getAudioListInfo();
            }
        });

    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAudio.setLayoutManager(layoutManager);
        audioAdapter = new AudioAdapter(this);
        // Collecting a single item needs a stored user; otherwise the login screen opens and no
        // request is sent.
        audioAdapter.setOnCollectionCallBack(new AudioAdapter.OnCollectionCallBack() {
            @Override
            public void collection(AudioListInfo.AudioInfo audioInfo) {
                LoginUserInfo userInfo = SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
                if (userInfo != null) {
                    // Marks the pending collect as an item collect for getCollectSuccess.
                    collectiontype = "2";
                    mPresenter.collect(userInfo.getUser_id(), userInfo.getToken(), audioInfo.getId(), collectiontype);
                } else {
                    startActivity(new Intent(PacketDetailActivity.this, LoginActivity.class));
                }
            }
        });
        rvAudio.setAdapter(audioAdapter);

        // Item clicks are wired only when an add path came in, so without one, tapping an item
        // never offers a download. TextUtils.isEmpty also covers a missing extra (null).
        if (!TextUtils.isEmpty(addpath)) {
            Log.e("zzzzz", "addpath == " + addpath);
            audioAdapter.setItemClickListener(this);
        }

    }

    /**
     * Sends whatever page currently holds, so callers must update page first.
     */
    private void getAudioListInfo() {
        LoginUserInfo userInfo = SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
        if (userInfo != null) {
            mPresenter.getAudioList(userInfo.getUser_id(), id, page);
        } else {
            mPresenter.getAudioList("", id, page);
        }
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(String message) {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (srlAudio.isLoading()) {
            page--;
        }
        // Reports the load as failed to the layout; it is called for failed refreshes too.
        srlAudio.finishLoadMore(false);
    }

    @Override
    public void getDetailSuccess(BaseObjectBean<DetailsInfo> baseObjectBean) {
        Log.e("xxxx", "getDetailSuccess  =  " + baseObjectBean.getData().toString());

        // The same image URL is drawn three ways: rounded top corners of radius 8 for the cover, a
        // circle for the avatar and a plain load for the background.
        ImageLoadUtils.loadTopRadiusImage(this, baseObjectBean.getData().getImage(), ivDetail, 8);
        ImageLoadUtils.loadCircleHead(this, baseObjectBean.getData().getAvatar(), ivAuthor);
        ImageLoadUtils.loadDefImage(this, baseObjectBean.getData().getImage(), ivBg);

        // A flag of "1" picks the selected icon; any other value shows the normal one.
        if (baseObjectBean.getData().getIs_collect().equals("1")) {
            ivCollection.setImageResource(R.mipmap.show_shoucang_white_sel);
        } else {
            ivCollection.setImageResource(R.mipmap.show_shoucang_white_nor);
        }

        if (baseObjectBean.getData().getIs_like().equals("1")) {
            ivZan.setImageResource(R.mipmap.ic_show_zan_sel);
        } else {
            ivZan.setImageResource(R.mipmap.ic_show_zan_nor);
        }

        if (baseObjectBean.getData().getIs_recommend().equals("1")) {
            ivDetailTJ.setVisibility(View.VISIBLE);
        } else {
            ivDetailTJ.setVisibility(View.GONE);
        }

        // Counts of 10000 or more are shown in ten-thousands with two decimals, e.g. 12345 /
        // 10000.0 = 1.2345, shown as "1.23 w"; smaller counts are shown as they are.
        if (baseObjectBean.getData().getPlay_count() >= 10000.0) {
            DecimalFormat df = new DecimalFormat("0.00");
            tvPlayNum.setText(df.format(baseObjectBean.getData().getPlay_count() / 10000.0) + " w");
        } else {
            tvPlayNum.setText(baseObjectBean.getData().getPlay_count() + "");
        }

        if (baseObjectBean.getData().getLike_count() >= 10000.0) {
            DecimalFormat df = new DecimalFormat("0.00");
            tvZan.setText(df.format(baseObjectBean.getData().getLike_count() / 10000.0) + " w");
        } else {
            tvZan.setText(baseObjectBean.getData().getLike_count() + "");
        }

        // Same scaling for the collect count, but the unit is joined to a text suffix with no
        // space.
        if (baseObjectBean.getData().getFav_count() >= 10000.0) {
            DecimalFormat df = new DecimalFormat("0.00");
            tvSc.setText(df.format(baseObjectBean.getData().getFav_count() / 10000.0) + "w人收藏");
        } else {
            tvSc.setText(baseObjectBean.getData().getFav_count() + "人收藏");
        }

        tvTitle.setText(baseObjectBean.getData().getTitle());
        tvAuthor.setText(baseObjectBean.getData().getAuthor());
        tvDetailJJ.setText(baseObjectBean.getData().getIntro());

    }

    @Override
    public void getAudioListSuccess(BaseObjectBean<AudioListInfo> baseObjectBean) {
        // An empty page is read as the end of the data: load-more switches to no-more-data, and
        // list and adapter stay as they were.
        if (baseObjectBean.getData().getItems().size() == 0) {
            srlAudio.finishLoadMoreWithNoMoreData();
        } else {
            // A refreshed first page replaces the old items, and the flag is cleared so later
            // pages append.
            if (isRefresh) {
                list.clear();
                isRefresh = false;
            }
            list.addAll(baseObjectBean.getData().getItems());
            audioAdapter.setData(list);
            // Closes the load-more indicator; for a refresh, this fires on the already-finished
            // load-more state.
            srlAudio.finishLoadMore();
        }

    }

    @Override
    public void getCollectSuccess(BaseObjectBean<OperationInfo> baseObjectBean) {
        // Item collect: success needs no action, and a reported "fail" makes the adapter reload
        // its rows through refreshData.
        if (collectiontype == "2") {
            switch (baseObjectBean.getData().getStatus()) {
                case "success":

                    break;
                case "fail":
                    if (audioAdapter != null) {
                        audioAdapter.refreshData();
                    }
                    break;
            }
        }


        // Packet collect: whatever the status, the details are fetched again, so the icon and
        // collect count come from the server.
        if (collectiontype == "1") {
            switch (baseObjectBean.getData().getStatus()) {
                case "success":

                    break;
                case "fail":

                    break;
            }
            LoginUserInfo userInfo = SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
            if (userInfo != null) {
                mPresenter.getDetails(userInfo.getUser_id(), id);
            } else {
                mPresenter.getDetails("", id);
            }
        }
    }

    @Override
    public void getZanSuccess(BaseObjectBean<OperationInfo> baseObjectBean) {
        Log.e("xxxx", baseObjectBean.getData().toString());
        // The like status is not acted on; the details are refetched so the like icon and count
        // reflect the server.
        switch (baseObjectBean.getData().getStatus()) {
            case "success":
                break;
            case "fail":
                break;
        }
        LoginUserInfo userInfo = SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
        if (userInfo != null) {
            mPresenter.getDetails(userInfo.getUser_id(), id);
        } else {
            mPresenter.getDetails("", id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // umShare stays null until initData runs, which may still be waiting on the permission
        // answer when onResume first fires.
        if (umShare != null) {
            umShare.setDialogDismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // audioAdapter is null if setup never ran, e.g. when permission was refused and the screen
        // finished.
        if (audioAdapter != null) {
            audioAdapter.activityDestroy();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_packet_detail;
    }

    /**
     * Each action runs only when TimeUtils.isClickAllowed() returns true. Like and collect need
     * stored user info; without it LoginActivity opens.
     */
    @OnClick({R.id.rlBack, R.id.tvUsed, R.id.ivShare, R.id.rlCollection, R.id.rlZan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                if (TimeUtils.isClickAllowed()) {
                    PacketDetailActivity.this.finish();
                }
                break;
            case R.id.ivShare:
                if (TimeUtils.isClickAllowed()) {
                    DialogHelper.ShareDialog(PacketDetailActivity.this, umShare);
                }
                break;
            case R.id.tvUsed:
                if (TimeUtils.isClickAllowed()) {
                    startActivity(new Intent(PacketDetailActivity.this, CourseActivity.class));
                }
                break;
            case R.id.rlZan:
                // Each action checks the same click gate, so a press it rejects does nothing at
                // all.
                if (TimeUtils.isClickAllowed()) {
                    LoginUserInfo userInfo = SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
                    if (userInfo != null) {
                        mPresenter.zan(userInfo.getUser_id(), userInfo.getToken(), id);
                    } else {
                        startActivity(new Intent(PacketDetailActivity.this, LoginActivity.class));
                    }
                }
                break;
            case R.id.rlCollection:
                if (TimeUtils.isClickAllowed()) {
                    LoginUserInfo userInfo = SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
                    if (userInfo != null) {
                        // Marks the pending collect as a packet collect before the request goes
                        // out.
                        collectiontype = "1";
                        mPresenter.collect(userInfo.getUser_id(), userInfo.getToken(), id, collectiontype);
                    } else {
                        startActivity(new Intent(PacketDetailActivity.this, LoginActivity.class));
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (umShare != null) {
            // Passes activity results to UMShare, which is null if setup never ran.
            umShare.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * @Description: 授权
     */
    private static final int REQUECT_STORAGE = 1024;

    private void checkAndRequestPermission() {
        // Write and read access are checked separately, and only the missing ones are requested.
        List<String> lackPermissions = new ArrayList<>();
        //需要读写存储空间权限
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) { // 没有写入存储的权限
            lackPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {// 没有读取存储的权限
            lackPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // With both already granted, setup runs now and no dialog appears.
        if (lackPermissions.size() == 0) {
            //创建文件夹
            FileUtils.createDirs();
            initData();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = new String[lackPermissions.size()];
            lackPermissions.toArray(requestPermissions);
            // The answer arrives in onRequestPermissionsResult under this same request code.
            this.requestPermissions(requestPermissions, REQUECT_STORAGE);
        }
    }

    /**
     * @Description:执行权限赋予返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUECT_STORAGE: {
                // Setup runs only if nothing was denied; otherwise a toast is shown and the screen
                // closes.
                if (hasAllPermissionsGranted(grantResults)) {
                    //创建文件夹
                    FileUtils.createDirs();
                    initData();
                } else {
                    Toast.makeText(this, "该功能需要文件读写权限！否则无法正常使用", Toast.LENGTH_LONG).show();
                    PacketDetailActivity.this.finish();
                }
                break;
            }
        }
    }

    /**
     * True only if no entry is PERMISSION_DENIED; an empty array, which Android may deliver for a
     * cancelled request, counts as granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void itemClick(int position, AudioListInfo.AudioInfo data) {
        // Asks for confirmation first, and only OK starts the download.
        DialogHelper.commonDialog(PacketDetailActivity.this, "是否添加" + data.getTitle(), new DialogClick() {
            @Override
            public void ok(Dialog dialog, String content) {
                dialog.dismiss();
                // Target is addpath + cleaned title + ".wav", e.g. addpath "/a/" and title "x/y"
                // give "/a/x_y.wav".
                downLoadAudio(data.getFile(), addpath + toFileName(data.getTitle()) + ".wav", data);
            }
        });
    }

    private static String toFileName(String title) {
        // Slashes and backslashes become underscores so a title cannot add folder levels;
        // String.valueOf turns a null title into "null".
        return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }

    /**
     * @param path：保存的完整路径
     */
    private void downLoadAudio(String url, String path, AudioListInfo.AudioInfo data) {
        // Only completion shows feedback; pending, progress, pause, error and warn are ignored.
        FileDownloadListener taskDownloadListener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                ToastUtil.showAppToast(getApplicationContext(), "添加成功");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };

        // Creates a download task for the URL that writes to path, and starts it right away;
        // events reach the listener above.
        FileDownloader.getImpl().create(url)
                .setPath(path).setListener(taskDownloadListener).start();
    }

}
