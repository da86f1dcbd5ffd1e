/*
 * Centered dialog with a message, a native ad container and OK and cancel buttons; the static show
 * method creates it, records it in a static field and shows it. getContentView inflates the
 * layout, sets the message, and hands the ad FrameLayout and the recorded instance to the ad
 * listener. Each button runs its optional callback and then dismisses this dialog. Touching
 * outside does not close it.
 */
package com.valrotia.changevoices.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrotia.changevoices.R;

public class YorNInfomationFlowAdDialog extends BaseCenterDialog {

    /**
     * Static: the most recently shown instance, which the ad listener receives. The button
     * handlers below dismiss their own dialog.
     */
    private static YorNInfomationFlowAdDialog dialog;
    private onShowFlowAd listener;
    private View.OnClickListener ok, cancel;

    /**
     * Message text shown in tv_content.
     */
    private String content;

    protected YorNInfomationFlowAdDialog(Context context, String content, View.OnClickListener ok, View.OnClickListener cancel, onShowFlowAd listener) {
        super(context);
        this.listener = listener;
        this.ok = ok;
        this.cancel = cancel;
        this.content = content;
    }

    @Override
    public View getContentView() {
        View inflate = getLayoutInflater().inflate(R.layout.y_or_n_listitem_ad_native_express, null);
        FrameLayout iv_listitem_express = (FrameLayout) inflate.findViewById(R.id.iv_listitem_express);
        TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        tvContent.setText(content);
        if (listener != null)
            listener.onFlow(iv_listitem_express, dialog);

        // The callback runs before dismiss, so it sees the dialog still showing, and a null
        // callback still dismisses.
        inflate.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ok != null) {
                    ok.onClick(v);
                }
                dismiss();
            }
        });
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancel != null) {
                    cancel.onClick(v);
                }
                dismiss();
            }
        });

        return inflate;
    }

    public static YorNInfomationFlowAdDialog show
            (Context context, String content, View.OnClickListener ok, View.OnClickListener cancel, onShowFlowAd listener) {
        // Replaces any earlier instance in the static field, and that earlier dialog is not
        // dismissed here.
        dialog = new YorNInfomationFlowAdDialog(context, content, ok, cancel, listener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public interface onShowFlowAd {
        /**
         * The dialog passed in is the static instance, not necessarily the one whose content is
         * being built.
         */
        void onFlow(FrameLayout flowAd, YorNInfomationFlowAdDialog dialog);
    }
}
