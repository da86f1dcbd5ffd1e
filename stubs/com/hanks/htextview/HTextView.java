// Replaces HTextView (com.hanks.htextview, not served from Maven Central): a TextView that shows a
// new text with an animation. Only the members the app calls.
package com.hanks.htextview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HTextView extends AppCompatTextView {

    private static final long DURATION = 600;

    private HTextViewType animateType = HTextViewType.EVAPORATE;

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimateType(HTextViewType type) {
        this.animateType = type;
    }

    /**
     * Shows the text at once; EVAPORATE lets it rise into place while fading in.
     */
    public void animateText(CharSequence text) {
        animate().cancel();
        setText(text);
        if (animateType == HTextViewType.EVAPORATE) {
            setAlpha(0f);
            setTranslationY(getTextSize() / 2);
            animate().alpha(1f).translationY(0f).setDuration(DURATION).start();
        }
    }
}
