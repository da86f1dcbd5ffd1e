/*
 * Sets up five tab pages in a NoTouchViewPager driven by a bottom RadioGroup. It then attaches
 * MainPresenter and fires three independent start-up requests, whose results come back through the
 * MainContract.View callbacks. addTab fills mTabIds and mFragments in step, so a radio button id's
 * index in mTabIds is the page index of its fragment. The TTS check may hide the first tab, the
 * update check may show the update dialog, and the time check stores the server time in
 * serviceTime.
 */
package com.valrotia.changevoices.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseMvpActivity;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.ServiceTimeBean;
import com.valrotia.changevoices.bean.TTSTypeInfo;
import com.valrotia.changevoices.bean.UpAppBean;
import com.valrotia.changevoices.contract.MainContract;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.presenter.MainPresenter;
import com.valrotia.changevoices.ui.fragment.VChangeFragment;
import com.valrotia.changevoices.ui.fragment.docker.DockerHomeFragment;
import com.valrotia.changevoices.ui.fragment.home.CVHomeFragment;
import com.valrotia.changevoices.ui.fragment.mine.MineFragment;
import com.valrotia.changevoices.ui.fragment.voicepacket.VoicePacketFragment;
import com.valrotia.changevoices.utils.ToastUtil;
import com.valrotia.changevoices.widget.NoTouchViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the tab pages over a bottom tab bar, and the start-up checks (TTS tab, update,
 * server time).
 */
public class MainActivity extends BaseMvpActivity<MainPresenter> implements MainContract.View {

    /**
     * Parallel to mTabIds: entry i is the page shown for the button at entry i of mTabIds.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<Integer> mTabIds = new ArrayList<>();
    private NoTouchViewPager vpMain;
    private RadioGroup rgMain;
    String serviceTime;

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        vpMain = findViewById(R.id.vp_main);
        rgMain = findViewById(R.id.rg_main);
        addTab(R.id.rb_home, new CVHomeFragment());
        addTab(R.id.rb_packet, new VoicePacketFragment());
        addTab(R.id.rb_change, new VChangeFragment());
        addTab(R.id.rb_docker, new DockerHomeFragment());
        addTab(R.id.rb_mine, new MineFragment());

        // A limit equal to the page count (five here) keeps every page alive, so switching tabs
        // never destroys and recreates a fragment.
        vpMain.setOffscreenPageLimit(mFragments.size());
        // The legacy behaviour hands setUserVisibleHint to the pages (BaseMvpFragment's lazy load).
        vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        // indexOf maps the checked button to its page, and false jumps straight there without
        // scrolling. The listener is set before the first check below, so that check also selects
        // page 0.
        rgMain.setOnCheckedChangeListener((group, checkedId) -> vpMain.setCurrentItem(mTabIds.indexOf(checkedId), false));
        if (!mTabIds.isEmpty()) {
            rgMain.check(mTabIds.get(0));
        }

        // The presenter is attached only after the pager and tab bar exist, since its callbacks
        // touch rgMain and the tab buttons.
        mPresenter = new MainPresenter();
        mPresenter.attachView(this);
        mPresenter.checkShowTTS();
        mPresenter.checkUpApp(getVersionName(), getVersionCode());
        mPresenter.getServiceTime();
    }

    /**
     * Keeps the two lists the same length and order; tabs must be added in the order of their
     * pages.
     */
    private void addTab(int tabId, Fragment fragment) {
        mTabIds.add(tabId);
        mFragments.add(fragment);
    }

    /**
     * Returns null if the package manager can't find this app; the two version getters turn that
     * into an empty name and a zero code.
     */
    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    @Override
    public void oncheckShowTTSSuccess(BaseObjectBean<TTSTypeInfo> info) {
        // voicetype "0": the server turns the common phrases (TTS) tab off.
        if (info.getRet() != 200 || info.getData() == null || !"0".equals(info.getData().getVoicetype())) {
            return;
        }
        RadioButton rbHome = findViewById(R.id.rb_home);
        rbHome.setVisibility(View.GONE);
        // If the hidden home tab was the selected one, selection moves to the second tab (the
        // packet page), so no page is left behind a gone button. With only one tab, nothing moves.
        if (rbHome.isChecked() && mTabIds.size() > 1) {
            rgMain.check(mTabIds.get(1));
        }
    }

    @Override
    public void onCheckUpAppSuccess(BaseObjectBean<UpAppBean> info) {
        if (info.getRet() != 200) {
            onError(info.getMsg());
            return;
        }
        UpAppBean upApp = info.getData();
        // Only is_update "1" means a newer build; any other value or missing data leaves the
        // screen as it is.
        if (upApp == null || !"1".equals(upApp.getIs_update())) {
            return;
        }
        DialogHelper.showUpAppDialog(this, upApp);
    }

    @Override
    public void onGetServiceTimeSuccess(BaseObjectBean<ServiceTimeBean> info) {
        if (info.getRet() != 200) {
            onError(info.getMsg());
            return;
        }
        serviceTime = info.getData().getTime();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onError(String error) {
        // Every failed start-up request lands here. It is logged, and toasted unless the message
        // is null.
        Log.e("MainActivity", "request failed: " + error);
        if (error != null) {
            ToastUtil.showAppToast(this, error);
        }
    }
}
