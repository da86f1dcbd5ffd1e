/*
 * Shows one voice type's packets in a three-column grid and pages through them from the server.
 * The page counter is shared by the refresh and load-more listeners, the request and the error
 * path. A listener sets the page and calls getPacketList. The reply goes to getPacketListSuccess,
 * which fills the shared list and hands it to the adapter. Any failure goes to onError, which
 * moves the counter back. The type id travels in the fragment arguments, so instances must come
 * from newInstance.
 */
package com.valrotia.changevoices.ui.fragment.voicepacket.child;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseMvpFragment;
import com.valrotia.changevoices.base.BasePresenter;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.bean.VoicePacketListInfo;
import com.valrotia.changevoices.net.RetrofitClient;
import com.valrotia.changevoices.net.RxScheduler;
import com.valrotia.changevoices.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * One voice type's page of the packet tab: the type's packets, paged (pull to refresh, load more
 * at the end); a tap opens the packet, or its lock dialog while it is locked.
 */
public class VoicePacketChildFragment extends BaseMvpFragment<BasePresenter> {

    private RecyclerView rvPacket;
    private SmartRefreshLayout srlPacket;

    private String typeId;
    private int page = 1;
    /**
     * The one list the adapter displays; it is cleared and extended in place, never replaced.
     */
    private List<VoicePacketListInfo.VoiceTypeInfo> list = new ArrayList<>();
    private VoicePacketAdapter adapter;

    /**
     * Only the type id is stored in the arguments; initView reads it back under the same "type_id"
     * key.
     */
    public static VoicePacketChildFragment newInstance(String typeId, String typeName) {
        VoicePacketChildFragment fragment = new VoicePacketChildFragment();
        Bundle args = new Bundle();
        args.putString("type_id", typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_voice_packet_child;
    }

    @Override
    protected void initView(View view) {
        // Non-null only for fragments built by newInstance.
        typeId = getArguments().getString("type_id");
        rvPacket = view.findViewById(R.id.rvPacket);
        srlPacket = view.findViewById(R.id.srlPacket);
        rvPacket.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new VoicePacketAdapter(getActivity());
        rvPacket.setAdapter(adapter);
        srlPacket.setOnRefreshListener(refreshLayout -> {
            page = 1;
            getPacketList();
        });
        srlPacket.setOnLoadMoreListener(refreshLayout -> {
            // The page moves forward before the request; onError moves it back if the request
            // fails.
            page++;
            getPacketList();
        });
    }

    @Override
    protected void initData() {
        page = 1;
        getPacketList();
    }

    private void getPacketList() {
        LoginUserInfo info = SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
        // Without saved user info the request is sent with an empty user id.
        String userId = info != null ? info.getUser_id() : "";
        RetrofitClient.getInstance().getApi()
                .getVoicePracketList(userId, typeId, page, getString(R.string.channel))
                .compose(RxScheduler.Obs_io_main())
                .to(this.<BaseObjectBean<VoicePacketListInfo>>bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<VoicePacketListInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseObjectBean<VoicePacketListInfo> bean) {
                        getPacketListSuccess(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        VoicePacketChildFragment.this.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Page 1 replaces the list; a later page is appended, and an empty one ends paging.
     */
    private void getPacketListSuccess(BaseObjectBean<VoicePacketListInfo> bean) {
        // A non-200 reply takes the error path, which also rolls back the page and stops both
        // indicators.
        if (bean.getRet() != 200) {
            onError(bean.getMsg());
            return;
        }
        // Called on load more as well, where it has no effect on an indicator that isn't
        // refreshing.
        srlPacket.finishRefresh();
        if (page == 1) {
            list.clear();
            // Clears an earlier no-more-data state, so load more works again after a pull to
            // refresh.
            srlPacket.resetNoMoreData();
        }
        List<VoicePacketListInfo.VoiceTypeInfo> items = bean.getData().getItems();
        // An empty page leaves the list unchanged: with 40 items and page 3 empty, 40 stay and no
        // further load more is offered.
        if (items.size() == 0) {
            srlPacket.finishLoadMoreWithNoMoreData();
        } else {
            list.addAll(items);
            srlPacket.finishLoadMore();
        }
        // Passes the same list object each time; setData mainly triggers the redraw.
        adapter.setData(list);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(String msg) {
        // The failed page is asked again by the next load more.
        if (page > 1) {
            // Example: page 3 fails, page becomes 2, so the next load more asks for 3 again. Page
            // 1 stays 1.
            page--;
        }
        // Guards calls that arrive before initView has found the layout.
        if (srlPacket != null) {
            // Stops both indicators, marking them failed, whichever one was running.
            srlPacket.finishRefresh(false);
            srlPacket.finishLoadMore(false);
        }
    }
}
