/*
 * Links DockerHomeFragment's view fields to the views of an inflated layout and wires the right
 * title-bar image to the fragment's onClick. The constructor looks up each id in source and
 * assigns the view to target, failing when a view is missing or has the wrong type. unbind clears
 * those fields and the click listener. It can run only once after construction.
 */
package com.valrotia.changevoices.ui.fragment.docker;

import android.view.View;
import android.widget.ImageView;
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

public class DockerHomeFragment_ViewBinding implements Unbinder {
  private DockerHomeFragment target;

  /**
   * Held separately from target.imgRight so unbind can still remove the click listener after the
   * fragment's field is nulled.
   */
  private View imgRightView;

  @UiThread
  public DockerHomeFragment_ViewBinding(final DockerHomeFragment target, View source) {
    this.target = target;

    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    target.rvValist = Utils.findRequiredViewAsType(source, R.id.rv_valist, "field 'rvValist'", RecyclerView.class);
    target.rvHotlist = Utils.findRequiredViewAsType(source, R.id.rv_hotlist, "field 'rvHotlist'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onClick'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
    imgRightView = view;
    // Clicks pass through ButterKnife's debouncing listener, which filters rapid repeated clicks,
    // before reaching target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.titleBarRightImg = Utils.findRequiredViewAsType(source, R.id.titlebar_right_img, "field 'titleBarRightImg'", RelativeLayout.class);
    target.imgVaLoading = Utils.findRequiredViewAsType(source, R.id.img_va_loading, "field 'imgVaLoading'", ImageView.class);
    target.llHomeBanner = Utils.findRequiredViewAsType(source, R.id.ll_home_banner, "field 'llHomeBanner'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DockerHomeFragment target = this.target;
    // Clearing this.target first makes a second unbind throw here instead of touching fields that
    // are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarTitle = null;
    target.rvValist = null;
    target.rvHotlist = null;
    target.imgRight = null;
    target.titleBarRightImg = null;
    target.imgVaLoading = null;
    target.llHomeBanner = null;

    imgRightView.setOnClickListener(null);
    imgRightView = null;
  }
}
