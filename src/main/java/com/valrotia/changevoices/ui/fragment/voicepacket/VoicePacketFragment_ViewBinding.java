/*
 * Connects VoicePacketFragment to its layout: it looks up the tab layout, the pager and the
 * animated search text by id and stores them in the fragment's fields. It also attaches a
 * debouncing click listener to the search row that calls onViewClicked. unbind nulls the fields
 * and detaches that listener, and it throws IllegalStateException if called a second time.
 */
package com.valrotia.changevoices.ui.fragment.voicepacket;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hanks.htextview.HTextView;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.widget.NoTouchViewPager;
import com.rong.flycotablayout.SlidingTabLayout;

public class VoicePacketFragment_ViewBinding implements Unbinder {
  private VoicePacketFragment target;

  private View llSearchClickView;

  public VoicePacketFragment_ViewBinding(VoicePacketFragment target, View source) {
    this.target = target;

    View view;
    target.tbType = Utils.findRequiredViewAsType(source, R.id.tb_type, "field 'tbType'", SlidingTabLayout.class);
    target.vpVoice = Utils.findRequiredViewAsType(source, R.id.vp_voice, "field 'vpVoice'", NoTouchViewPager.class);
    target.htvSearch = Utils.findRequiredViewAsType(source, R.id.htvSearch, "field 'htvSearch'", HTextView.class);
    // The search row has no field in the fragment, so only this reference is kept, for unbind to
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onViewClicked'");
    llSearchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    VoicePacketFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbType = null;
    target.vpVoice = null;
    target.htvSearch = null;

    llSearchClickView.setOnClickListener(null);
    llSearchClickView = null;
  }
}
