/*
 * Binds the title bar back button, the title text, the packet list and its refresh layout from a
 * root view into fields of AddCustomAudioActivity, and clears them again. The one-argument
 * constructor uses the activity window's decor view as the root. The two-argument constructor
 * looks up each view by id, and clicks on the back button reach the activity's onViewClicked.
 * unbind must run exactly once after binding, because a second call throws.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class AddCustomAudioActivity_ViewBinding implements Unbinder {
  private AddCustomAudioActivity target;

  private View titlebarBackView;

  @UiThread
  public AddCustomAudioActivity_ViewBinding(AddCustomAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCustomAudioActivity_ViewBinding(final AddCustomAudioActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, so a missing view fails with an exception
    // that says which binding broke.
    view = Utils.findRequiredView(source, R.id.titlebar_back, "field 'titlebarBack' and method 'onViewClicked'");
    target.titlebarBack = view;
    titlebarBackView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before they are forwarded to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    target.rv_packet = Utils.findRequiredViewAsType(source, R.id.rv_packet, "field 'rv_packet'", RecyclerView.class);
    target.srlPacket = Utils.findRequiredViewAsType(source, R.id.srlPacket, "field 'srlPacket'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCustomAudioActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarBack = null;
    target.titlebarTitle = null;
    target.rv_packet = null;
    target.srlPacket = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // view.
    titlebarBackView.setOnClickListener(null);
    titlebarBackView = null;
  }
}
