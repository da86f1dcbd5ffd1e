/*
 * Connects CommonWebActivity's @BindView fields to views in the layout and routes clicks on the
 * title-bar back button to its onClick method. unbind undoes all of this and can only run once.
 */
package com.valrotia.changevoices.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;

public class CommonWebActivity_ViewBinding implements Unbinder {
  private CommonWebActivity target;

  private View viewTitlebarBack;

  public CommonWebActivity_ViewBinding(CommonWebActivity target) {
    // Uses the window's decor view as the root, so every view inside the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public CommonWebActivity_ViewBinding(final CommonWebActivity target, View source) {
    this.target = target;

    View view;
    // A view that is missing, or that has a different type, makes this lookup fail instead of
    // leaving the field null.
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.wbUrl = Utils.findRequiredViewAsType(source, R.id.wb_url, "field 'wbUrl'", WebView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
    target.rlHaveNet = Utils.findRequiredViewAsType(source, R.id.rl_have_net, "field 'rlHaveNet'", RelativeLayout.class);
    target.llCheckNet = Utils.findRequiredViewAsType(source, R.id.ll_check_net, "field 'llCheckNet'", LinearLayout.class);
    target.rlGroup = Utils.findRequiredViewAsType(source, R.id.rl_group, "field 'rlGroup'", RelativeLayout.class);
    target.rlNotnet = Utils.findRequiredViewAsType(source, R.id.rl_notnet, "field 'rlNotnet'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.titlebar_back, "method 'onClick'");
    viewTitlebarBack = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding the click to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommonWebActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of acting again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCenter = null;
    target.wbUrl = null;
    target.pbProgress = null;
    target.rlHaveNet = null;
    target.llCheckNet = null;
    target.rlGroup = null;
    target.rlNotnet = null;

    // Removing the listener drops its reference to the activity, so the back view no longer keeps
    // the activity alive.
    viewTitlebarBack.setOnClickListener(null);
    viewTitlebarBack = null;
  }
}
