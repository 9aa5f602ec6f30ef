/*
 * Connects AskForLeaveActivity to its layout. The constructor fills the time-scope label, the
 * month row and the list fields, and routes clicks on the month row and on tv_back to
 * onViewClicked. tv_back only gets a listener and is not stored in an activity field. unbind may
 * run once, and it clears the fields and detaches both listeners.
 */
package com.draroren.xqjyp.func.home.leave;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class AskForLeaveActivity_ViewBinding implements Unbinder {
  private AskForLeaveActivity target;

  private View viewChooseTime;

  private View viewBack;

  @UiThread
  public AskForLeaveActivity_ViewBinding(final AskForLeaveActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTimeScope = Utils.findRequiredViewAsType(source, R.id.tv_time_scope, "field 'mTvTimeScope'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_time, "field 'mLlChooseTime' and method 'onViewClicked'");
    target.mLlChooseTime = Utils.castView(view, R.id.ll_choose_time, "field 'mLlChooseTime'", LinearLayout.class);
    viewChooseTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRvLeaveList = Utils.findRequiredViewAsType(source, R.id.rv_leave_list, "field 'mRvLeaveList'", SuperRecyclerView.class);
    // Only the click handler is bound here, so the error text names just the method. The view is
    // kept in viewBack so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AskForLeaveActivity target = this.target;
    // A second unbind call throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTimeScope = null;
    target.mLlChooseTime = null;
    target.mRvLeaveList = null;

    viewChooseTime.setOnClickListener(null);
    viewChooseTime = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
