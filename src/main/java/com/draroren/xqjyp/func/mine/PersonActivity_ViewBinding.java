/*
 * Attaches a debounced click listener to the required fl_qrcode view that calls
 * PersonActivity.onClick(), and keeps that view so unbind can remove the listener. The constructor
 * runs on the UI thread, and unbind can succeed only once.
 */
package com.draroren.xqjyp.func.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class PersonActivity_ViewBinding implements Unbinder {
  private PersonActivity target;

  private View qrcodeView;

  @UiThread
  public PersonActivity_ViewBinding(final PersonActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fl_qrcode, "method 'onClick'");
    qrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonActivity target = this.target;
    // The target field doubles as the bound flag, so a second unbind throws instead of touching
    // the view again after it was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    qrcodeView.setOnClickListener(null);
    qrcodeView = null;
  }
}
