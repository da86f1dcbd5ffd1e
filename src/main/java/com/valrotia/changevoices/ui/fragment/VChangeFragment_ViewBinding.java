/*
 * Wires a VChangeFragment to its inflated views. The constructor finds each required view under
 * source, casts it and stores it in the fragment's fields, then attaches click listeners to ten
 * views, and each listener forwards to target.onViewClicked(View). Each of those ten views is also
 * held in a field of this class so that unbind can detach its listener later. unbind may succeed
 * only once after construction. It nulls the fragment's view fields and every listener reference,
 * so neither object keeps the views reachable.
 */
package com.valrotia.changevoices.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.widget.RecordAudioButton;

/**
 * Implements Unbinder so the caller can release every binding through one unbind call. A null
 * target is how a repeated call is detected.
 */
public class VChangeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. It is cleared at the start of unbind and checked there
   * to reject a second call.
   */
  private VChangeFragment target;

  /**
   * Each of these ten fields keeps one clicked view so that unbind can remove its listener. They
   * are assigned only in the constructor.
   */
  private View view2131296628;

  private View view2131296398;

  private View view2131296396;

  private View view2131296384;

  private View view2131296390;

  private View view2131296386;

  private View view2131296392;

  private View view2131296387;

  private View view2131296393;

  private View view2131296717;

  /**
   * findRequiredView throws if the id is absent under source, and findRequiredViewAsType also
   * throws if the view has another class. The quoted description names the field or method in that
   * error message. Every view must be found before its listener can be set.
   */
  public VChangeFragment_ViewBinding(final VChangeFragment target, View source) {
    this.target = target;

    // Scratch slot that is reused for each view that gets a click listener, before the view is
    // copied into its own field.
    View view;
    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    target.tvSoundRecord = Utils.findRequiredViewAsType(source, R.id.tvSoundRecord, "field 'tvSoundRecord'", RecordAudioButton.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rlRoot, "field 'rlRoot'", RelativeLayout.class);
    target.ivPlayStatus = Utils.findRequiredViewAsType(source, R.id.ivPlayStatus, "field 'ivPlayStatus'", ImageView.class);
    target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tvRecordTime, "field 'tvRecordTime'", TextView.class);
    // The *Sel image views are bound only as fields and get no click listener, like the fl_bg and
    // iv_bg views below, so unbind just nulls them.
    target.btnNormalSel = Utils.findRequiredViewAsType(source, R.id.btn_normal_sel, "field 'btnNormalSel'", ImageView.class);
    target.btnLuoliSel = Utils.findRequiredViewAsType(source, R.id.btn_luoli_sel, "field 'btnLuoliSel'", ImageView.class);
    target.btnDashuSel = Utils.findRequiredViewAsType(source, R.id.btn_dashu_sel, "field 'btnDashuSel'", ImageView.class);
    target.btnJingsongSel = Utils.findRequiredViewAsType(source, R.id.btn_jingsong_sel, "field 'btnJingsongSel'", ImageView.class);
    target.btnGaoguaiSel = Utils.findRequiredViewAsType(source, R.id.btn_gaoguai_sel, "field 'btnGaoguaiSel'", ImageView.class);
    target.btnKonglingSel = Utils.findRequiredViewAsType(source, R.id.btn_kongling_sel, "field 'btnKonglingSel'", ImageView.class);
    target.btnGaoguai2Sel = Utils.findRequiredViewAsType(source, R.id.btn_gaoguai2_sel, "field 'btnGaoguai2Sel'", ImageView.class);
    target.btnKongling2Sel = Utils.findRequiredViewAsType(source, R.id.btn_kongling2_sel, "field 'btnKongling2Sel'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    // ll_right is both a bound field and a click target. It is found once untyped, then cast for
    // llRight and also kept for its listener.
    view = Utils.findRequiredView(source, R.id.ll_right, "field 'llRight' and method 'onViewClicked'");
    target.llRight = Utils.castView(view, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    view2131296628 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a rapid double tap reaches onViewClicked once. The clicked view is passed through
    // so the fragment receives the actual source.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flBgNormal = Utils.findRequiredViewAsType(source, R.id.fl_bg_normal, "field 'flBgNormal'", FrameLayout.class);
    target.flBgLuoli = Utils.findRequiredViewAsType(source, R.id.fl_bg_luoli, "field 'flBgLuoli'", FrameLayout.class);
    target.flBgDashu = Utils.findRequiredViewAsType(source, R.id.fl_bg_dashu, "field 'flBgDashu'", FrameLayout.class);
    target.flBgJingsong = Utils.findRequiredViewAsType(source, R.id.fl_bg_jingsong, "field 'flBgJingsong'", FrameLayout.class);
    target.flBgGaoguai = Utils.findRequiredViewAsType(source, R.id.fl_bg_gaoguai, "field 'flBgGaoguai'", FrameLayout.class);
    target.flBgKongling = Utils.findRequiredViewAsType(source, R.id.fl_bg_kongling, "field 'flBgKongling'", FrameLayout.class);
    target.flBgGaoguai2 = Utils.findRequiredViewAsType(source, R.id.fl_bg_gaoguai2, "field 'flBgGaoguai2'", FrameLayout.class);
    target.flBgKongling2 = Utils.findRequiredViewAsType(source, R.id.fl_bg_kongling2, "field 'flBgKongling2'", FrameLayout.class);
    target.ivBgNormal = Utils.findRequiredViewAsType(source, R.id.iv_bg_normal, "field 'ivBgNormal'", ImageView.class);
    target.ivBgLuoli = Utils.findRequiredViewAsType(source, R.id.iv_bg_luoli, "field 'ivBgLuoli'", ImageView.class);
    target.ivBgDashu = Utils.findRequiredViewAsType(source, R.id.iv_bg_dashu, "field 'ivBgDashu'", ImageView.class);
    target.ivBgJingsong = Utils.findRequiredViewAsType(source, R.id.iv_bg_jingsong, "field 'ivBgJingsong'", ImageView.class);
    target.ivBgGaoguai = Utils.findRequiredViewAsType(source, R.id.iv_bg_gaoguai, "field 'ivBgGaoguai'", ImageView.class);
    target.ivBgKongling = Utils.findRequiredViewAsType(source, R.id.iv_bg_kongling, "field 'ivBgKongling'", ImageView.class);
    target.ivBgGaoguai2 = Utils.findRequiredViewAsType(source, R.id.iv_bg_gaoguai2, "field 'ivBgGaoguai2'", ImageView.class);
    target.ivBgKongling2 = Utils.findRequiredViewAsType(source, R.id.iv_bg_kongling2, "field 'ivBgKongling2'", ImageView.class);
    // The eight voice buttons and rlPlay are bound only for clicks. No fragment field receives
    // them, so only the listener fields here reference them.
    view = Utils.findRequiredView(source, R.id.btn_normal, "method 'onViewClicked'");
    view2131296398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_luoli, "method 'onViewClicked'");
    view2131296396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dashu, "method 'onViewClicked'");
    view2131296384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_jingsong, "method 'onViewClicked'");
    view2131296390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gaoguai, "method 'onViewClicked'");
    view2131296386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_kongling, "method 'onViewClicked'");
    view2131296392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gaoguai2, "method 'onViewClicked'");
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_kongling2, "method 'onViewClicked'");
    view2131296393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rlPlay forwards to the same onViewClicked(View) as the voice buttons and ll_right.
    view = Utils.findRequiredView(source, R.id.rlPlay, "method 'onViewClicked'");
    view2131296717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Reads target into a local before clearing the field, so the fragment's fields can still be
   * nulled below. A second call finds this.target null and throws IllegalStateException, so it
   * never reaches the already-null listener fields.
   */
  @Override
  public void unbind() {
    VChangeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarTitle = null;
    target.tvSoundRecord = null;
    target.rlRoot = null;
    target.ivPlayStatus = null;
    target.tvRecordTime = null;
    target.btnNormalSel = null;
    target.btnLuoliSel = null;
    target.btnDashuSel = null;
    target.btnJingsongSel = null;
    target.btnGaoguaiSel = null;
    target.btnKonglingSel = null;
    target.btnGaoguai2Sel = null;
    target.btnKongling2Sel = null;
    target.tvRight = null;
    target.llRight = null;
    target.flBgNormal = null;
    target.flBgLuoli = null;
    target.flBgDashu = null;
    target.flBgJingsong = null;
    target.flBgGaoguai = null;
    target.flBgKongling = null;
    target.flBgGaoguai2 = null;
    target.flBgKongling2 = null;
    target.ivBgNormal = null;
    target.ivBgLuoli = null;
    target.ivBgDashu = null;
    target.ivBgJingsong = null;
    target.ivBgGaoguai = null;
    target.ivBgKongling = null;
    target.ivBgGaoguai2 = null;
    target.ivBgKongling2 = null;

    // Listeners are detached before the references are dropped. Each anonymous listener captures
    // target, so it would otherwise keep the fragment reachable from its view.
    view2131296628.setOnClickListener(null);
    view2131296628 = null;
    view2131296398.setOnClickListener(null);
    view2131296398 = null;
    view2131296396.setOnClickListener(null);
    view2131296396 = null;
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
    view2131296390.setOnClickListener(null);
    view2131296390 = null;
    view2131296386.setOnClickListener(null);
    view2131296386 = null;
    view2131296392.setOnClickListener(null);
    view2131296392 = null;
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131296393.setOnClickListener(null);
    view2131296393 = null;
    view2131296717.setOnClickListener(null);
    view2131296717 = null;
  }
}
