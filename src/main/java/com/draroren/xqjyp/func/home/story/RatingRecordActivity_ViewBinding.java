/*
 * Binds the rating list view from the given root into the activity's field, and unbind clears that
 * field again; the binding can be released only once, and a second unbind throws.
 */
package com.draroren.xqjyp.func.home.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class RatingRecordActivity_ViewBinding implements Unbinder {
  private RatingRecordActivity target;

  @UiThread
  public RatingRecordActivity_ViewBinding(RatingRecordActivity target, View source) {
    this.target = target;

    target.mRvRatingDetail = Utils.findRequiredViewAsType(source, R.id.rv_rating_detail, "field 'mRvRatingDetail'", SuperRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RatingRecordActivity target = this.target;
    // Setting target to null first makes a second unbind hit this check instead of touching the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvRatingDetail = null;
  }
}
