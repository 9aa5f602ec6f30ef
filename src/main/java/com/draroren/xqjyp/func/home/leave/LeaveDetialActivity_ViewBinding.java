/*
 * Connects LeaveDetialActivity's annotated view fields to the views in its layout and later
 * releases them. The constructor looks up each id under source and casts the view to the field's
 * type. unbind clears the stored target and then every field. One instance serves one bind and at
 * most one unbind.
 */
package com.draroren.xqjyp.func.home.leave;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class LeaveDetialActivity_ViewBinding implements Unbinder {
  private LeaveDetialActivity target;

  @UiThread
  public LeaveDetialActivity_ViewBinding(LeaveDetialActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is not found under source;
    // the quoted text names the field in that message.
    target.mTvLeaveType = Utils
        .findRequiredViewAsType(source, R.id.tv_leave_type, "field 'mTvLeaveType'",
            TextView.class);
    target.mTvLeaveTitle = Utils
        .findRequiredViewAsType(source, R.id.tv_leave_title, "field 'mTvLeaveTitle'",
            TextView.class);
    target.mTvLeaveDoneStatus = Utils
        .findRequiredViewAsType(source, R.id.tv_leave_done_status, "field 'mTvLeaveDoneStatus'",
            TextView.class);
    target.mBtnLeaveDone = Utils
        .findRequiredViewAsType(source, R.id.btn_leave_done, "field 'mBtnLeaveDone'",
            Button.class);
    target.mBtnLeaveCancle = Utils
        .findRequiredViewAsType(source, R.id.btn_leave_cancle, "field 'mBtnLeaveCancle'",
            Button.class);
    target.mTvLeaveDetailType = Utils
        .findRequiredViewAsType(source, R.id.tv_leave_detail_type, "field 'mTvLeaveDetailType'",
            TextView.class);
    target.mTvLeaveDetailStartTime = Utils
        .findRequiredViewAsType(source, R.id.tv_leave_detail_start_time,
            "field 'mTvLeaveDetailStartTime'", TextView.class);
    target.mTvLeaveDetailEndTime = Utils
        .findRequiredViewAsType(source, R.id.tv_leave_detail_end_time,
            "field 'mTvLeaveDetailEndTime'", TextView.class);
    target.mTvLeaveDetailContent = Utils
        .findRequiredViewAsType(source, R.id.tv_leave_detail_content,
            "field 'mTvLeaveDetailContent'", TextView.class);
    target.mTvLeaveStatus = Utils
        .findRequiredViewAsType(source, R.id.tv_leave_status, "field 'mTvLeaveStatus'",
            TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveDetialActivity target = this.target;
    if (target == null) {
      // A second unbind is rejected here instead of clearing fields again.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first drops this object's reference to the activity, even before the fields
    // are cleared.
    this.target = null;

    // Every field the constructor set is cleared, so the activity's view fields are null from here
    // on.
    target.mTvLeaveType = null;
    target.mTvLeaveTitle = null;
    target.mTvLeaveDoneStatus = null;
    target.mBtnLeaveDone = null;
    target.mBtnLeaveCancle = null;
    target.mTvLeaveDetailType = null;
    target.mTvLeaveDetailStartTime = null;
    target.mTvLeaveDetailEndTime = null;
    target.mTvLeaveDetailContent = null;
    target.mTvLeaveStatus = null;
  }
}
