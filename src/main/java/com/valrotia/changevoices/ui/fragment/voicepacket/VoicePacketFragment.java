/*
 * Builds the voice-packet page. After creating and attaching its presenter, it requests voice
 * types and search hints with the stored user's id, or with an empty id when no user is stored.
 * Each voice type becomes a child fragment shown as a tab in a pager. The search hints are
 * animated in the search box and rotated by a background thread, which writes the shared
 * searchTitle field and posts a message to a Handler that animates it on the handler's looper.
 * Tapping the search row opens SearchActivity with the text currently shown.
 */
package com.valrotia.changevoices.ui.fragment.voicepacket;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.hanks.htextview.HTextView;
import com.hanks.htextview.HTextViewType;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseMvpFragment;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.bean.SearchListInfo;
import com.valrotia.changevoices.bean.VoicePacketTypeListInfo;
import com.valrotia.changevoices.ui.activity.search.SearchActivity;
import com.valrotia.changevoices.ui.fragment.voicepacket.child.VoicePacketChildFragment;
import com.valrotia.changevoices.utils.SPUtils;
import com.valrotia.changevoices.utils.TimeUtils;
import com.valrotia.changevoices.widget.NoTouchViewPager;
import com.rong.flycotablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class VoicePacketFragment extends BaseMvpFragment<VoicePacketPresenter> implements VociePacketContract.View {

    @BindView(R.id.tb_type)
    SlidingTabLayout tbType;
    @BindView(R.id.vp_voice)
    NoTouchViewPager vpVoice;
    @BindView(R.id.htvSearch)
    HTextView htvSearch;

    /**
     * Holds one child page per voice type, in the same order as items. The adapter reads a page
     * from here and its title from items by the same position, so both lists must stay the same
     * length and order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private MyPagerAdapter mAdapter;
    List<VoicePacketTypeListInfo.VoiceTypeInfo> items = new ArrayList<>();
    List<SearchListInfo.SearchInfo> searchInfos = new ArrayList<>();
    private String searchTitle = "";
    /**
     * Set only when search hints arrive, and interrupted in onDestroyView.
     */
    private Thread searchThread;
    @Override
    protected void initView(View inflate) {

    }

    @Override
    protected void initData() {
        // The presenter is attached before upData sends any request, so results have a view to
        // arrive at.
        mPresenter = new VoicePacketPresenter();
        mPresenter.attachView(this);
        upData();
    }
    private void upData(){
        LoginUserInfo info = SPUtils.getInstance().getEntityData("user_info",LoginUserInfo.class);
        if(info!=null){
            mPresenter.getVoiceType(info.getUser_id());
            mPresenter.getPacketSearch(info.getUser_id());
        }else {
            mPresenter.getVoiceType("");
            mPresenter.getPacketSearch("");
        }

    }
    @Override
    public void getVoiceTypeSuccess(BaseObjectBean<VoicePacketTypeListInfo> info) {
        // Only a ret of 200 builds the tabs. With any other code, the pager is left without an
        // adapter.
        if (info.getRet() == 200) {
            items = info.getData().getItems();
            for (int i = 0; i < items.size(); i++) {
                // Each child page is created from its type's id and type name.
                VoicePacketChildFragment childFragment = VoicePacketChildFragment.newInstance(items.get(i).getId(), items.get(i).getType_name());
                mFragments.add(childFragment);
            }
            mAdapter = new MyPagerAdapter(getChildFragmentManager());
            vpVoice.setAdapter(mAdapter);
            // Setting the limit to the page count keeps every child page alive once it has been
            // created; for example, with 4 types the limit is 4.
            vpVoice.setOffscreenPageLimit(mFragments.size());
            // The adapter is set on the pager first, because the tab layout takes its page count
            // and titles from the pager's adapter.
            tbType.setViewPager(vpVoice);
        }
    }

    @Override
    public void getSearchListSuccess(BaseObjectBean<SearchListInfo> info) {
        if(info.getRet()==200){
            searchInfos = info.getData().getItems();
            // With an empty list there is no first animation, and the thread's loop condition 0 <
            // 0 fails at once, so the thread ends without posting anything.
            if(searchInfos.size()>0){
                htvSearch.setAnimateType(HTextViewType.EVAPORATE);//加载动画
                htvSearch.animateText(searchInfos.get(0).getTitle());
            }
            // Rotates the search hint every 8 seconds, restarting from the first entry, until the
            // view is destroyed
            searchThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // i wraps with a modulo, so with 3 titles it runs 0, 1, 2, 0, and the loop
                    // cannot end on its own; only the interrupt path below exits.
                    for (int i = 0;i<searchInfos.size();){
                        searchTitle = searchInfos.get(i).getTitle();
                        try {

                            Thread.sleep(8000);
                            // what = 0 is the only message the handler acts on, and onDestroyView
                            // removes exactly these messages.
                            Message msg = new Message();
                            msg.what = 0;
                            mHandler.sendMessage(msg);
                            i = (i + 1) % searchInfos.size();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt during the sleep ends the thread here. One that arrives
                            // between sleeps leaves the interrupt flag set, so the next sleep
                            // throws at once and also ends up here.
                            return;
                        }
                    }
                }
            });
            searchThread.start();
        }
    }
    @OnClick(R.id.ll_search)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                if(TimeUtils.isClickAllowed()){
                    Intent intent = new Intent(getActivity(),SearchActivity.class);
                    // The extra carries the hint text currently displayed, not an indexed entry of
                    // searchInfos.
                    intent.putExtra("search_word",htvSearch.getText().toString());
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the
     * fragment. The worker thread's messages are therefore handled there, away from the worker
     * thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                htvSearch.setAnimateType(HTextViewType.EVAPORATE);//加载动画
                htvSearch.animateText(searchTitle);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the hint from the first title, while the worker thread keeps its
        // own position.
        if(searchInfos.size()>0){
            htvSearch.setAnimateType(HTextViewType.EVAPORATE);//加载动画
            htvSearch.animateText(searchInfos.get(0).getTitle());
        }
    }

    @Override
    public void onDestroyView() {
        // The rotation stops with the view it animates; a new view asks for the titles again.
        if (searchThread != null) {
            searchThread.interrupt();
        }
        mHandler.removeMessages(0);
        super.onDestroyView();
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
    protected int getLayoutResId() {
        return R.layout.fragment_voice_packer;
    }


    /**
     * A page and its tab title come from mFragments and items at the same index.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).getType_name();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }

}
