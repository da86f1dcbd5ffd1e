/*
 * Manages the tiles of apps installed into the docker through DockerApi, and the hot-app row
 * suggested by the server. DockerAppDao rows are the source of the tile list. Every change
 * (install, icon change, delete) updates DockerAppDao and then the matching tile in VaListAdapter,
 * and a RepairDockerDataEvent reloads all tiles. DockerPresenter, created in initData, fetches the
 * hot-app package list and download URLs, whose replies arrive in the DockerContract.View
 * callbacks. Installs run off the main thread and show imgVaLoading while they run.
 */
package com.valrotia.changevoices.ui.fragment.docker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.ad.AdKey;
import com.android.ad.AdUtil;
import com.android.ad.base.AdResult;
import com.talvedor.DockerApi;
import com.valrotia.changevoices.Config;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseMvpFragment;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.DownAppUrlBean;
import com.valrotia.changevoices.bean.HotAppBean;
import com.valrotia.changevoices.bean.PkgListBean;
import com.valrotia.changevoices.contract.DockerContract;
import com.valrotia.changevoices.docker.CustomActionSheetDialog;
import com.valrotia.changevoices.docker.DcokerAppData;
import com.valrotia.changevoices.docker.HomeLongItemInfo;
import com.valrotia.changevoices.docker.VUiKit;
import com.valrotia.changevoices.docker.VaRepairUtil;
import com.valrotia.changevoices.docker.adapter.HotAppAdapter;
import com.valrotia.changevoices.docker.adapter.VaListAdapter;
import com.valrotia.changevoices.docker.contentProvide.HookAudioDBHelper;
import com.valrotia.changevoices.docker.contentProvide.ProvideDataUpdate;
import com.valrotia.changevoices.docker.ui.addapp.AddAppActivity;
import com.valrotia.changevoices.docker.ui.ormlitedb.DockerAppDao;
import com.valrotia.changevoices.docker.ui.voice.ChangeVoiceActivity;
import com.valrotia.changevoices.even.RepairDockerDataEvent;
import com.valrotia.changevoices.presenter.DockerPresenter;
import com.valrotia.changevoices.ui.activity.CourseActivity;
import com.valrotia.changevoices.utils.TimeUtils;
import com.valrotia.changevoices.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用变声: the apps added to the docker (tap starts one in the docker, long press opens its
 * menu), the "添加应用" tile last, the hot apps the server names, and a banner.
 */
public class DockerHomeFragment extends BaseMvpFragment<DockerPresenter> implements DockerContract.View {

    private static final String TAG = "DockerHomeFragment";
    /**
     * Request codes that tell apart the two results handled in onActivityResult: an app picked to
     * install and an image picked as a tile's icon.
     */
    private static final int REQUEST_ADD_APP = 1;
    private static final int REQUEST_CHANGE_LOGO = 2;
    /**
     * The add tile is told apart from installed apps by this name alone, in both the click and the
     * long-press handler.
     */
    private static final String ADD_APP_NAME = "添加应用";

    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.rv_valist)
    RecyclerView rvValist;
    @BindView(R.id.rv_hotlist)
    RecyclerView rvHotlist;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.titlebar_right_img)
    RelativeLayout titleBarRightImg;
    @BindView(R.id.img_va_loading)
    ImageView imgVaLoading;
    @BindView(R.id.ll_home_banner)
    LinearLayout llHomeBanner;

    private VaListAdapter vaListAdapter;
    private HotAppAdapter hotAppAdapter;
    /**
     * The tile whose icon the add screen is picking (long-press "更换图标").
     */
    private DcokerAppData changeLogoApp;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_docker_home;
    }

    @Override
    protected void initView(View view) {
        titlebarTitle.setText(R.string.tab_docker);
        titleBarRightImg.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.docker_ic_course);
        // Makes sure the Config.DockerAppIconPath directory exists before any icon work; mkdirs
        // does nothing if it is already there.
        new File(Config.DockerAppIconPath).mkdirs();

        rvValist.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        vaListAdapter = new VaListAdapter(getActivity());
        // The add tile opens the app picker for a result; any other tile starts its app in the
        // docker under its stored user id.
        vaListAdapter.setOnItemClickListener(dcokerAppData -> {
            if (ADD_APP_NAME.equals(dcokerAppData.getName())) {
                startActivityForResult(new Intent(getActivity(), AddAppActivity.class), REQUEST_ADD_APP);
            } else {
                launchApp(dcokerAppData);
            }
        });
        vaListAdapter.setOnItemLongClickListener((dcokerAppData, pos) -> {
            if (!ADD_APP_NAME.equals(dcokerAppData.getName())) {
                showLongMenu(dcokerAppData);
            }
        });
        rvValist.setAdapter(vaListAdapter);

        rvHotlist.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        hotAppAdapter = new HotAppAdapter(getActivity());
        hotAppAdapter.setOnItemClickListener(hotAppBean -> {
            // A hot app with an apkPath is installed on this device (ongetAppPkgListSuccess fills
            // it from the app's sourceDir), so it can go into the docker directly. Without one,
            // the server is asked for a download URL.
            if (hotAppBean.getApkPath() != null) {
                installApp(hotAppBean.getPackageName(), hotAppBean.getApkPath());
            } else {
                mPresenter.get32BitDownloadurl(hotAppBean.getPackageName());
            }
        });
        rvHotlist.setAdapter(hotAppAdapter);

        // EventBus throws on a second register of the same subscriber, so the check guards a
        // repeated initView; onDestroyView unregisters when the view goes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AdUtil.get().showCsjBannerAd(this, llHomeBanner, new AdKey().setBannerId(getString(R.string.csj_banner_id)).getMap(), adStatus -> {
            // Only a failed banner collapses its space; other statuses leave it shown.
            if (adStatus.getAdResult() == AdResult.failed) {
                llHomeBanner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        mPresenter = new DockerPresenter();
        mPresenter.attachView(this);
        // Tiles come from the local store at once; the hot-app list arrives later in
        // ongetAppPkgListSuccess.
        loadDockerApps();
        mPresenter.getAppPkgList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The stored apps, then the "添加应用" tile (VaListAdapter.add inserts before it).
     */
    private void loadDockerApps() {
        // A copy of the stored rows, so appending the add tile leaves the query result untouched;
        // the tile always ends up last.
        List<DcokerAppData> list = new ArrayList<>(DockerAppDao.getInstance().queryAll());
        DcokerAppData addItem = new DcokerAppData();
        addItem.setName(ADD_APP_NAME);
        addItem.setIcon(ContextCompat.getDrawable(getActivity(), R.mipmap.docker_ic_add_app));
        list.add(addItem);
        vaListAdapter.setList(list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepairDockerData(RepairDockerDataEvent event) {
        loadDockerApps();
    }

    @OnClick(R.id.img_right)
    public void onClick() {
        if (TimeUtils.isClickAllowed()) {
            startActivity(new Intent(getActivity(), CourseActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An app picked for install brings back its package name and APK path; a cancelled pick or
        // a missing intent does nothing.
        if (requestCode == REQUEST_ADD_APP && resultCode == Activity.RESULT_OK && data != null) {
            installApp(data.getStringExtra(AddAppActivity.EXTRA_PACKAGE_NAME), data.getStringExtra(AddAppActivity.EXTRA_APK_PATH));
        } else if (requestCode == REQUEST_CHANGE_LOGO && resultCode == Activity.RESULT_OK && data != null && changeLogoApp != null) {
            // decodeFile returns null for a missing or unreadable image, and then the tile keeps
            // its old icon.
            Bitmap logo = BitmapFactory.decodeFile(data.getStringExtra(AddAppActivity.EXTRA_LOGO_PATH));
            if (logo != null) {
                // The image is saved through the tile's data, set as its drawable, and the row is
                // written back, so the new icon survives a reload from DockerAppDao.
                changeLogoApp.saveIcon(logo);
                changeLogoApp.setIcon(new BitmapDrawable(getResources(), logo));
                DockerAppDao.getInstance().createOrUpdate(changeLogoApp);
                vaListAdapter.refresh(changeLogoApp);
            }
        }
    }

    /**
     * Installs the device's APK of the package into the docker off the main thread, stores its row
     * (packageName_UserId of the docker user it got) and adds its tile.
     */
    private void installApp(String packageName, String apkPath) {
        showLoading();
        VUiKit.defer().when(() -> {
            int userId = DockerApi.installPackage(packageName, apkPath);
            // A negative user id means the install failed. Throwing hands the message to fail,
            // which hides the spinner and toasts it.
            if (userId < 0) {
                throw new IllegalStateException(getString(R.string.docker_install_failed));
            }
            // A package missing from the device throws here, which also ends in fail.
            ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(packageName, 0);
            DcokerAppData dcokerAppData = new DcokerAppData(getActivity(), appInfo, userId);
            DockerAppDao.getInstance().createOrUpdate(dcokerAppData);
            return dcokerAppData;
        }).done(dcokerAppData -> {
            hideLoading();
            // A tile with the same package name and user id is replaced in place, so reinstalling
            // under the same docker user keeps one tile; otherwise a new tile is added.
            List<DcokerAppData> list = vaListAdapter.getList();
            for (int i = 0; i < list.size(); i++) {
                if (dcokerAppData.getPackageName_UserId().equals(list.get(i).getPackageName_UserId())) {
                    vaListAdapter.replace(i, dcokerAppData);
                    return;
                }
            }
            vaListAdapter.add(dcokerAppData);
        }).fail(e -> {
            hideLoading();
            onError(e.getMessage());
        });
    }

    private void launchApp(DcokerAppData dcokerAppData) {
        try {
            // Any runtime failure from starting the app in the docker is shown as a toast.
            DockerApi.launchApp(dcokerAppData.getPackageName(), dcokerAppData.getUserId());
        } catch (RuntimeException e) {
            onError(e.getMessage());
        }
    }

    private void showLongMenu(DcokerAppData dcokerAppData) {
        // The order of the entries fixes the positions the switch below reads: 0 voice, 1 repair,
        // 2 icon, 3 delete.
        List<HomeLongItemInfo> infos = new ArrayList<>();
        infos.add(new HomeLongItemInfo(getString(R.string.docker_menu_voice), R.mipmap.docker_ic_menu_voice));
        infos.add(new HomeLongItemInfo(getString(R.string.docker_menu_repair), R.mipmap.docker_ic_menu_repair));
        infos.add(new HomeLongItemInfo(getString(R.string.docker_menu_logo), R.mipmap.docker_ic_menu_logo));
        infos.add(new HomeLongItemInfo(getString(R.string.docker_menu_delete), R.mipmap.docker_ic_menu_delete));
        CustomActionSheetDialog actionSheetDialog = new CustomActionSheetDialog(getActivity(), infos, dcokerAppData.getUserId(), dcokerAppData.getVoicePos(), null);
        actionSheetDialog.title(dcokerAppData.getName());
        actionSheetDialog.setOnOperItemClickL((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    Intent intent = new Intent(getActivity(), ChangeVoiceActivity.class);
                    // The tile's packageName_UserId is passed as voice_data; deleteApp uses the
                    // same key for the app's audio setting.
                    intent.putExtra("voice_data", dcokerAppData.getPackageName_UserId());
                    startActivity(intent);
                    actionSheetDialog.dismiss();
                    break;
                case 1:
                    // The dialog is handed to VaRepairUtil instead of being dismissed here.
                    VaRepairUtil.oneClickRepair(getActivity(), actionSheetDialog);
                    break;
                case 2:
                    // Remembered so onActivityResult knows which tile gets the picked image; the
                    // picker is AddAppActivity in its change-logo mode.
                    changeLogoApp = dcokerAppData;
                    startActivityForResult(new Intent(getActivity(), AddAppActivity.class).putExtra(AddAppActivity.EXTRA_CHANGE_LOGO, true), REQUEST_CHANGE_LOGO);
                    actionSheetDialog.dismiss();
                    break;
                case 3:
                    deleteApp(dcokerAppData);
                    actionSheetDialog.dismiss();
                    break;
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Removes the app from the docker, its row, its voice setting and its tile.
     */
    private void deleteApp(DcokerAppData dcokerAppData) {
        // Uninstalls from the docker user first. It then drops the stored row, the provider's
        // audio entry keyed by packageName_UserId, the saved icon file if there is one, and
        // finally the tile.
        DockerApi.uninstallPackageAsUser(dcokerAppData.getPackageName(), dcokerAppData.getUserId());
        DockerAppDao.getInstance().delete(dcokerAppData);
        ProvideDataUpdate.deleteProvide(getActivity(), HookAudioDBHelper.USER_TABLE_AUDIO, dcokerAppData.getPackageName_UserId());
        if (dcokerAppData.getIconPath() != null) {
            new File(dcokerAppData.getIconPath()).delete();
        }
        vaListAdapter.remove(dcokerAppData);
    }

    @Override
    public void ongetAppPkgListSuccess(BaseObjectBean<PkgListBean> info) {
        // A failed reply or an empty payload shows no hot apps and no error.
        if (info.getRet() != 200 || info.getData() == null || info.getData().getItems() == null) {
            return;
        }
        PackageManager pm = getActivity().getPackageManager();
        List<HotAppBean> hotApps = new ArrayList<>();
        for (String packageName : info.getData().getItems()) {
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                // Installed apps keep their own label, icon and sourceDir, which later lets a tap
                // install them straight into the docker.
                hotApps.add(new HotAppBean(packageName, appInfo.loadLabel(pm).toString(), appInfo.loadIcon(pm), appInfo.sourceDir));
            } catch (PackageManager.NameNotFoundException e) {
                // A suggested package that is not on this device shows its package name and a
                // stock icon, with a null apkPath that sends a tap to the download URL request.
                hotApps.add(new HotAppBean(packageName, packageName, ContextCompat.getDrawable(getActivity(), R.mipmap.docker_ic_hot_app), null));
            }
        }
        hotAppAdapter.setList(hotApps);
    }

    /**
     * A hot app that isn't on this device: its download opens in the browser.
     */
    @Override
    public void onGet32BitDownloadurlSuccess(BaseObjectBean<DownAppUrlBean> info) {
        if (info.getRet() != 200 || info.getData() == null) {
            onError(info.getMsg());
            return;
        }
        // The URL is handed out with ACTION_VIEW, so the download opens in whichever app handles
        // it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getData().getUrl())));
    }

    @Override
    public void showLoading() {
        imgVaLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        imgVaLoading.setVisibility(View.GONE);
    }

    @Override
    public void onError(String error) {
        // Used by installs, launches and the download URL reply; a null message is logged but not
        // toasted.
        Log.e(TAG, "docker: " + error);
        if (error != null) {
            ToastUtil.showAppToast(getActivity(), error);
        }
    }
}
