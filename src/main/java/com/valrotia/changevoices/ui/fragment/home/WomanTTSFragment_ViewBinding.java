/*
 * Binds WomanTTSFragment's rvWoman field to the rv_woman view of its layout in the constructor,
 * and clears it in unbind.
 */
package com.valrotia.changevoices.ui.fragment.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;

public class WomanTTSFragment_ViewBinding implements Unbinder {
  private WomanTTSFragment target;

  public WomanTTSFragment_ViewBinding(WomanTTSFragment target, View source) {
    this.target = target;

    target.rvWoman = Utils.findRequiredViewAsType(source, R.id.rv_woman, "field 'rvWoman'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WomanTTSFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWoman = null;
  }
}
