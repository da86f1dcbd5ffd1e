/*
 * Fills MyRecordFragment's five view fields from the views under source and clears them in unbind.
 * No click listeners are attached here, because the fragment sets its back handler itself in init.
 * A missing id or a view of the wrong class makes the constructor throw. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.valrotia.changevoices.ui.fragment.audio;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;

public class MyRecordFragment_ViewBinding implements Unbinder {
  private MyRecordFragment target;

  public MyRecordFragment_ViewBinding(MyRecordFragment target, View source) {
    this.target = target;

    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    target.titlebarBack = Utils.findRequiredViewAsType(source, R.id.titlebar_back, "field 'titlebarBack'", RelativeLayout.class);
    target.rlbg = Utils.findRequiredViewAsType(source, R.id.rlbg, "field 'rlbg'", RelativeLayout.class);
    target.rvMyRecord = Utils.findRequiredViewAsType(source, R.id.rv_my_record, "field 'rvMyRecord'", RecyclerView.class);
    target.rlNorecord = Utils.findRequiredViewAsType(source, R.id.rl_norecord, "field 'rlNorecord'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local before clearing the field, so its view fields can still be nulled
    // afterwards.
    MyRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarTitle = null;
    target.titlebarBack = null;
    target.rlbg = null;
    target.rvMyRecord = null;
    target.rlNorecord = null;
  }
}
