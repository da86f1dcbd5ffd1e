/*
 * Connects CourseActivity's title-bar fields and background to views in the layout. Clicks on the
 * back button and on both tutorial entries are routed to onViewClicked through debouncing
 * listeners. The clickable views are kept so unbind can remove their listeners.
 */
package com.valrotia.changevoices.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;

public class CourseActivity_ViewBinding implements Unbinder {
  private CourseActivity target;

  private View viewTitlebarBack;

  private View viewRlappchanghe;

  private View viewRlNovoice;

  public CourseActivity_ViewBinding(CourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CourseActivity_ViewBinding(final CourseActivity target, View source) {
    this.target = target;

    View view;
    // titlebar_back is both a bound field and a click target. It is looked up once, then cast to
    // RelativeLayout for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.titlebar_back, "field 'titlebarBack' and method 'onViewClicked'");
    target.titlebarBack = Utils.castView(view, R.id.titlebar_back, "field 'titlebarBack'", RelativeLayout.class);
    viewTitlebarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    target.rlbg = Utils.findRequiredViewAsType(source, R.id.rlbg, "field 'rlbg'", RelativeLayout.class);
    // rlappchanghe and rlNovoice only take clicks and get no field, so only the view reference is
    // stored for unbind.
    view = Utils.findRequiredView(source, R.id.rlappchanghe, "method 'onViewClicked'");
    viewRlappchanghe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlNovoice, "method 'onViewClicked'");
    viewRlNovoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CourseActivity target = this.target;
    // A second unbind throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarBack = null;
    target.titlebarTitle = null;
    target.rlbg = null;

    // Each stored view loses its listener, so none keeps a reference to the activity after
    // unbinding.
    viewTitlebarBack.setOnClickListener(null);
    viewTitlebarBack = null;
    viewRlappchanghe.setOnClickListener(null);
    viewRlappchanghe = null;
    viewRlNovoice.setOnClickListener(null);
    viewRlNovoice = null;
  }
}
