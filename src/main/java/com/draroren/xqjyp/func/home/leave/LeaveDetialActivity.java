/*
 * Shows one leave request fetched by its id and lets a pending one be revoked. onCreate reads the
 * "id" extra that LeaveViewProvider puts in its launch intent. loadDetail then asks FamilyApi for
 * the record, and showDetail fills the bound views and picks which buttons appear from
 * apply_status. The cancel button's listener sends the same id to revokeLeave. Both requests share
 * leaveId and leaveApi, so both fields are set before either request can run.
 */
package com.draroren.xqjyp.func.home.leave;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.draroren.xqjyp.entity.LeaveDetailBean;
import com.draroren.xqjyp.entity.ResultBean;
import com.draroren.xqjyp.util.DateUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

public class LeaveDetialActivity extends BaseActivity{

  @BindView(R.id.tv_leave_type)
  TextView mTvLeaveType;
  @BindView(R.id.tv_leave_title)
  TextView mTvLeaveTitle;
  @BindView(R.id.tv_leave_done_status)
  TextView mTvLeaveDoneStatus;
  @BindView(R.id.btn_leave_done)
  Button mBtnLeaveDone;
  @BindView(R.id.btn_leave_cancle)
  Button mBtnLeaveCancle;
  @BindView(R.id.tv_leave_detail_type)
  TextView mTvLeaveDetailType;
  @BindView(R.id.tv_leave_detail_start_time)
  TextView mTvLeaveDetailStartTime;
  @BindView(R.id.tv_leave_detail_end_time)
  TextView mTvLeaveDetailEndTime;
  @BindView(R.id.tv_leave_detail_content)
  TextView mTvLeaveDetailContent;
  @BindView(R.id.tv_leave_status)
  TextView mTvLeaveStatus;

  private String leaveId;
  private FamilyApi leaveApi;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_leave_detial);
    // Binding must come before initViews, which touches mBtnLeaveDone; until then the annotated
    // fields are null.
    ButterKnife.bind(this);
    // The key must match the one LeaveViewProvider uses; a missing extra leaves leaveId null, and
    // that null goes to both requests unchanged.
    leaveId = getIntent().getStringExtra("id");
    leaveApi = new FamilyApi();
    initViews();
    setCancelClickListener();
    loadDetail();
  }

  private void initViews() {
    setTitleText("请假详情");
    showBackButton("");
    // Hidden but still taking space; showDetail removes it from the layout unless apply_status is
    // "2".
    mBtnLeaveDone.setVisibility(View.INVISIBLE);
  }

  private void setCancelClickListener() {
    mBtnLeaveCancle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        leaveApi.revokeLeave(leaveId, new GenericsCallback<ResultBean>(
            new JsonGenericsSerializator()) {
          @Override
          public void onResponse(ResultBean response, int id) {
            // Only the exact string "success" closes the screen; any other status keeps it open
            // and just shows the server's info text.
            if (response.getStatus().equals("success")) {
              showToast(response.getInfo());
              finish();
            } else {
              showToast(response.getInfo());
            }
          }

          @Override
          public void onError(Call call, Exception e, int id) {
            showToastOnMainThread(R.string.tip_error_please_try_later);
            Logger.e(e, "撤销失败");
          }
        });
      }
    });
  }

  private void loadDetail() {
    leaveApi.getLeaveDetail(leaveId, new GenericsCallback<LeaveDetailBean>(
        new JsonGenericsSerializator()) {

      @Override
      public void onResponse(LeaveDetailBean response, int id) {
        Logger.d(new Gson().toJson(response));
        // A null body closes the screen; finish only schedules the close, so the toast after it
        // still appears.
        if (response != null) {
          showDetail(response);
        } else {
          finish();
          showToastOnMainThread(R.string.tip_error_please_try_later);
        }
      }

      @Override
      public void onError(Call call, Exception e, int id) {
        showToastOnMainThread(R.string.tip_error_please_try_later);
        Logger.e(e, "获取请假详情失败");
      }
    });
  }

  private void showDetail(LeaveDetailBean leaveDetail) {
    mTvLeaveType.setText(leaveDetail.getTypename());
    // The cast needs tv_leave_type to have a shape background in the layout. An empty bgcolor
    // keeps that drawable's own color, and text Color.parseColor cannot read throws
    // IllegalArgumentException.
    GradientDrawable drawable = (GradientDrawable) mTvLeaveType.getBackground();
    if (!TextUtils.isEmpty(leaveDetail.getType_bgcolor())){
      drawable.setColor(Color.parseColor(leaveDetail.getType_bgcolor()));
    }
    mTvLeaveTitle.setText(leaveDetail.getChildname() + "的" + leaveDetail.getTypename() + "申请");
    mTvLeaveDoneStatus.setText("申请人: " + leaveDetail.getChildname() + leaveDetail.getRelation());
    // Codes "1" to "4" each map to a string and color pair; any other code leaves the status view
    // as the layout defines it.
    switch (leaveDetail.getApply_status()){
      case "1":
        mTvLeaveStatus.setText(R.string.leave_text_status_waitcheck);
        mTvLeaveStatus.setTextColor(getResources().getColor(R.color.leave_text_status_waitcheck));
        break;
      case "2":
        mTvLeaveStatus.setText(R.string.leave_text_status_pass);
        mTvLeaveStatus.setTextColor(getResources().getColor(R.color.leave_text_status_pass));
        break;
      case "3":
        mTvLeaveStatus.setText(R.string.leave_text_status_nopass);
        mTvLeaveStatus.setTextColor(getResources().getColor(R.color.leave_text_status_nopass));
        break;
      case "4":
        mTvLeaveStatus.setText(R.string.leave_text_status_gone);
        mTvLeaveStatus.setTextColor(getResources().getColor(R.color.leave_text_status_gone));
        break;
      default:
        break;
    }
    setHighlightedText("请假类型: " + leaveDetail.getTypename(), mTvLeaveDetailType);
    // starttime is in seconds and formatTime takes milliseconds, so "1500000000" becomes
    // 1500000000000 before formatting; non-numeric text makes Long.valueOf throw
    // NumberFormatException.
    setHighlightedText("开始时间: " + DateUtils
        .formatTime(Long.valueOf(leaveDetail.getStarttime()) * 1000, "yyyy-MM-dd HH:mm"), mTvLeaveDetailStartTime);
    setHighlightedText("结束时间: " + DateUtils
        .formatTime(Long.valueOf(leaveDetail.getEndtime()) * 1000, "yyyy-MM-dd HH:mm"), mTvLeaveDetailEndTime);
    setHighlightedText("请假事由: " + leaveDetail.getContent(), mTvLeaveDetailContent);

    // Together these give: "1" shows only cancel, "2" keeps the done button invisible and hides
    // cancel, and any other code hides both.
    if (!leaveDetail.getApply_status().equals("2")){
      mBtnLeaveDone.setVisibility(View.GONE);
    }
    if (leaveDetail.getApply_status().equals("1")){
      mBtnLeaveCancle.setVisibility(View.VISIBLE);
    }else {
      mBtnLeaveCancle.setVisibility(View.GONE);
    }
  }

  // Colors the five-character label prefix of the text
  private void setHighlightedText(String str, TextView tv){
    // End index 5 fits because each label passed here is four characters plus a colon: "开始时间:"
    // covers indexes 0 to 4, and the space after it keeps the default color. A string shorter than
    // five characters would make setSpan throw.
    SpannableString spannableString = new SpannableString(str);
    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#667274"));
    spannableString.setSpan(span, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    tv.setText(spannableString);
  }

  @Override
  public void onBackPressed() {
    // Back is the path that calls setResult(RESULT_OK) for the request-code-2 launch from
    // LeaveViewProvider; a successful revoke or a null detail closes through finish alone.
    super.onBackPressed();
    setResult(Activity.RESULT_OK);
    finish();
  }
}
