/*
 * Connects CollectionAudioActivity's view fields to the views in its layout and routes back-button
 * clicks to onViewClicked. The one-argument constructor searches from the window's decor view; the
 * two-argument one looks up each id and fails with the quoted field description when a view is
 * missing or of the wrong type. unbind clears every bound field and the click listener, and it can
 * run only once.
 */
package com.valrotia.changevoices.ui.activity.collection.audio;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CollectionAudioActivity_ViewBinding implements Unbinder {
  private CollectionAudioActivity target;

  /**
   * Kept so unbind can remove the click listener set on the back button.
   */
  private View titlebarBackView;

  public CollectionAudioActivity_ViewBinding(CollectionAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CollectionAudioActivity_ViewBinding(final CollectionAudioActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titlebar_back, "field 'titlebarBack' and method 'onViewClicked'");
    target.titlebarBack = Utils.castView(view, R.id.titlebar_back, "field 'titlebarBack'", RelativeLayout.class);
    titlebarBackView = view;
    // DebouncingOnClickListener drops a click that comes too soon after the previous one before
    // forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlbg = Utils.findRequiredViewAsType(source, R.id.rlbg, "field 'rlbg'", RelativeLayout.class);
    target.rl_nocollection = Utils.findRequiredViewAsType(source, R.id.rl_nocollection, "field 'rl_nocollection'", RelativeLayout.class);
    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    target.rvAudio = Utils.findRequiredViewAsType(source, R.id.rvAudio, "field 'rvAudio'", RecyclerView.class);
    target.srlAudio = Utils.findRequiredViewAsType(source, R.id.srlAudio, "field 'srlAudio'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CollectionAudioActivity target = this.target;
    // The first unbind sets target to null, so a second call throws here instead of clearing
    // anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarBack = null;
    target.rlbg = null;
    target.rl_nocollection = null;
    target.titlebarTitle = null;
    target.rvAudio = null;
    target.srlAudio = null;

    titlebarBackView.setOnClickListener(null);
    titlebarBackView = null;
  }
}
