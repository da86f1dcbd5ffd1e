/*
 * Butter Knife binding for CustomAudioActivity. The constructor finds each bound view under source
 * (the window's decor view by default), stores it in the activity's fields, and routes
 * titlebar_back clicks to onClick. unbind clears the fields and detaches that listener, so a
 * second call throws.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;

public class CustomAudioActivity_ViewBinding implements Unbinder {
  private CustomAudioActivity target;

  private View titlebarBackView;

  public CustomAudioActivity_ViewBinding(CustomAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomAudioActivity_ViewBinding(final CustomAudioActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the text names the field and method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.titlebar_back, "field 'titlebarBack' and method 'onClick'");
    target.titlebarBack = view;
    // Kept separately so unbind can remove the click listener after the activity field is cleared.
    titlebarBackView = view;
    // Butter Knife's debouncing listener ignores rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rlbg = Utils.findRequiredViewAsType(source, R.id.rlbg, "field 'rlbg'", RelativeLayout.class);
    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.data_layout, "field 'dataLayout'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CustomAudioActivity target = this.target;
    // target is cleared below, so any second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarBack = null;
    target.rlbg = null;
    target.titlebarTitle = null;
    target.emptyLayout = null;
    target.dataLayout = null;
    target.recyclerView = null;

    titlebarBackView.setOnClickListener(null);
    titlebarBackView = null;
  }
}
