/*
 * Looks up the temperature text, status icon and time text in an inflated row and stores them in
 * ChildTempDataViewBinder.ViewHolder; unbind nulls all three. A missing id or a wrong view class
 * makes the lookup fail with the field's name in its message.
 */
package com.draroren.xqjyp.func.home.healthreport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class ChildTempDataViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private ChildTempDataViewBinder.ViewHolder holder;

  @UiThread
  public ChildTempDataViewBinder$ViewHolder_ViewBinding(ChildTempDataViewBinder.ViewHolder target,
      View source) {
    this.holder = target;

    target.mTvChildTemp = Utils.findRequiredViewAsType(source, R.id.tv_child_temp, "field 'mTvChildTemp'", TextView.class);
    target.mIvTempStatus = Utils.findRequiredViewAsType(source, R.id.iv_temp_status, "field 'mIvTempStatus'", ImageView.class);
    target.mTvTempAddtime = Utils.findRequiredViewAsType(source, R.id.tv_temp_addtime, "field 'mTvTempAddtime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildTempDataViewBinder.ViewHolder target = holder;
    // A null holder means unbind has already run, so the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.mTvChildTemp = null;
    target.mIvTempStatus = null;
    target.mTvTempAddtime = null;
  }
}
