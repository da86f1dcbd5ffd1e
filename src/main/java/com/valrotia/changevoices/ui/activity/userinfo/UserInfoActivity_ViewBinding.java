/*
 * Binds UserInfoActivity's views and click handling: it looks up each view by id under a source
 * view, stores eight of them in the activity's fields, and routes clicks on four of them to
 * onViewClicked. It keeps its own references to the four clickable views so that unbind can detach
 * their listeners. Every lookup is required, so binding must happen after the layout is in place,
 * and unbind may run only once.
 */
package com.valrotia.changevoices.ui.activity.userinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind call is detected.
   */
  private UserInfoActivity target;

  private View titlebarBackView;

  private View rlSexView;

  private View tvCancellationView;

  private View tvLoginoutView;

  /**
   * Uses the window's decor view as the search root, which contains the activity's whole content
   * layout.
   */
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and castView fails when the
    // view is not a RelativeLayout, so a layout mismatch shows up at bind time.
    view = Utils.findRequiredView(source, R.id.titlebar_back, "field 'titlebarBack' and method 'onViewClicked'");
    target.titlebarBack = Utils.castView(view, R.id.titlebar_back, "field 'titlebarBack'", RelativeLayout.class);
    titlebarBackView = view;
    // This listener's debouncing is separate from the isClickAllowed check inside onViewClicked; both
    // apply.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlbg = Utils.findRequiredViewAsType(source, R.id.rlbg, "field 'rlbg'", RelativeLayout.class);
    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlSex, "field 'rlSex' and method 'onViewClicked'");
    target.rlSex = Utils.castView(view, R.id.rlSex, "field 'rlSex'", RelativeLayout.class);
    rlSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_loginout and tvCancellation have no activity field; only the local reference is kept, so
    // unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.tv_loginout, "method 'onViewClicked'");
    tvLoginoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancellation, "method 'onViewClicked'");
    tvCancellationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * The target is cleared first so a repeat call throws. Then the fields are cleared, and then the
   * listeners are removed, because each listener holds the activity.
   */
  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarBack = null;
    target.rlbg = null;
    target.titlebarTitle = null;
    target.tv_nickname = null;
    target.tv_id = null;
    target.tv_sex = null;
    target.ivHead = null;
    target.rlSex = null;

    titlebarBackView.setOnClickListener(null);
    titlebarBackView = null;
    rlSexView.setOnClickListener(null);
    rlSexView = null;
    tvLoginoutView.setOnClickListener(null);
    tvLoginoutView = null;
    tvCancellationView.setOnClickListener(null);
    tvCancellationView = null;
  }
}
