/*
 * Binds the title bar back button, the title text and the voice file list from a root view into
 * fields of AllVoiceFileActivity, and clears them in unbind. The one-argument constructor roots
 * the lookups at the window's decor view. Back button clicks are forwarded to the activity's
 * onViewClicked. unbind may run only once.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;

public class AllVoiceFileActivity_ViewBinding implements Unbinder {
  private AllVoiceFileActivity target;

  private View titlebarBackView;

  @UiThread
  public AllVoiceFileActivity_ViewBinding(AllVoiceFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllVoiceFileActivity_ViewBinding(final AllVoiceFileActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception thrown when this id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.titlebar_back, "field 'titlebarBack' and method 'onViewClicked'");
    target.titlebarBack = view;
    titlebarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    target.rvVoiceFile = Utils.findRequiredViewAsType(source, R.id.rvVoiceFile, "field 'rvVoiceFile'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllVoiceFileActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarBack = null;
    target.titlebarTitle = null;
    target.rvVoiceFile = null;

    // Detaches the click listener so the view no longer references the activity.
    titlebarBackView.setOnClickListener(null);
    titlebarBackView = null;
  }
}
