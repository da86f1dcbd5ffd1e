/*
 * Screen that creates a MainPresenter in init, attaches itself as its view and reacts to the
 * presenter's callbacks. Loading requests show or hide one reused LoadingDialog. A server-time
 * result is shown to the user through DialogHelper. The error, TTS-check and app-update callbacks
 * do nothing here.
 */
package com.valrotia.changevoices.ui.activity;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseMvpActivity;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.ServiceTimeBean;
import com.valrotia.changevoices.bean.TTSTypeInfo;
import com.valrotia.changevoices.bean.UpAppBean;
import com.valrotia.changevoices.contract.MainContract;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.presenter.MainPresenter;
import com.valrotia.changevoices.widget.LoadingDialog;

public class AphorismsActivity extends BaseMvpActivity<MainPresenter> implements MainContract.View {

    /**
     * Built the first time showLoading runs and then reused, so every show and hide call acts on
     * the same dialog.
     */
    private LoadingDialog dialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_aphorisms;
    }

    @Override
    protected void init() {
        // The presenter must exist before attachView, which hands it this activity as the target
        // of its MainContract.View callbacks.
        mPresenter = new MainPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void showLoading() {
        if (null == dialog) {
            dialog = new LoadingDialog(this, "加载中...");
        }
        // Returns early when the dialog is already visible, so repeated loading requests don't
        // show it again.
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void hideLoading() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void oncheckShowTTSSuccess(BaseObjectBean<TTSTypeInfo> typeInfo) {
    }

    @Override
    public void onCheckUpAppSuccess(BaseObjectBean<UpAppBean> bean) {

    }

    @Override
    public void onGetServiceTimeSuccess(BaseObjectBean<ServiceTimeBean> bean) {
        // Passes the time text from the response's data object to DialogHelper.showToastDialog,
        // together with the fixed value 6000.
        DialogHelper.showToastDialog(this, bean.getData().getTime(), 6000);
    }
}
