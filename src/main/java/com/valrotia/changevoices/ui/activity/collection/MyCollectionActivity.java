/*
 * Shows the signed-in user's collection: a voice count and a three-column grid of collected
 * packets, with an empty-state panel when there are none. init attaches the presenter, sets up the
 * title bar and grid adapter, then requests data, and onResume requests it again each time the
 * screen comes back to the foreground. The presenter calls back onGetCollectionSuccess, which
 * refills the shared list and switches between the grid and the empty-state panel. Tapping a
 * packet opens its detail screen, and the audio row opens the collected-audio screen.
 */
package com.valrotia.changevoices.ui.activity.collection;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseMvpActivity;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.bean.MyCollectionInfo;
import com.valrotia.changevoices.ui.activity.collection.adapter.MyCollectionAdapter;
import com.valrotia.changevoices.ui.activity.collection.audio.CollectionAudioActivity;
import com.valrotia.changevoices.ui.activity.packetdetails.PacketDetailActivity;
import com.valrotia.changevoices.utils.SPUtils;
import com.valrotia.changevoices.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseMvpActivity<MyCollectionPresenter> implements MyCollectionContract.View {
    @BindView(R.id.titlebar_back)
    RelativeLayout titlebarBack;

    @BindView(R.id.rlbg)
    RelativeLayout rlbg;

    @BindView(R.id.rlCollectionAudio)
    RelativeLayout rlCollectionAudio;

    @BindView(R.id.rl_nocollection)
    RelativeLayout rl_nocollection;

    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;

    @BindView(R.id.tvAudioNum)
    TextView tvAudioNum;

    @BindView(R.id.rvCollectionPacket)
    RecyclerView rvCollectionPacket;

    private MyCollectionAdapter collectionAdapter;

    /**
     * Kept as one instance: each successful response clears and refills it, and the same list
     * object is passed to setData on every refresh.
     */
    private List<MyCollectionInfo.PacketInfo> list = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void init() {
        // The presenter must be attached before getMyCollection runs, because getCollection
        // returns without sending anything while no view is attached.
        mPresenter = new MyCollectionPresenter();
        mPresenter.attachView(this);
        rlbg.setBackgroundResource(R.color.white);
        titlebarBack.setVisibility(View.VISIBLE);
        titlebarTitle.setText("我的收藏");

        // initAdapter runs before the first request so collectionAdapter is already set when
        // onGetCollectionSuccess calls setData.
        initAdapter();
        getMyCollection();
    }


    /**
     * Reads the saved login stored under "user_info". If nothing is stored, no request is sent and
     * no view changes.
     */
    private void getMyCollection() {
        LoginUserInfo userInfo = SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
        if(userInfo!=null){
            mPresenter.getCollection(userInfo.getUser_id(), userInfo.getToken());
        }
    }

    private void initAdapter() {
        // Three columns, scrolling vertically, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        rvCollectionPacket.setLayoutManager(layoutManager);
        collectionAdapter = new MyCollectionAdapter(this);
        // A tapped packet's content_id is passed to PacketDetailActivity under the extra key
        // "content_id".
        collectionAdapter.setOnStartOnListener(new MyCollectionAdapter.OnStartOnListener() {
            @Override
            public void start(String content_id) {

                Intent intent=new Intent(MyCollectionActivity.this, PacketDetailActivity.class);
                intent.putExtra("content_id",content_id);
                startActivity(intent);



            }
        });
        rvCollectionPacket.setAdapter(collectionAdapter);

    }

    @OnClick({R.id.titlebar_back,R.id.rlCollectionAudio})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                // The action runs only when TimeUtils.isClickAllowed() returns true. Otherwise the
                // tap is ignored.
                if(TimeUtils.isClickAllowed()){
                    finish();
                }
                break;
            case R.id.rlCollectionAudio:
                if(TimeUtils.isClickAllowed()){
                    startActivity(new Intent(this,CollectionAudioActivity.class));
                }
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onGetCollectionSuccess(BaseObjectBean<MyCollectionInfo> result) {
        // Only ret 200 updates the screen. Any other code leaves the previous count and grid as
        // they were, and onError is not called.
        if(result.getRet()==200){
            // For example, a voice_count of 5 shows "5 条语音".
            tvAudioNum.setText(result.getData().getVoice_count()+" 条语音");
            // Clearing before addAll keeps repeated refreshes from onResume from appending the
            // same items again.
            list.clear();
            list.addAll(result.getData().getItems());
            Log.e("zzzz","list == "+result.getData().getItems().toString());
            // With an empty result, setData is not called, so the adapter keeps its old data, but
            // the grid is hidden behind the empty-state panel.
            if(list.size()>0){
                collectionAdapter.setData(list);
                rl_nocollection.setVisibility(View.GONE);
                rvCollectionPacket.setVisibility(View.VISIBLE);
            }else{
                rl_nocollection.setVisibility(View.VISIBLE);
                rvCollectionPacket.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again on every resume makes changes from screens opened here show up on return.
        getMyCollection();
    }
}
