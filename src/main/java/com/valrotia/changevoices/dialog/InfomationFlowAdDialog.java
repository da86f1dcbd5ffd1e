/*
 * Shows a centered dialog holding a native ad container. The static show method builds the dialog,
 * stores it in a shared static field and shows it. getContentView inflates the ad layout and hands
 * its FrameLayout and that stored instance to the caller's listener, so the caller can fill the ad
 * and later close the dialog.
 */
package com.valrotia.changevoices.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.valrotia.changevoices.R;

public class InfomationFlowAdDialog extends BaseCenterDialog {

    /**
     * Shared by all instances, it holds the most recently created dialog, which getContentView
     * passes to the listener.
     */
    private static InfomationFlowAdDialog dialog;
    private onShowFlowAd listener;

    protected InfomationFlowAdDialog(Context context, onShowFlowAd listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getContentView() {
        View inflate = getLayoutInflater().inflate(R.layout.listitem_ad_native_express, null);
        FrameLayout iv_listitem_express = (FrameLayout) inflate.findViewById(R.id.iv_listitem_express);
        if (listener != null)
            listener.onFlow(iv_listitem_express, dialog);
        return inflate;
    }

    public static InfomationFlowAdDialog show
            (Context context, onShowFlowAd listener) {
        // Assigned before show() is called, so content built from show() onward sees this instance
        // in the static field.
        dialog = new InfomationFlowAdDialog(context, listener);
        // Touching outside does not close the dialog, so it closes only by back press or by code.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public interface onShowFlowAd {
        void onFlow(FrameLayout flowAd, InfomationFlowAdDialog dialog);
    }
}
