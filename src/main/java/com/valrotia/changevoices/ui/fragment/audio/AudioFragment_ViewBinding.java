/*
 * Binds AudioFragment's five view fields from source and routes clicks on img_right to its
 * no-argument onViewClicked. img_right is found once, cast into imgRight and also kept in
 * view2131296529 so that unbind can remove its listener. unbind clears the fragment's fields and
 * that listener. A second call throws because target is already null.
 */
package com.valrotia.changevoices.ui.fragment.audio;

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

public class AudioFragment_ViewBinding implements Unbinder {
  private AudioFragment target;

  private View view2131296529;

  public AudioFragment_ViewBinding(final AudioFragment target, View source) {
    this.target = target;

    View view;
    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
    view2131296529 = view;
    // Debounced, so taps arriving before the listener re-enables are ignored. p0 is dropped
    // because the handler takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titlebarRightImg = Utils.findRequiredViewAsType(source, R.id.titlebar_right_img, "field 'titlebarRightImg'", RelativeLayout.class);
    target.tbType = Utils.findRequiredViewAsType(source, R.id.tb_type, "field 'tbType'", SlidingTabLayout.class);
    target.vpMine = Utils.findRequiredViewAsType(source, R.id.vp_mine, "field 'vpMine'", NoTouchViewPager.class);
  }

  @Override
  public void unbind() {
    AudioFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarTitle = null;
    target.imgRight = null;
    target.titlebarRightImg = null;
    target.tbType = null;
    target.vpMine = null;

    view2131296529.setOnClickListener(null);
    view2131296529 = null;
  }
}
