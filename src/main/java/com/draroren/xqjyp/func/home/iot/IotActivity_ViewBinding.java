/*
 * Binds IotActivity's views by id and routes the back view's click to the activity, following
 * ButterKnife's Unbinder contract; unbind() undoes every assignment and detaches the listener.
 */
package com.draroren.xqjyp.func.home.iot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class IotActivity_ViewBinding implements Unbinder {
  private IotActivity target;

  private View viewTvBack;

  @UiThread
  public IotActivity_ViewBinding(final IotActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
    target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
    viewTvBack = view;
    // Debounced, so rapid repeated taps on back are dropped instead of each reaching
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mRvRecordList = Utils.findRequiredViewAsType(source, R.id.rv_record_list, "field 'mRvRecordList'", SuperRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IotActivity target = this.target;
    // A second unbind is treated as an error, not as a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBack = null;
    target.mTvTitle = null;
    target.mTvTime = null;
    target.mRvRecordList = null;

    // viewTvBack is kept only so this listener can be removed, which also drops the listener's
    // captured reference to the activity.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
  }
}
