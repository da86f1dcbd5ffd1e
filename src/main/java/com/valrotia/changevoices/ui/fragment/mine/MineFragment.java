/*
 * Shows the account page and its actions. On every resume it reads the stored login user from
 * SPUtils under "user_info" and fills in the avatar, name, sex icon and edit icon, or shows the
 * logged-out state, and it refreshes the cache-size label. Clicks on the eight bound views all go
 * through onViewClicked. That handler opens other screens, clears the cache, or sends the user to
 * the login screen when a stored user is needed but absent. The userInfo field set in onResume is
 * the login state every click branch checks, so clicks act on the state seen at the last resume.
 */
package com.valrotia.changevoices.ui.fragment.mine;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseFragment;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.ui.activity.CourseActivity;
import com.valrotia.changevoices.ui.activity.MyAudioActivity;
import com.valrotia.changevoices.ui.activity.SettingActivity;
import com.valrotia.changevoices.ui.activity.collection.MyCollectionActivity;
import com.valrotia.changevoices.ui.activity.login.LoginActivity;
import com.valrotia.changevoices.ui.activity.soundwarehouse.CustomAudioActivity;
import com.valrotia.changevoices.ui.activity.userinfo.UserInfoActivity;
import com.valrotia.changevoices.utils.CacheDataManager;
import com.valrotia.changevoices.utils.ImageLoadUtils;
import com.valrotia.changevoices.utils.SPUtils;
import com.valrotia.changevoices.utils.TimeUtils;
import com.valrotia.changevoices.utils.ToastUtil;

public class MineFragment extends BaseFragment {
    @BindView(R.id.llLogin)
    LinearLayout llLogin;
    @BindView(R.id.llAudioSet)
    LinearLayout llAudioSet;
    @BindView(R.id.llClean)
    LinearLayout llClean;
    @BindView(R.id.llUsed)
    LinearLayout llUsed;
    @BindView(R.id.llMoreSet)
    LinearLayout llMoreSet;
    @BindView(R.id.tvMyAudio)
    TextView tvMyAudio;
    @BindView(R.id.tvMyCollection)
    TextView tvMyCollection;
    @BindView(R.id.tvMoreFile)
    TextView tvMoreFile;
    @BindView(R.id.im_head)
    ImageView ivHead;
    @BindView(R.id.ivSex)
    ImageView ivSex;
    @BindView(R.id.ivEdit)
    ImageView ivEdit;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tv_cache)
    TextView tvCached;
    /**
     * Null when no user is stored under "user_info". It is replaced on every onResume and read by
     * the click handler to choose between an account screen and LoginActivity.
     */
    private LoginUserInfo userInfo;

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void init() {

    }

    /**
     * Runs on each return to this page, so a login or logout done in another screen shows up here.
     * The cache label is refreshed first, whatever the login state.
     */
    @Override
    public void onResume() {
        super.onResume();
        showCacheSize();
        userInfo = SPUtils.getInstance().getEntityData("user_info",LoginUserInfo.class);
        if(userInfo!=null) {
            Log.e("zzzz", userInfo.toString());
            ImageLoadUtils.loadCircleHead(getActivity(),userInfo.getAvatar(),ivHead);
            tvName.setText(userInfo.getUser_name());
            ivSex.setVisibility(View.VISIBLE);
            // "1" selects the man icon. Any other value, for example "2", selects the woman icon.
            if (userInfo.getSex().equals("1")) {
                ivSex.setImageResource(R.mipmap.man);
            } else {
                ivSex.setImageResource(R.mipmap.user_woman);
            }
            ivEdit.setVisibility(View.VISIBLE);
        }else {
            tvName.setText("未登录");
            ivHead.setImageResource(R.mipmap.user_head_def);
            ivEdit.setVisibility(View.GONE);
            ivSex.setVisibility(View.GONE);
        }

    }
    /**
     * The size string from CacheDataManager is parsed as a float and rewritten with two decimals,
     * so "3.456" becomes "3.46" and "0" becomes "0.00". If parsing throws, the trace is printed
     * and the label keeps whatever text it had before.
     */
    private void showCacheSize(){
        try {
            String cache = CacheDataManager.getTotalCacheSize(getActivity());
            String format = String.format("%.2f",Float.parseFloat(cache));
            tvCached.setText(format);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * One handler for all eight clickable views, dispatched by view id. Each branch acts only when
     * TimeUtils.isClickAllowed() returns true.
     */
    @OnClick({R.id.llLogin, R.id.llAudioSet, R.id.llClean, R.id.llUsed, R.id.llMoreSet, R.id.tvMyAudio, R.id.tvMyCollection, R.id.tvMoreFile})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llLogin:
                if (TimeUtils.isClickAllowed()) {
                    //跳转登录账号
                    if(userInfo!=null){
                        startActivity(new Intent(getActivity(), UserInfoActivity.class));
                    }else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
                break;
            case R.id.llAudioSet:
                if (TimeUtils.isClickAllowed()) {

                }
                break;
            case R.id.llClean:
                if (TimeUtils.isClickAllowed()) {
                    // Relies on the exact "%.2f" text written by showCacheSize; changing that format
                    // means changing this check too.
                    if(tvCached.getText().toString().equals("0.00")){
                        ToastUtil.showToast(getActivity(),"暂无垃圾需要清理");
                    }else {
                        // The cache size is read again right after clearing, so the label shows
                        // the new value and a second tap can hit the "0.00" branch.
                        CacheDataManager.clearAllCache(getActivity());
                        showCacheSize();
                        ToastUtil.showToast(getActivity(),"已清除缓存");
                    }

                }
                break;
            case R.id.llUsed:
                if (TimeUtils.isClickAllowed()) {
                    startActivity(new Intent(getActivity(), CourseActivity.class));
                }
                break;
            case R.id.llMoreSet:
                if (TimeUtils.isClickAllowed()) {
                    //跳转设置
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
                break;
            case R.id.tvMyAudio:
                if (TimeUtils.isClickAllowed()) {
                    //跳转我的作品
                    startActivity(new Intent(getActivity(), MyAudioActivity.class));
                }
                break;
            case R.id.tvMyCollection:
                if (TimeUtils.isClickAllowed()) {
                    // Collections need a stored user; otherwise the tap leads to login instead.
                    if(userInfo!=null){
                        //跳转我的收藏
                        startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                    }else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
                break;
            case R.id.tvMoreFile:
                if (TimeUtils.isClickAllowed()) {
                    //更多配音文件
                    if(userInfo!=null){
                        startActivity(new Intent(getActivity(), CustomAudioActivity.class));
                    }else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
                break;
        }
    }

}
