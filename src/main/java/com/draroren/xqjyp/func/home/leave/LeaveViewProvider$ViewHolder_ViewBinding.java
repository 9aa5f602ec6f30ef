/*
 * Fills the five view fields of a LeaveViewProvider.ViewHolder from its item view and clears them
 * on unbind. The ViewHolder constructor starts these lookups through ButterKnife.bind, so a holder
 * that finishes construction has all five set.
 */
package com.draroren.xqjyp.func.home.leave;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class LeaveViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private LeaveViewProvider.ViewHolder target;

  @UiThread
  public LeaveViewProvider$ViewHolder_ViewBinding(LeaveViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches under the item view passed as source; an id missing from item_leave
    // throws IllegalStateException here.
    target.mTvLeaveType = Utils
        .findRequiredViewAsType(source, R.id.tv_leave_type, "field 'mTvLeaveType'",
            TextView.class);
    target.mTvLeaveTitle = Utils
        .findRequiredViewAsType(source, R.id.tv_leave_title, "field 'mTvLeaveTitle'",
            TextView.class);
    target.mTvLeaveTime = Utils
        .findRequiredViewAsType(source, R.id.tv_leave_time, "field 'mTvLeaveTime'",
            TextView.class);
    target.mTvLeaveStatus = Utils
        .findRequiredViewAsType(source, R.id.tv_leave_status, "field 'mTvLeaveStatus'",
            TextView.class);
    target.mRlLeaveItem = Utils
        .findRequiredViewAsType(source, R.id.rl_leave_item, "field 'mRlLeaveItem'",
            RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveViewProvider.ViewHolder target = this.target;
    // unbind may run once; a second call throws instead of clearing again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvLeaveType = null;
    target.mTvLeaveTitle = null;
    target.mTvLeaveTime = null;
    target.mTvLeaveStatus = null;
    target.mRlLeaveItem = null;
  }
}
