/*
 * Binds the activity's mRvContent field to the rv_content view as a SuperRecyclerView when
 * constructed, failing if it is missing. unbind clears the field and the stored target, so a
 * second unbind throws IllegalStateException.
 */
package com.draroren.xqjyp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class NutritionActivity_ViewBinding implements Unbinder {
  private NutritionActivity target;

  @UiThread
  public NutritionActivity_ViewBinding(NutritionActivity target, View source) {
    this.target = target;

    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", SuperRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NutritionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvContent = null;
  }
}
