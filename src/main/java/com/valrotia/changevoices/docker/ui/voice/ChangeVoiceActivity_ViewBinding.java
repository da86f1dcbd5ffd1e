/*
 * Connects ChangeVoiceActivity's two view fields and its onClick method to views in the activity's
 * layout, and removes these links in unbind. The one-argument constructor searches the window's
 * decor view. rl_back and tv_sure_voice both call target.onClick through ButterKnife's
 * DebouncingOnClickListener, which ignores extra clicks that arrive right after one is handled.
 * Both clickable views are kept in fields so unbind can remove their listeners.
 */
package com.valrotia.changevoices.docker.ui.voice;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;

public class ChangeVoiceActivity_ViewBinding implements Unbinder {
  private ChangeVoiceActivity target;

  private View rlBackView;

  private View tvSureVoiceView;

  public ChangeVoiceActivity_ViewBinding(ChangeVoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeVoiceActivity_ViewBinding(final ChangeVoiceActivity target, View source) {
    this.target = target;

    // Throws when the id is not found or the view has another type, and the given text names the
    // field in the message.
    target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
    target.rvVoice = Utils.findRequiredViewAsType(source, R.id.rv_voice, "field 'rvVoice'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    rlBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure_voice, "method 'onClick'");
    tvSureVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared first, so a second call sees null and throws instead of clearing twice.
    ChangeVoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebarTitle = null;
    target.rvVoice = null;

    // Removes the listeners so the views no longer hold a reference to the activity.
    rlBackView.setOnClickListener(null);
    rlBackView = null;
    tvSureVoiceView.setOnClickListener(null);
    tvSureVoiceView = null;
  }
}
