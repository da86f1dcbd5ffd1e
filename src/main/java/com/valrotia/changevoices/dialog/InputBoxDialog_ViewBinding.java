/*
 * ButterKnife view binding for InputBoxDialog. The constructor finds the title and input views and
 * assigns them to the dialog's fields. It then wires both buttons to the dialog's OnClick through
 * debouncing listeners. unbind reverses all of this and may run only once.
 */
package com.valrotia.changevoices.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;

public class InputBoxDialog_ViewBinding implements Unbinder {
  private InputBoxDialog target;

  private View dialogSubmitView;
  private View dialogCancleView;

  public InputBoxDialog_ViewBinding(InputBoxDialog target) {
    // Binds against the window's decor view, so the dialog's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public InputBoxDialog_ViewBinding(final InputBoxDialog target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mTitleTv'", TextView.class);
    target.mContentEt = Utils.findRequiredViewAsType(source, R.id.dialog_content_et, "field 'mContentEt'", EditText.class);
    View view;
    // findRequiredView throws if the id is absent from the layout, and the message names the
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.dialog_submit, "method 'OnClick'");
    dialogSubmitView = view;
    // A debouncing listener collapses rapid repeated clicks into one, so a quick double tap on
    // submit does not deliver the text twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_cancle, "method 'OnClick'");
    dialogCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InputBoxDialog target = this.target;
    // Since target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mContentEt = null;

    // Removing the listeners stops the button views from keeping a reference to the dialog.
    dialogSubmitView.setOnClickListener(null);
    dialogSubmitView = null;
    dialogCancleView.setOnClickListener(null);
    dialogCancleView = null;
  }
}
