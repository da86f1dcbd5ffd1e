/*
 * Binds the back button, background layout, two add views, title, empty and data layouts and the
 * recycler view of AudioListActivity from a root view into its fields. The one-argument
 * constructor uses the window's decor view as that root. Clicks on the back button go to the
 * activity's onViewClicked through a debouncing listener. unbind nulls every bound field and
 * removes the listener, and it may be called only once.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;

public class AudioListActivity_ViewBinding implements Unbinder {
  private AudioListActivity target;

  private View titlebarBackView;

  @UiThread
  public AudioListActivity_ViewBinding(AudioListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioListActivity_ViewBinding(final AudioListActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the click method, so a missing view produces
    // an exception that identifies them.
    view = Utils.findRequiredView(source, R.id.titlebar_back, "field 'titlebarBack' and method 'onViewClicked'");
    target.titlebarBack = view;
    titlebarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlbg = Utils.findRequiredViewAsType(source, R.id.rlbg, "field 'rlbg'", RelativeLayout.class);
    // add1 and add2 are bound as plain View with no cast, which matches the activity's View-typed
    // fields.
    target.add1 = Utils.findRequiredView(source, R.id.add1, "field 'add1'");
    target.add2 = Utils.findRequiredView(source, R.id.add2, "field 'add2'");
    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.data_layout, "field 'dataLayout'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioListActivity target = this.target;
    // Throws if the bindings were already cleared, so a double unbind is reported rather than
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarBack = null;
    target.rlbg = null;
    target.add1 = null;
    target.add2 = null;
    target.titlebarTitle = null;
    target.emptyLayout = null;
    target.dataLayout = null;
    target.recyclerView = null;

    // Clearing the listener drops the anonymous class's hold on the activity through the back
    // view.
    titlebarBackView.setOnClickListener(null);
    titlebarBackView = null;
  }
}
