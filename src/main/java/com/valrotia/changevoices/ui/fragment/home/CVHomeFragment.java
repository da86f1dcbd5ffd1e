/*
 * Builds the home screen: init sets the title bar and then initTab, which fills mFragments with
 * one page per entry in mTitles and gives them to a pager adapter. The sliding tab strip reads its
 * tab labels from that adapter. mTitles and mFragments must line up by index, since the page count
 * comes from mFragments but each title comes from mTitles. The right-hand image can be clicked but
 * is hidden after setup, and a click on it only shows a toast.
 */
package com.valrotia.changevoices.ui.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseFragment;
import com.valrotia.changevoices.utils.ToastUtil;
import com.valrotia.changevoices.widget.NoTouchViewPager;
import com.rong.flycotablayout.SlidingTabLayout;

import java.util.ArrayList;

public class CVHomeFragment extends BaseFragment {
    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.titlebar_right_img)
    RelativeLayout titlebarRightImg;
    @BindView(R.id.tb_type)
    SlidingTabLayout tbType;
    @BindView(R.id.vp_home)
    NoTouchViewPager vpHome;
    /**
     * Each title needs a matching case in initTab, or mFragments ends up shorter than this array.
     */
    private String[] mTitles = {"女生"};
    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_c_v_home;
    }

    @Override
    protected void init() {
        //titlebar
        titlebarTitle.setText("常用语句");
        titlebarRightImg.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.ic_save);
        // The container stays visible while the image inside it is gone, so the button takes no
        // space and gets no clicks until this changes.
        imgRight.setVisibility(View.GONE);
        initTab();
    }

    private void initTab() {
        // Clearing first keeps a repeated init from adding the pages twice.
        mFragments.clear();
        for (String title : mTitles) {
            switch (title) {
                case "女生":
                    mFragments.add(new WomanTTSFragment());
                    break;
            }
        }
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        vpHome.setAdapter(mAdapter);
        vpHome.setOffscreenPageLimit(0);
        // The strip is attached only after the adapter is set, so it can take the tab labels from
        // getPageTitle.
        tbType.setViewPager(vpHome);
    }

    @OnClick({R.id.img_right})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_right:
                ToastUtil.showToast(getActivity(),"首页 保存");
                break;
        }
    }

    /**
     * Returns the stored instances from mFragments instead of creating new pages, so getCount and
     * getItem always agree with that list.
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
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
