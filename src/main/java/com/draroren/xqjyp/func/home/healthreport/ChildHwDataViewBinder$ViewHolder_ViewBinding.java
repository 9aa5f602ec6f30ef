/*
 * Fills the five view fields of ChildHwDataViewBinder.ViewHolder from an inflated item row, and
 * unbind clears them again. Each lookup is required, so an absent id or a view of the wrong class
 * makes construction fail with a message naming the field.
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

public class ChildHwDataViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private ChildHwDataViewBinder.ViewHolder holder;

  @UiThread
  public ChildHwDataViewBinder$ViewHolder_ViewBinding(ChildHwDataViewBinder.ViewHolder target,
      View source) {
    // Stored only so that unbind can find the holder whose fields it must clear.
    this.holder = target;

    target.mTvChildHeight = Utils.findRequiredViewAsType(source, R.id.tv_child_height, "field 'mTvChildHeight'", TextView.class);
    target.mIvHeightStatus = Utils.findRequiredViewAsType(source, R.id.iv_height_status, "field 'mIvHeightStatus'", ImageView.class);
    target.mTvChildWeight = Utils.findRequiredViewAsType(source, R.id.tv_child_weight, "field 'mTvChildWeight'", TextView.class);
    target.mIvWeightStatus = Utils.findRequiredViewAsType(source, R.id.iv_weight_status, "field 'mIvWeightStatus'", ImageView.class);
    target.mTvAddtime = Utils.findRequiredViewAsType(source, R.id.tv_hw_addtime, "field 'mTvAddtime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildHwDataViewBinder.ViewHolder target = holder;
    // The holder reference doubles as the bound flag: null means unbind already ran, so a second
    // call throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.mTvChildHeight = null;
    target.mIvHeightStatus = null;
    target.mTvChildWeight = null;
    target.mIvWeightStatus = null;
    target.mTvAddtime = null;
  }
}
