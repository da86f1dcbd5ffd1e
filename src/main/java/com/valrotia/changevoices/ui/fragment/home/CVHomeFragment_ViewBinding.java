/*
 * Connects a CVHomeFragment to its inflated layout. The constructor finds each required view by
 * id, casts it and stores it in the matching fragment field, and it sends clicks on img_right to
 * the fragment's onClick. unbind must run once, after the constructor, and it undoes both steps so
 * the fragment no longer holds the views.
 */
package com.valrotia.changevoices.ui.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.widget.NoTouchViewPager;
import com.rong.flycotablayout.SlidingTabLayout;

public class CVHomeFragment_ViewBinding implements Unbinder {
  private CVHomeFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view after the fragment's field has
   * been cleared.
   */
  private View imgRightView;

  public CVHomeFragment_ViewBinding(final CVHomeFragment target, View source) {
    this.target = target;

    View view;
    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onClick'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
    imgRightView = view;
    // DebouncingOnClickListener drops rapid repeat taps before calling doClick, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titlebarRightImg = Utils.findRequiredViewAsType(source, R.id.titlebar_right_img, "field 'titlebarRightImg'", RelativeLayout.class);
    target.tbType = Utils.findRequiredViewAsType(source, R.id.tb_type, "field 'tbType'", SlidingTabLayout.class);
    target.vpHome = Utils.findRequiredViewAsType(source, R.id.vp_home, "field 'vpHome'", NoTouchViewPager.class);
  }

  @Override
  public void unbind() {
    CVHomeFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarTitle = null;
    target.imgRight = null;
    target.titlebarRightImg = null;
    target.tbType = null;
    target.vpHome = null;

    imgRightView.setOnClickListener(null);
    imgRightView = null;
  }
}
