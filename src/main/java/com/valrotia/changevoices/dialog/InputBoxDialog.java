/*
 * Modal text-input dialog with an optional title and a hint. ButterKnife binds the title and input
 * views and routes the submit and cancel buttons to OnClick. Submit trims the text, rejects empty
 * input with a toast, and otherwise hides the keyboard and passes the text to the ISubmitOnClick
 * callback without dismissing, so closing is left to the callback. Cancel hides the keyboard and
 * dismisses.
 */
package com.valrotia.changevoices.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.utils.AppUtils;
import com.valrotia.changevoices.utils.ToastUtil;

public class InputBoxDialog extends Dialog {

    private Context mContext;

    private String mTitle;
    private String mDefaultHint;

    public InputBoxDialog(Context context, String title, String defaultHint) {
        super(context, R.style.BaseDialogStyle);
        this.mContext = context;
        this.mTitle = title;
        this.mDefaultHint = defaultHint;
        // The window resizes when the soft keyboard opens, so the input box stays visible above
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.dialog_inputbox);
        // Must follow setContentView, since binding looks views up in the inflated layout;
        // mTitleTv and mContentEt are null until it runs.
        ButterKnife.bind(this);

        if (TextUtils.isEmpty(mTitle)) {
            mTitleTv.setVisibility(View.GONE);
        }
        mTitleTv.setText(mTitle + "");
        mContentEt.setHint(mDefaultHint + "");
    }

    @OnClick({R.id.dialog_submit, R.id.dialog_cancle})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancle:
                AppUtils.hideSoftInput(mContext, mContentEt);
                dismiss();
                break;
            case R.id.dialog_submit:
                String content = mContentEt.getText().toString().trim();
                // Whitespace-only input trims to empty and is refused here, and the dialog stays
                // open.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showAppToast(mContext, "不能为空，请输入");
                    return;
                }
                // With no callback set, submit does nothing more: the keyboard stays up and the
                // dialog stays open.
                if (iOnClick != null) {
                    AppUtils.hideSoftInput(mContext, mContentEt);
                    iOnClick.onClik(content);
                }
                break;
        }
    }

    private ISubmitOnClick iOnClick;

    /**
     * Null or empty content leaves the field unchanged; otherwise it sets the text and puts the
     * cursor at its end.
     */
    public void setmContentEt(String content) {
        if (TextUtils.isEmpty(content))
            return;
        mContentEt.setText(content);
        mContentEt.setSelection(content.length());
    }

    /**
     * Has no empty check, unlike setmContentEt, and needs non-null content because
     * content.length() is read.
     */
    public void setContentEt(String content) {
        mContentEt.setText(content);
        mContentEt.setSelection(content.length());
    }

    public void setSubmitClick(ISubmitOnClick iOnClick) {
        this.iOnClick = iOnClick;
    }

    /**
     * Receives the trimmed, non-empty text on submit.
     */
    public interface ISubmitOnClick {
        public void onClik(String s);
    }

    @BindView(R.id.dialog_title)
    TextView mTitleTv;

    @BindView(R.id.dialog_content_et)
    EditText mContentEt;


}
