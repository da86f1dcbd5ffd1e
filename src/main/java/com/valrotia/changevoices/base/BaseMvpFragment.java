/*
 * Base fragment for MVP screens. onCreateView inflates the subclass layout, binds ButterKnife
 * views, then runs initView and initData in that order. Subclasses set mPresenter, and it is
 * detached when the view is destroyed. Visibility hints arriving through setUserVisibleHint drive
 * onVisible, which calls lazyLoad, and onInvisible. The class also holds one progress dialog per
 * fragment, gives an AutoDispose converter tied to ON_DESTROY, and has MyCallBack, which unpacks
 * the server's ret/msg/data reply and routes it to return200 or returnNot200.
 */
package com.valrotia.changevoices.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.AutoDisposeConverter;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.application.App;
import com.valrotia.changevoices.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMvpFragment<T extends BasePresenter> extends Fragment implements IBaseView {

    /**
     * Set to the latest user-visible hint before onVisible or onInvisible runs.
     */
    protected boolean isVisible;//当前Fragment是否可见
    /**
     * Assigned by subclasses; it may stay null, and onDestroyView checks for that.
     */
    protected T mPresenter;
    // 注解处理
    private Unbinder unbinder;

    protected abstract int getLayoutResId();

    protected abstract void initView(View view);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from the container are not
        // applied; binding happens before initView so bound fields are ready there.
        View rootView = View.inflate(getActivity(), getLayoutResId(), null);
        unbinder = ButterKnife.bind(this, rootView);
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing here checks that the view exists, so lazyLoad overrides should not assume
        // onCreateView has already run.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void lazyLoad() {
    }

    protected void onInvisible() {

    }

    private AlertDialog progressDialog;

    /**
     * Returns null and shows nothing when this fragment's dialog is already showing; otherwise
     * returns the hint TextView so callers can change the message later. hideClose is unboxed, so
     * it must not be null; true hides the close button.
     */
    public TextView showProgressDialog(String hint, Boolean hideClose) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back press and outside taps cannot cancel it; only the close button or
        // closeProgressDialog dismiss it.
        builder.setCancelable(false);
        View view = View.inflate(getActivity(), R.layout.va_loading, null);
        builder.setView(view);
        ProgressBar pbLoading = view.findViewById(R.id.pb_loading);
        TextView tvHint = view.findViewById(R.id.tv_hint);
        // setIndeterminateTintList exists only from API 21, so older devices keep the default
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pbLoading.setIndeterminateTintList(ContextCompat.getColorStateList(getActivity(), R.color.color_theme_65d4fc));
        }
        tvHint.setText(hint);
        progressDialog = builder.create();
        progressDialog.show();
        view.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeProgressDialog();
            }
        });
        view.findViewById(R.id.tvClose).setVisibility(hideClose ? View.GONE : View.VISIBLE);
        return tvHint;
    }

    /**
     * Dismisses but keeps the reference; the next showProgressDialog sees it is not showing and
     * builds a new one. Any exception from dismiss is printed and swallowed.
     */
    public void closeProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Streams converted with this are disposed when the fragment reaches ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }


    /**
     * Not static, so returnNot200 can call the fragment's getActivity.
     */
    public abstract class MyCallBack<T> extends SimpleCallBack<T> {

        @Override
        public void onError(ApiException e) {
            // Connectivity is checked first, so failures while offline show the network toast and
            // never the exception message.
            if (!AppUtils.isNetworkAvalible(App.getApplication())) {
                ToastUtils.showShort("请检查网络连接");
                return;
            }
            // Errors with code 1005 end here with no toast.
            if (e.getCode() == 1005) {
                return;
            }
            ToastUtils.showShort(e.getMessage());
        }

        @Override
        public void onSuccess(T t) {
            // Example: {"ret":200,"data":{"a":1}} calls return200("{\"a\":1}");
            // {"ret":500,"msg":"x"} calls returnNot200("x", 500) and then toasts "x".
            try {
                JSONObject jsonObject = new JSONObject(t.toString());
                int ret = jsonObject.getInt("ret");
                if (ret == 200) {
                    // isNull is true for a missing key and for JSON null; both give return200("").
                    if (jsonObject.isNull("data")) {
                        return200("");
                    } else {
                        return200(jsonObject.get("data").toString());
                    }
                } else if (ret == 401) {
                    // msg is read before returnNot200 is entered; a missing msg throws into the
                    // catch, so no callback and no toast happen.
                    returnNot200(jsonObject.getString("msg"), ret);
                    ToastUtils.showShort(jsonObject.getString("msg"));
                } else {
                    returnNot200(jsonObject.getString("msg"), ret);
                    ToastUtils.showShort(jsonObject.getString("msg"));

                }
            } catch (JSONException e) {

                e.printStackTrace();

            }
        }


        protected abstract void return200(String data);

        /**
         * The default records the "server_exception" analytics event for every code except 401;
         * overrides that skip super lose that event.
         */
        protected void returnNot200(String msg, int ret) {
            if (ret != 401) {
                MobclickAgent.onEvent(getActivity(), "server_exception");
            }
        }
    }
}
