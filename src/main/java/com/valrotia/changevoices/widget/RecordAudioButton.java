/*
 * Turns a text view into a hold-to-talk control. The touch stream drives the four callbacks and
 * switches the label between the hold, release-to-stop and slide-to-cancel texts. The willCancel
 * flag remembers whether the finger is above the view, so each crossing fires one callback rather
 * than one per move event. Recording always starts on down and stops on up or cancel whatever
 * willCancel holds, so the listener must keep its own cancel state to decide what to do at stop.
 */
package com.valrotia.changevoices.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.valrotia.changevoices.R;

/**
 * Press-and-hold record button: pressing starts, lifting stops, sliding the finger up off the
 * button signals cancel and sliding back onto it signals continue.
 */
public class RecordAudioButton extends AppCompatTextView {

    public interface OnVoiceButtonCallBack {
        void onStartRecord();

        void onStopRecord();

        void onWillCancelRecord();

        void onContinueRecord();
    }

    private OnVoiceButtonCallBack onVoiceButtonCallBack;
    /**
     * True while the finger is above the top edge. It is reset on each new press.
     */
    private boolean willCancel;

    public RecordAudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVoiceButtonCallBack(OnVoiceButtonCallBack onVoiceButtonCallBack) {
        this.onVoiceButtonCallBack = onVoiceButtonCallBack;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no callback set, the view behaves as an ordinary text view.
        if (onVoiceButtonCallBack == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                willCancel = false;
                setPressed(true);
                setText(R.string.record_release_to_stop);
                onVoiceButtonCallBack.onStartRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the top edge counts: getY is relative to the view, so a negative value
                // means the finger is above it. Sliding sideways or below never signals cancel.
                boolean out = event.getY() < 0;
                // Fires only when the state changes. Example: moves at y = -5, -20 and -40 give a
                // single onWillCancelRecord.
                if (out && !willCancel) {
                    willCancel = true;
                    setText(R.string.record_slide_cancel);
                    onVoiceButtonCallBack.onWillCancelRecord();
                } else if (!out && willCancel) {
                    willCancel = false;
                    setText(R.string.record_release_to_stop);
                    onVoiceButtonCallBack.onContinueRecord();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both up and cancel stop the recording. onStopRecord is called even after a
                // slide-out, and willCancel is only reset on the next down.
                setPressed(false);
                setText(R.string.record_hold_to_talk);
                onVoiceButtonCallBack.onStopRecord();
                break;
            default:
                break;
        }
        // Consuming every event keeps the following move and up events coming to this view after
        // the down.
        return true;
    }
}
