/*
 * Connects MineFragment to its inflated layout. The constructor looks up each view by id in source
 * and writes it into the fragment's fields. It gives the eight clickable views a debouncing
 * listener, and each listener forwards to the single onViewClicked. unbind reverses this by
 * nulling the fields and detaching the listeners, and the target reference doubles as the
 * bound/unbound flag. The constructor has to run before the fragment touches any bound field.
 * unbind may run once only: a second call throws IllegalStateException.
 */
package com.valrotia.changevoices.ui.fragment.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value here means the bindings have already been cleared.
   */
  private MineFragment target;

  /**
   * Each clickable view is also held here, apart from the fragment field, so unbind can still
   * remove its listener after the fragment's fields are nulled.
   */
  private View llLoginClickView;

  private View llAudioSetClickView;

  private View llCleanClickView;

  private View llUsedClickView;

  private View llMoreSetClickView;

  private View tvMyAudioClickView;

  private View tvMyCollectionClickView;

  private View tvMoreFileClickView;

  /**
   * findRequiredView fails with an exception whose message includes the given description when the
   * id is not in source. castView checks the view against the expected class, so a layout whose
   * view types no longer match the fields fails here at bind time.
   */
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llLogin, "field 'llLogin' and method 'onViewClicked'");
    target.llLogin = Utils.castView(view, R.id.llLogin, "field 'llLogin'", LinearLayout.class);
    llLoginClickView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been posted
    // through. This works on top of the isClickAllowed check in onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The same four steps are repeated for each remaining clickable view: look it up, cast it into
    // the field, remember it, and attach a listener that calls onViewClicked.
    view = Utils.findRequiredView(source, R.id.llAudioSet, "field 'llAudioSet' and method 'onViewClicked'");
    target.llAudioSet = Utils.castView(view, R.id.llAudioSet, "field 'llAudioSet'", LinearLayout.class);
    llAudioSetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llClean, "field 'llClean' and method 'onViewClicked'");
    target.llClean = Utils.castView(view, R.id.llClean, "field 'llClean'", LinearLayout.class);
    llCleanClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llUsed, "field 'llUsed' and method 'onViewClicked'");
    target.llUsed = Utils.castView(view, R.id.llUsed, "field 'llUsed'", LinearLayout.class);
    llUsedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMoreSet, "field 'llMoreSet' and method 'onViewClicked'");
    target.llMoreSet = Utils.castView(view, R.id.llMoreSet, "field 'llMoreSet'", LinearLayout.class);
    llMoreSetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMyAudio, "field 'tvMyAudio' and method 'onViewClicked'");
    target.tvMyAudio = Utils.castView(view, R.id.tvMyAudio, "field 'tvMyAudio'", TextView.class);
    tvMyAudioClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMyCollection, "field 'tvMyCollection' and method 'onViewClicked'");
    target.tvMyCollection = Utils.castView(view, R.id.tvMyCollection, "field 'tvMyCollection'", TextView.class);
    tvMyCollectionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMoreFile, "field 'tvMoreFile' and method 'onViewClicked'");
    target.tvMoreFile = Utils.castView(view, R.id.tvMoreFile, "field 'tvMoreFile'", TextView.class);
    tvMoreFileClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without click handlers need no remembered reference, so lookup and type check happen
    // in one call.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.im_head, "field 'ivHead'", ImageView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.ivSex, "field 'ivSex'", ImageView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.ivEdit, "field 'ivEdit'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvCached = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCached'", TextView.class);
  }

  /**
   * Order matters: the guard and the clearing of target come first, so a repeated call throws
   * before touching anything.
   */
  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding on to the old view hierarchy after its
    // view is gone.
    target.llLogin = null;
    target.llAudioSet = null;
    target.llClean = null;
    target.llUsed = null;
    target.llMoreSet = null;
    target.tvMyAudio = null;
    target.tvMyCollection = null;
    target.tvMoreFile = null;
    target.ivHead = null;
    target.ivSex = null;
    target.ivEdit = null;
    target.tvName = null;
    target.tvCached = null;

    // Detaching the listeners stops these views from calling back into the fragment once unbound.
    llLoginClickView.setOnClickListener(null);
    llLoginClickView = null;
    llAudioSetClickView.setOnClickListener(null);
    llAudioSetClickView = null;
    llCleanClickView.setOnClickListener(null);
    llCleanClickView = null;
    llUsedClickView.setOnClickListener(null);
    llUsedClickView = null;
    llMoreSetClickView.setOnClickListener(null);
    llMoreSetClickView = null;
    tvMyAudioClickView.setOnClickListener(null);
    tvMyAudioClickView = null;
    tvMyCollectionClickView.setOnClickListener(null);
    tvMyCollectionClickView = null;
    tvMoreFileClickView.setOnClickListener(null);
    tvMoreFileClickView = null;
  }
}
