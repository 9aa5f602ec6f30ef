/*
 * Renders each LeaveListBean.Leave as a row of a multitype list and opens its detail screen on
 * tap. onCreateViewHolder inflates item_leave into a ViewHolder whose fields ButterKnife fills.
 * onBindViewHolder then writes type, status, title and apply date and attaches a click listener.
 * The Activity given to the constructor supplies resources and starts the detail screen for
 * result.
 */
package com.draroren.xqjyp.func.home.leave;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.LeaveListBean;
import com.draroren.xqjyp.util.DateUtils;

import me.drakeet.multitype.ItemViewBinder;

public class LeaveViewProvider extends ItemViewBinder<LeaveListBean.Leave, LeaveViewProvider.ViewHolder> {
  /**
   * Used for resource lookup and to start the detail screen, so this activity's onActivityResult
   * receives request code 2.
   */
  private Activity activity;

  public LeaveViewProvider(Activity activity) {
    this.activity = activity;
  }

  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // attachToRoot is false because the list adds the row to parent itself; parent is still passed
    // so the row's layout params come from it.
    View root = inflater.inflate(R.layout.item_leave, parent, false);
    return new ViewHolder(root);
  }

  @Override
  protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LeaveListBean.Leave leave) {
    holder.mTvLeaveType.setText(leave.getTypename());
    // Same rule as the detail screen: tv_leave_type needs a shape background, and only a non-empty
    // color string replaces its color.
    GradientDrawable drawable = (GradientDrawable) holder.mTvLeaveType.getBackground();
    if (!TextUtils.isEmpty(leave.getType_bgcolor())){
      drawable.setColor(Color.parseColor(leave.getType_bgcolor()));
    }
    // Codes "1" to "4" pick the status text and color; other codes write nothing to the status
    // view.
    switch (leave.getApply_status()){
      case "1":
        holder.mTvLeaveStatus.setText(R.string.leave_text_status_waitcheck);
        holder.mTvLeaveStatus.setTextColor(activity.getResources().getColor(R.color.leave_text_status_waitcheck));
        break;
      case "2":
        holder.mTvLeaveStatus.setText(R.string.leave_text_status_pass);
        holder.mTvLeaveStatus.setTextColor(activity.getResources().getColor(R.color.leave_text_status_pass));
        break;
      case "3":
        holder.mTvLeaveStatus.setText(R.string.leave_text_status_nopass);
        holder.mTvLeaveStatus.setTextColor(activity.getResources().getColor(R.color.leave_text_status_nopass));
        break;
      case "4":
        holder.mTvLeaveStatus.setText(R.string.leave_text_status_gone);
        holder.mTvLeaveStatus.setTextColor(activity.getResources().getColor(R.color.leave_text_status_gone));
        break;
      default:
        break;
    }
    holder.mTvLeaveTitle.setText(leave.getChildname() + "的" + leave.getTypename() + "申请");
    // applytime is in seconds; multiplying by 1000 gives the milliseconds formatTime takes, so
    // "1500000000" becomes 1500000000000, and only the date part is shown.
    String time = DateUtils.formatTime(Long.valueOf(leave.getApplytime()) * 1000, "yyyy-MM-dd");
    holder.mTvLeaveTime.setText(time);
    // A new listener is set on each bind, so a recycled row opens the leave it currently shows.
    holder.mRlLeaveItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // "id" is the extra key LeaveDetialActivity reads in onCreate; request code 2 is what the
        // activity's onActivityResult receives.
        activity.startActivityForResult(new Intent(activity, LeaveDetialActivity.class).putExtra("id", leave.getId()), 2);
      }
    });

  }


  /**
   * Holds one row's views; its constructor binds them through ButterKnife so they are set before
   * onBindViewHolder runs.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_leave_type)
    TextView mTvLeaveType;
    @BindView(R.id.tv_leave_title)
    TextView mTvLeaveTitle;
    @BindView(R.id.tv_leave_time)
    TextView mTvLeaveTime;
    @BindView(R.id.tv_leave_status)
    TextView mTvLeaveStatus;
    @BindView(R.id.rl_leave_item)
    RelativeLayout mRlLeaveItem;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
