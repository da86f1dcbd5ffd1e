/*
 * Center dialog that confirms removing the account. For about three seconds it shows the confirm
 * button greyed out, non-clickable and counting down, then restores its theme color and makes it
 * clickable. Confirm and cancel run the caller's listeners and then dismiss the dialog held in a
 * static field, which show() sets. Outside taps do not close it.
 */
package com.valrotia.changevoices.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.valrotia.changevoices.R;

public class CancelUserDialog extends BaseCenterDialog {
    Context context;
    private View.OnClickListener ok;
    private View.OnClickListener cancel;
    /**
     * Static; set by show() to the newest dialog, and the buttons dismiss that one.
     */
    private static CancelUserDialog dialog;
    /**
     * Seconds shown in the label; counts down by one each tick.
     */
    private int time = 3;
    private CountDownTimer countDownTimer;

    protected CancelUserDialog(Context context, View.OnClickListener ok, View.OnClickListener cancel) {
        super(context);
        this.context = context;
        this.ok = ok;
        this.cancel = cancel;
    }

    @Override
    public View getContentView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_remove_account, null);
        TextView tvRemoveUser = view.findViewById(R.id.tv_remove_account);
        // Runs for 3000 ms and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvRemoveUser.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rect_ffffff_grey_line_8));
                tvRemoveUser.setTextColor(context.getResources().getColor(R.color.color_999999));
                tvRemoveUser.setClickable(false);
                // Example: the first tick shows "确认注销(3s)" and moves time to 2, so the next tick
                // shows 2s.
                tvRemoveUser.setText("确认注销" + "(" + time + "s)");
                time--;
            }

            @Override
            public void onFinish() {
                tvRemoveUser.setText("确认注销");
                tvRemoveUser.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rect_ffffff_line_8));
                tvRemoveUser.setTextColor(context.getResources().getColor(R.color.color_theme_65d4fc));
                // Only after the countdown does the confirm button accept taps again.
                tvRemoveUser.setClickable(true);

            }
        }.start();

        view.findViewById(R.id.tv_remove_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ok != null) {
                    ok.onClick(v);
                }
                // Dismisses after the caller's confirm listener has run.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancel != null) {
                    cancel.onClick(v);
                }
                // Closes the dialog after the cancel listener runs.
                dialog.dismiss();
            }
        });
        return view;
    }

    public static CancelUserDialog show(Context context, View.OnClickListener ok, View.OnClickListener cancel) {
        dialog = new CancelUserDialog(context, ok, cancel);
        // Outside taps cannot close it; only the two buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
