/*
 * The list loads through ListAppPresenterImpl, which calls back into this view: startLoading shows
 * the progress bar, and loadFinish hides it and hands the list to the adapter. The adapter starts
 * with an empty list so the screen renders before loading ends. The change-logo flag goes to the
 * adapter's constructor, and both click listeners are set; each ends the activity with RESULT_OK.
 */
package com.valrotia.changevoices.docker.ui.addapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseActivity;
import com.valrotia.changevoices.docker.AppInfo;
import com.valrotia.changevoices.docker.ListAppContract;
import com.valrotia.changevoices.docker.ListAppPresenterImpl;
import com.valrotia.changevoices.docker.adapter.AddAppListAdapter;
import com.valrotia.changevoices.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加应用: lists the apps of this device; the one picked goes back to the docker home (result
 * extras EXTRA_PACKAGE_NAME, EXTRA_APK_PATH), which installs it into the docker. Started with
 * EXTRA_CHANGE_LOGO, the picked app's icon goes back instead, as a PNG file (EXTRA_LOGO_PATH).
 */
public class AddAppActivity extends BaseActivity implements ListAppContract.ListAppView {

    /**
     * Keys shared with the caller that starts this screen for a result.
     */
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_APK_PATH = "apk_path";
    public static final String EXTRA_CHANGE_LOGO = "change_logo";
    public static final String EXTRA_LOGO_PATH = "logo_path";

    private ListAppContract.ListAppPresenter mPresenter;
    private AddAppListAdapter addAppListAdapter;
    private View pbLoading;

    @Override
    protected int getContentView() {
        return R.layout.activity_add_app;
    }

    @Override
    protected void init() {
        TextView titlebarTitle = findViewById(R.id.titlebar_title);
        titlebarTitle.setText(R.string.docker_add_app);
        View titlebarBack = findViewById(R.id.titlebar_back);
        titlebarBack.setVisibility(View.VISIBLE);
        titlebarBack.setOnClickListener(v -> finish());
        pbLoading = findViewById(R.id.pb_loading);

        RecyclerView rvAppList = findViewById(R.id.rv_app_list);
        rvAppList.setLayoutManager(new LinearLayoutManager(this));
        // An absent extra means false, the add-app mode.
        addAppListAdapter = new AddAppListAdapter(this, getIntent().getBooleanExtra(EXTRA_CHANGE_LOGO, false));
        addAppListAdapter.setList(new ArrayList<>());
        addAppListAdapter.setOnAddAppClickListener(appInfo -> {
            Intent data = new Intent();
            data.putExtra(EXTRA_PACKAGE_NAME, appInfo.packageName);
            data.putExtra(EXTRA_APK_PATH, appInfo.path);
            // The result is set before finish so the caller receives it in onActivityResult.
            setResult(RESULT_OK, data);
            finish();
        });
        addAppListAdapter.setOnChangeLogoClickListener(drawable -> {
            // The file name is fixed, so each pick overwrites the previous logo in the cache
            // directory.
            File logo = new File(getCacheDir(), "change_logo.png");
            try (FileOutputStream fos = new FileOutputStream(logo)) {
                // PNG is lossless, so the quality value 100 has no effect.
                AppUtils.drawable2Bitmap(drawable).compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the activity stays open with no result set, so the user can
                // pick again.
                return;
            }
            Intent data = new Intent();
            data.putExtra(EXTRA_LOGO_PATH, logo.getPath());
            setResult(RESULT_OK, data);
            finish();
        });
        rvAppList.setAdapter(addAppListAdapter);

        // No reference is kept from this line; mPresenter gets set only through setPresenter.
        new ListAppPresenterImpl(this, this, null).start();
    }

    @Override
    public void setPresenter(ListAppContract.ListAppPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        // Both getContext and getActivity return this activity, since the view is the activity
        // itself.
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startLoading() {
        pbLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the adapter's list in one call; the list passed in is handed over as is.
     */
    @Override
    public void loadFinish(List<AppInfo> appInfos) {
        pbLoading.setVisibility(View.GONE);
        addAppListAdapter.setList(appInfos);
    }
}
