/*
 * Connects AddLeaveActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's field, and gives the four clickable views (type row, start row, end
 * row, post button) listeners that forward to onViewClicked. It also keeps its own references to
 * those four views. unbind uses them to detach the listeners and clears every field, so the
 * activity holds no views after it runs. The constructor must run before any bound field is read,
 * and unbind may run only once.
 */
package com.draroren.xqjyp.func.home.leave;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class AddLeaveActivity_ViewBinding implements Unbinder {
  private AddLeaveActivity target;

  /**
   * Private copies of the clickable views, kept so unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View viewChooseType;

  private View viewChooseStartTime;

  private View viewChooseEndTime;

  private View viewPostLeave;

  @UiThread
  public AddLeaveActivity_ViewBinding(final AddLeaveActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.mTvLeaveTpye = Utils.findRequiredViewAsType(source, R.id.tv_leave_tpye, "field 'mTvLeaveTpye'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_btn_leave_choose_type, "field 'mLlBtnLeaveChooseType' and method 'onViewClicked'");
    target.mLlBtnLeaveChooseType = Utils.castView(view, R.id.ll_btn_leave_choose_type, "field 'mLlBtnLeaveChooseType'", LinearLayout.class);
    viewChooseType = view;
    // Each listener passes the clicked view to onViewClicked, which picks its action by view id.
    // The debouncing base class ignores a click that follows too closely on one just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvLeaveStartTime = Utils.findRequiredViewAsType(source, R.id.tv_leave_start_time, "field 'mTvLeaveStartTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_btn_leave_choose_start_time, "field 'mLlBtnLeaveChooseStartTime' and method 'onViewClicked'");
    target.mLlBtnLeaveChooseStartTime = Utils.castView(view, R.id.ll_btn_leave_choose_start_time, "field 'mLlBtnLeaveChooseStartTime'", LinearLayout.class);
    viewChooseStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvLeaveEndTime = Utils.findRequiredViewAsType(source, R.id.tv_leave_end_time, "field 'mTvLeaveEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_btn_leave_choose_end_time, "field 'mLlBtnLeaveChooseEndTime' and method 'onViewClicked'");
    target.mLlBtnLeaveChooseEndTime = Utils.castView(view, R.id.ll_btn_leave_choose_end_time, "field 'mLlBtnLeaveChooseEndTime'", LinearLayout.class);
    viewChooseEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtLeaveContent = Utils.findRequiredViewAsType(source, R.id.et_leave_content, "field 'mEtLeaveContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_post_leave, "field 'mBtnPostLeave' and method 'onViewClicked'");
    target.mBtnPostLeave = Utils.castView(view, R.id.btn_post_leave, "field 'mBtnPostLeave'", Button.class);
    viewPostLeave = view;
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
    AddLeaveActivity target = this.target;
    // this.target is cleared before anything else, so a second call reaches this check and throws
    // instead of unbinding again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLeaveTpye = null;
    target.mLlBtnLeaveChooseType = null;
    target.mTvLeaveStartTime = null;
    target.mLlBtnLeaveChooseStartTime = null;
    target.mTvLeaveEndTime = null;
    target.mLlBtnLeaveChooseEndTime = null;
    target.mEtLeaveContent = null;
    target.mBtnPostLeave = null;

    // Removing the listeners stops these views from calling into the activity after unbinding.
    viewChooseType.setOnClickListener(null);
    viewChooseType = null;
    viewChooseStartTime.setOnClickListener(null);
    viewChooseStartTime = null;
    viewChooseEndTime.setOnClickListener(null);
    viewChooseEndTime = null;
    viewPostLeave.setOnClickListener(null);
    viewPostLeave = null;
  }
}
