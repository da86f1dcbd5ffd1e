/*
 * Connects LoginActivity's views to its code. It looks up the checkbox into cbChoose and gives
 * each of the five clickable views a DebouncingOnClickListener, all routing to onViewClicked,
 * which then branches on the view id. unbind undoes all of this and may run only once.
 */
package com.valrotia.changevoices.ui.activity.login;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view7f09012e;

  private View view7f09012d;

  private View view7f0902c3;

  private View view7f0902c4;

  private View view7f09011e;

  /**
   * Uses the window's decor view as the root, so lookups search the whole activity layout.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if the id is absent from the layout, naming the field or
    // method from the description string in the error.
    target.cbChoose = Utils.findRequiredViewAsType(source, R.id.cb_choose, "field 'cbChoose'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ivLoginWX, "method 'onViewClicked'");
    view7f09012e = view;
    // The debouncing listener drops a click that arrives immediately after another one, before
    // onViewClicked ever runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLoginQQ, "method 'onViewClicked'");
    view7f09012d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yhxy, "method 'onViewClicked'");
    view7f0902c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yszc, "method 'onViewClicked'");
    view7f0902c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    view7f09011e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbChoose = null;

    // Removing the listeners and dropping the references stops the views from keeping the activity
    // reachable after unbinding.
    view7f09012e.setOnClickListener(null);
    view7f09012e = null;
    view7f09012d.setOnClickListener(null);
    view7f09012d = null;
    view7f0902c3.setOnClickListener(null);
    view7f0902c3 = null;
    view7f0902c4.setOnClickListener(null);
    view7f0902c4 = null;
    view7f09011e.setOnClickListener(null);
    view7f09011e = null;
  }
}
