/*
 * Lists packets a user can take audio from and opens the chosen source screen. Every source is
 * started with REQUEST_ADD and given folderPath as ADD_PATH, so whichever one copies audio returns
 * RESULT_OK and this screen finishes with it. The packet list is paged with SmartRefreshLayout:
 * page holds the page last asked for, getData sends it, onGetData merges the reply into list and
 * onGetDataFailed rolls page back. The first getData also looks up typeId, which later pages
 * reuse.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import butterknife.BindView;
import butterknife.OnClick;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseActivity;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.bean.VoicePacketListInfo;
import com.valrotia.changevoices.dialog.AudioLockAds;
import com.valrotia.changevoices.net.APIService;
import com.valrotia.changevoices.net.RetrofitClient;
import com.valrotia.changevoices.net.RxScheduler;
import com.valrotia.changevoices.ui.activity.collection.audio.CollectionAudioActivity;
import com.valrotia.changevoices.ui.activity.packetdetails.PacketDetailActivity;
import com.valrotia.changevoices.utils.FileUtils;
import com.valrotia.changevoices.utils.SPUtils;
import com.valrotia.changevoices.utils.TimeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Adds audio to the folder given by AudioListActivity.FOLDER_PATH. The header leads to my
 * recordings, the device's audio and the collected audio; below it the first voice type's packets
 * are paged, and a packet opens its detail. Each source copies into the folder (ADD_PATH) and
 * comes back with RESULT_OK, which closes this screen. A locked packet is unlocked only by a
 * watched reward video.
 */
public class AddCustomAudioActivity extends BaseActivity {

    /**
     * One code for all four destinations, since success from any of them means the same thing
     * here.
     */
    private static final int REQUEST_ADD = 1;

    @BindView(R.id.titlebar_back)
    View titlebarBack;
    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.rv_packet)
    RecyclerView rv_packet;
    @BindView(R.id.srlPacket)
    SmartRefreshLayout srlPacket;

    /**
     * The folder that audio is added to; passed on unchanged to every source screen.
     */
    private String folderPath;
    private AddVoicePacketAdapter adapter;
    /**
     * Owned here and handed whole to the adapter after every page.
     */
    private List<VoicePacketListInfo.VoiceTypeInfo> list = new ArrayList<>();
    /**
     * The voice type whose packets are listed: the first one the server names, asked once.
     */
    private String typeId;
    /**
     * The page number last asked for; 1 means a refresh, which replaces the list.
     */
    private int page = 1;

    @Override
    protected int getContentView() {
        return R.layout.activity_add_custom_audio;
    }

    @Override
    protected void init() {
        folderPath = getIntent().getStringExtra(AudioListActivity.FOLDER_PATH);
        titlebarTitle.setText("添加语音");
        titlebarBack.setVisibility(View.VISIBLE);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        // The header row takes the whole width, the packets three to a row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // adapter is assigned only after this lookup is built. The lookup is called at
                // layout time, after setAdapter, when adapter already exists.
                return adapter.isHeaderView(position) ? 3 : 1;
            }
        });
        rv_packet.setLayoutManager(manager);
        adapter = new AddVoicePacketAdapter(this, folderPath);
        adapter.setOnToMyAudioOnListener(() -> {
            Intent intent = new Intent(this, AudioListActivity.class);
            // My recordings open as a folder view of FileUtils.BASE_SAVE_PATH, with folderPath as
            // the copy target.
            intent.putExtra(AudioListActivity.FOLDER_PATH, FileUtils.BASE_SAVE_PATH);
            intent.putExtra(AudioListActivity.TITLE, "我的作品");
            intent.putExtra(AudioListActivity.ADD_PATH, folderPath);
            startActivityForResult(intent, REQUEST_ADD);
        });
        adapter.setOnToOutAudioOnListener(() -> {
            Intent intent = new Intent(this, AllVoiceFileActivity.class);
            intent.putExtra(AudioListActivity.ADD_PATH, folderPath);
            startActivityForResult(intent, REQUEST_ADD);
        });
        adapter.setOnToMyCollectOnListener(() -> {
            Intent intent = new Intent(this, CollectionAudioActivity.class);
            intent.putExtra(AudioListActivity.ADD_PATH, folderPath);
            startActivityForResult(intent, REQUEST_ADD);
        });
        adapter.setOnStartOnListener(info -> {
            // is_free "0" marks a locked packet. The lock dialog runs instead of the detail
            // screen, with adapter::setFree as its callback.
            if (info.is_free.equals("0")) {
                AudioLockAds.show(this, info, adapter::setFree);
            } else {
                Intent intent = new Intent(this, PacketDetailActivity.class);
                intent.putExtra("content_id", info.getId());
                intent.putExtra(AudioListActivity.ADD_PATH, folderPath);
                startActivityForResult(intent, REQUEST_ADD);
            }
        });
        rv_packet.setAdapter(adapter);
        srlPacket.setOnRefreshListener(refreshLayout -> {
            // A pull-down always goes back to page 1, so onGetData replaces the list.
            page = 1;
            getData();
        });
        srlPacket.setOnLoadMoreListener(refreshLayout -> {
            // The page is raised before asking; onGetDataFailed undoes this if the request fails.
            page++;
            getData();
        });
        getData();
    }

    /**
     * Sends the packet request for the current page with the saved user id, or an empty one
     * without a login. The first call has no typeId yet, so it chains getVoiceType and takes the
     * first returned type's id before asking for packets; from then on the stored typeId is used
     * directly. Any failure, including a type list with no entries, ends in onGetDataFailed. In
     * that case typeId stays null, so the next call asks for types again.
     */
    private void getData() {
        LoginUserInfo userInfo = SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
        String userId = userInfo != null ? userInfo.getUser_id() : "";
        APIService api = RetrofitClient.getInstance().getApi();
        Observable<BaseObjectBean<VoicePacketListInfo>> request;
        if (typeId != null) {
            request = api.getVoicePracketList(userId, typeId, page, getString(R.string.channel));
        } else {
            request = api.getVoiceType(userId).flatMap(types -> {
                typeId = types.getData().getItems().get(0).getId();
                return api.getVoicePracketList(userId, typeId, page, getString(R.string.channel));
            });
        }
        // Disposed at ON_DESTROY, so a reply that arrives after the screen is gone never reaches
        // the views.
        request.compose(RxScheduler.Obs_io_main())
                .to(AutoDispose.<BaseObjectBean<VoicePacketListInfo>>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Observer<BaseObjectBean<VoicePacketListInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseObjectBean<VoicePacketListInfo> bean) {
                        onGetData(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onGetDataFailed();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Page 1 replaces the list; a later page is appended, and an empty one ends paging.
     */
    private void onGetData(BaseObjectBean<VoicePacketListInfo> bean) {
        if (bean.getRet() != 200) {
            onGetDataFailed();
            return;
        }
        srlPacket.finishRefresh();
        if (page == 1) {
            list.clear();
            // A new first page clears any earlier no-more-data state, so load more works again.
            srlPacket.resetNoMoreData();
        }
        List<VoicePacketListInfo.VoiceTypeInfo> items = bean.getData().getItems();
        // Example: page 3 returns zero items. list keeps pages 1 and 2, and load more is turned
        // off until the next refresh.
        if (items.size() == 0) {
            srlPacket.finishLoadMoreWithNoMoreData();
        } else {
            list.addAll(items);
            srlPacket.finishLoadMore();
        }
        // The same list object is passed each time, holding every page loaded so far.
        adapter.setData(list);
    }

    /**
     * The failed page is asked again by the next load more.
     */
    private void onGetDataFailed() {
        // Example: load more moves page from 2 to 3 and the request fails. page returns to 2, and
        // the next load more asks for 3 again. Page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        // Both indicators are finished as failed, since this path serves refresh and load more
        // alike.
        srlPacket.finishRefresh(false);
        srlPacket.finishLoadMore(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Something was added: back to the folder, which reloads when it resumes.
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            finish();
        }
    }

    @OnClick({R.id.titlebar_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                // The back tap closes the screen only when TimeUtils.isClickAllowed approves it.
                if (TimeUtils.isClickAllowed()) {
                    finish();
                }
                break;
        }
    }
}
