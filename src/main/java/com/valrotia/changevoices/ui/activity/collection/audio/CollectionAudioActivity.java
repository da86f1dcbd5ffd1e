/*
 * Lists the signed-in user's collected audio items page by page, with SmartRefreshLayout driving
 * pull-to-refresh and load-more, and lets the user send a collect request for an item. init
 * attaches the presenter, builds the adapter and asks for page 1; results come back through
 * getAudioListSuccess, which appends items or, after a refresh, replaces them. When the intent
 * carries an ADD_PATH extra, tapping a row asks for confirmation and then downloads that item's
 * file under the path, returning RESULT_OK once the download completes. Each server call reads the
 * stored user_info first and opens the login screen when it is absent.
 */
package com.valrotia.changevoices.ui.activity.collection.audio;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.bean.OperationInfo;
import com.valrotia.changevoices.dialog.DialogClick;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.ui.activity.collection.adapter.CollectionAudioAdapter;
import com.valrotia.changevoices.ui.activity.login.LoginActivity;
import com.valrotia.changevoices.ui.activity.soundwarehouse.AudioListActivity;
import com.valrotia.changevoices.ui.fragment.audio.adapter.ItemClickListener;
import com.valrotia.changevoices.utils.SPUtils;
import com.valrotia.changevoices.utils.TimeUtils;
import com.valrotia.changevoices.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CollectionAudioActivity extends BaseMvpActivity<CollectionAudioPresenter> implements CollectionAudioContract.View , ItemClickListener<AudioListInfo.AudioInfo> {

    /**
     * Page for the next request; a refresh resets it to 1 and load-more increments it before
     * getAudioListInfo runs.
     */
    private int page=1;
    private List<AudioListInfo.AudioInfo> list=new ArrayList<>();
    private CollectionAudioAdapter collectionAudioAdapter;
    /**
     * Set by a pull-to-refresh so the next non-empty successful response clears the old rows
     * before appending; it is cleared again right after.
     */
    private boolean isRefresh=false;
    /**
     * Type sent with the collect request; getCollectSuccess checks it before reacting to the
     * response.
     */
    private String collectiontype;

    /**
     * Directory prefix for added files, taken from the intent; when it is empty or missing, rows
     * get no click listener.
     */
    private String addPath;

    @BindView(R.id.titlebar_back)
    RelativeLayout titlebarBack;
    @BindView(R.id.rlbg)
    RelativeLayout rlbg;
    @BindView(R.id.rl_nocollection)
    RelativeLayout rl_nocollection;
    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.rvAudio)
    RecyclerView rvAudio;
    @BindView(R.id.srlAudio)
    SmartRefreshLayout srlAudio;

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
        srlAudio.finishLoadMore(false);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_collection_audio;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (collectionAudioAdapter != null) {
            collectionAudioAdapter.activityDestroy();
        }
    }

    @Override
    protected void init() {
        addPath = getIntent().getStringExtra(AudioListActivity.ADD_PATH);

        // The presenter has to be attached before getAudioListInfo runs, because it returns
        // without requesting anything while no view is attached.
        mPresenter=new CollectionAudioPresenter();
        mPresenter.attachView(this);
        rlbg.setBackgroundResource(R.color.white);
        titlebarBack.setVisibility(View.VISIBLE);
        titlebarTitle.setText("我收藏的语音");
        initAdapter();
        getAudioListInfo();
        srlAudio.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh=true;
                page=1;
                getAudioListInfo();
                // finishRefresh is called straight after the request is started, not when the
                // response arrives, so the refresh indicator stops before page 1 has loaded.
                srlAudio.finishRefresh();

            }
        });
        srlAudio.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; onError steps it back if this load
                // fails.
                page++;
                getAudioListInfo();
            }
        });
    }

    private void initAdapter(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvAudio.setLayoutManager(linearLayoutManager);
        collectionAudioAdapter = new CollectionAudioAdapter(this);
        collectionAudioAdapter.setOnCollectionCallBack(new CollectionAudioAdapter.OnCollectionCallBack() {
            @Override
            public void collection(AudioListInfo.AudioInfo audio) {
                // Credentials are read from storage on each tap rather than kept from the first
                // load.
                LoginUserInfo loginUserInfo= SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
                if (loginUserInfo!=null){
                    // Type "2" is the value sent here, and getCollectSuccess only handles a
                    // response while collectiontype holds it.
                    collectiontype="2";
                    mPresenter.collect(loginUserInfo.getUser_id(),loginUserInfo.getToken(),audio.getId(),collectiontype);
                }else{
                    startActivity(new Intent(CollectionAudioActivity.this,LoginActivity.class));
                }
            }
        });
        rvAudio.setAdapter(collectionAudioAdapter);

        // Only with a target path do rows become clickable, so browsing the collection without
        // ADD_PATH does nothing on tap.
        if (!TextUtils.isEmpty(addPath)) {
            Log.e("zzzzz", "addpath == " + addPath);
            collectionAudioAdapter.setItemClickListener(this);
        }
    }
    private void getAudioListInfo(){
        LoginUserInfo loginUserInfo= SPUtils.getInstance().getEntityData("user_info",LoginUserInfo.class);
        if (loginUserInfo!=null)
        {
            mPresenter.getCollectionAudio(loginUserInfo.getUser_id(),loginUserInfo.getToken(),page);
        }else{
            startActivity(new Intent(CollectionAudioActivity.this, LoginActivity.class));
        }

    }

    @Override
    public void getAudioListSuccess(BaseObjectBean<AudioListInfo> response) {
        if (response.getRet()==200){
            // An empty page marks that nothing more can be loaded and leaves both list and
            // isRefresh untouched.
            if (response.getData().getItems().size()==0){
                srlAudio.finishLoadMoreWithNoMoreData();
            }else{
                if (isRefresh){
                    list.clear();
                    isRefresh=false;
                }
                // Items are appended to the same list object the adapter was given, and setData
                // redraws every row; for example, page 2 with 10 items after page 1 with 10 gives
                // 20 rows.
                list.addAll(response.getData().getItems());
                collectionAudioAdapter.setData(list);
                srlAudio.finishLoadMore();
            }
            // The empty-state view is chosen from the accumulated list, not from this page, so an
            // empty second page still shows the rows already loaded.
            if (list.size()>0){
                srlAudio.setVisibility(View.VISIBLE);
                rl_nocollection.setVisibility(View.GONE);
            }else{
                srlAudio.setVisibility(View.GONE);
                rl_nocollection.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void getCollectSuccess(BaseObjectBean<OperationInfo> response) {
        if (response.getRet()==200){
            if (collectiontype=="2"){
                // Only a "fail" status acts, by calling the adapter's refreshData; "success" and
                // any other status leave the rows as they are.
                switch (response.getData().getStatus()) {
                    case "success":
                        break;
                    case "fail":
                        if (collectionAudioAdapter!=null){
                            collectionAudioAdapter.refreshData();
                        }
                        break;
                }
            }
        }
    }

    @OnClick({R.id.titlebar_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                // A back tap is ignored whenever TimeUtils.isClickAllowed returns false.
                if (TimeUtils.isClickAllowed()) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void itemClick(int position, AudioListInfo.AudioInfo data) {

        // Only the ok callback is overridden here, so only confirming the dialog dismisses it and
        // starts the download.
        DialogHelper.commonDialog(CollectionAudioActivity.this, "是否添加" + data.getTitle(),
                new DialogClick() {
                    @Override
                    public void ok(Dialog dialog, String content) {
                        dialog.dismiss();
                        // The destination is addPath joined directly to the cleaned title plus
                        // ".wav", so addPath must already end with a separator; for example "/a/"
                        // and title "x/y" give "/a/x_y.wav".
                        downLoadAudio(data.getFile(), addPath + audioFileName(data.getTitle()) + ".wav", data);
                    }
                });
    }
    /**
     * Replaces both slash kinds with underscores so a title cannot add directory levels to the
     * path; String.valueOf turns a null title into the text "null".
     */
    private static String audioFileName(String title) {
        return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }

    /**
     * 下载音频
     * @param url
     * @param path
     */
    private void downLoadAudio(String url, String path, AudioListInfo.AudioInfo data) {

        // Only completed does anything: it shows a toast, sets RESULT_OK and closes the screen,
        // while pending, progress, paused, error and warn are empty, so a download that does not
        // complete leaves the screen open.
        FileDownloadListener fileDownloadListener=new FileDownloadListener() {

            //等待
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
            //更新前进度， progress=task.getSmallFileSoFarBytes()/task.getSmallFileTotalBytes()
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
            //暂停状态
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
            @Override
            protected void completed(BaseDownloadTask task) {
                ToastUtil.showAppToast(getApplicationContext(),"添加成功");

                setResult(RESULT_OK);
                finish();

            }
            //下载出现错误的回调
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

            }
            //warn在download时,完成创建前,这个任务就相同的filePath已经有任务在执行
            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };


        // start returns at once; the outcome is reported later through the listener above.
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(fileDownloadListener)
                .start();

    }
}
