/*
 * Binds MyCollectionActivity's view fields by id and routes clicks on the back button and the
 * audio row to onViewClicked. The one-argument constructor looks views up in the activity's decor
 * view, so it has to run after the content view is set: every lookup is required and fails when
 * its id is missing. unbind undoes all of it by clearing the target's fields and detaching both
 * click listeners. It may be called only once.
 */
package com.valrotia.changevoices.ui.activity.collection;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;

public class MyCollectionActivity_ViewBinding implements Unbinder {
  private MyCollectionActivity target;

  /**
   * These two views are kept so unbind can remove the click listeners after the target's fields
   * have been cleared.
   */
  private View titlebarBackView;

  private View rlCollectionAudioView;

  public MyCollectionActivity_ViewBinding(MyCollectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCollectionActivity_ViewBinding(final MyCollectionActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method that need this view, and it is used in
    // the error if the id is absent.
    view = Utils.findRequiredView(source, R.id.titlebar_back, "field 'titlebarBack' and method 'onViewClicked'");
    target.titlebarBack = Utils.castView(view, R.id.titlebar_back, "field 'titlebarBack'", RelativeLayout.class);
    titlebarBackView = view;
    // Both clickable views go through a debouncing listener, so onViewClicked adds its own
    // isClickAllowed check on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlbg = Utils.findRequiredViewAsType(source, R.id.rlbg, "field 'rlbg'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rlCollectionAudio, "field 'rlCollectionAudio' and method 'onViewClicked'");
    target.rlCollectionAudio = Utils.castView(view, R.id.rlCollectionAudio, "field 'rlCollectionAudio'", RelativeLayout.class);
    rlCollectionAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rl_nocollection = Utils.findRequiredViewAsType(source, R.id.rl_nocollection, "field 'rl_nocollection'", RelativeLayout.class);
    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    target.tvAudioNum = Utils.findRequiredViewAsType(source, R.id.tvAudioNum, "field 'tvAudioNum'", TextView.class);
    target.rvCollectionPacket = Utils.findRequiredViewAsType(source, R.id.rvCollectionPacket, "field 'rvCollectionPacket'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyCollectionActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarBack = null;
    target.rlbg = null;
    target.rlCollectionAudio = null;
    target.rl_nocollection = null;
    target.titlebarTitle = null;
    target.tvAudioNum = null;
    target.rvCollectionPacket = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // target.
    titlebarBackView.setOnClickListener(null);
    titlebarBackView = null;
    rlCollectionAudioView.setOnClickListener(null);
    rlCollectionAudioView = null;
  }
}
