/*
 * Hosts a tabbed pager whose pages come from mTitles. init sets the title bar text, shows the
 * right-hand image and calls initTab. initTab builds one child fragment per recognised title and
 * then attaches the pager to the SlidingTabLayout. The adapter reads mFragments and mTitles at the
 * same position, so the two lists must line up. Tapping img_right opens SettingActivity.
 */
package com.valrotia.changevoices.ui.fragment.audio;

import android.content.Intent;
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
import com.valrotia.changevoices.ui.activity.SettingActivity;
import com.valrotia.changevoices.widget.NoTouchViewPager;
import com.rong.flycotablayout.SlidingTabLayout;

import java.util.ArrayList;

public class AudioFragment extends BaseFragment {

    /**
     * Each title needs a matching case in initTab, or no page is added for it and titles pair with
     * the wrong pages by position.
     */
    private String[] mTitles = {"语音"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;

    @BindView(R.id.tb_type)
    SlidingTabLayout tbType;
    @BindView(R.id.vp_mine)
    NoTouchViewPager vpMine;
    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.titlebar_right_img)
    RelativeLayout titlebarRightImg;

    @Override
    protected void init() {
        titlebarTitle.setText("我的语音");
        titlebarRightImg.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.ic_setting);
        initTab();
    }

    /**
     * Clears mFragments first so that a repeated init does not append a second copy of each page.
     */
    private void initTab() {
        mFragments.clear();
        for (String s : mTitles) {
            switch (s) {
                case "语音":
                    mFragments.add(new MyRecordFragment());
                    break;
            }
        }
        // Uses the child fragment manager because the pages live inside this fragment. The tab
        // strip is bound last, so the pager already has its adapter by then.
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        vpMine.setAdapter(mAdapter);
        vpMine.setOffscreenPageLimit(1);
        tbType.setViewPager(vpMine);
    }


    @Override
    protected int getContentViewID() {
        return R.layout.fragment_audio;
    }

    /**
     * Serves pages straight from mFragments. FragmentPagerAdapter keeps pages it has created
     * attached to the manager, so getItem runs only for positions without an existing fragment.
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

    @OnClick(R.id.img_right)
    public void onViewClicked() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }
}
