/*
 * Builds and runs the form for submitting a leave request: a leave type, a start and an end time,
 * and a reason. onCreate binds the views, then initView creates the API client, the two date-time
 * pickers and the type picker, and only then does loadLeaveTypes fetch the type list. Each picker
 * callback writes both a field (selectedTypeId, startTime, endTime) and a label. The submit click
 * checks those fields, posts them with addChildLeave, and on a "success" status returns RESULT_OK
 * to the caller.
 */
package com.draroren.xqjyp.func.home.leave;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.draroren.xqjyp.entity.LeaveTypeListBean;
import com.draroren.xqjyp.entity.ResultBean;
import com.draroren.xqjyp.util.DateUtils;
import com.draroren.xqjyp.widget.DateTimePicker;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AddLeaveActivity extends BaseActivity {


    private FamilyApi leaveService;

    private DateTimePicker startTimePicker;
    private DateTimePicker endTimePicker;
    private com.bigkoo.pickerview.view.OptionsPickerView typePicker;

    @BindView(R.id.tv_leave_tpye)
    TextView mTvLeaveTpye;
    @BindView(R.id.ll_btn_leave_choose_type)
    LinearLayout mLlBtnLeaveChooseType;
    @BindView(R.id.tv_leave_start_time)
    TextView mTvLeaveStartTime;
    @BindView(R.id.ll_btn_leave_choose_start_time)
    LinearLayout mLlBtnLeaveChooseStartTime;
    @BindView(R.id.tv_leave_end_time)
    TextView mTvLeaveEndTime;
    @BindView(R.id.ll_btn_leave_choose_end_time)
    LinearLayout mLlBtnLeaveChooseEndTime;
    @BindView(R.id.et_leave_content)
    EditText mEtLeaveContent;
    @BindView(R.id.btn_post_leave)
    Button mBtnPostLeave;

    /**
     * Parallel lists: entry i of leaveTypeNames is the name of entry i of leaveTypes, because one
     * loop fills both. A picker position therefore indexes leaveTypes directly.
     */
    private List<LeaveTypeListBean.LeaveType> leaveTypes = new ArrayList<>();
    private List<String> leaveTypeNames = new ArrayList<>();

    /**
     * These stay null until the user makes a choice, and submitting is refused while any of them
     * is null. The two times hold DateUtils.toTimestamp strings, which the submit handler parses
     * with Long.valueOf.
     */
    private String selectedTypeId = null;
    private String startTime = null;
    private String endTime = null;
    private String content = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_leave);
        ButterKnife.bind(this);
        // initView must run first because it creates leaveService; in the other order
        // getLeaveTypes would be called on a null reference.
        initView();
        loadLeaveTypes();

    }

    private void loadLeaveTypes() {
        leaveService.getLeaveTypes(new GenericsCallback<LeaveTypeListBean>(new JsonGenericsSerializator()) {
            @Override
            public void onResponse(LeaveTypeListBean response, int id) {
                handleLeaveTypes(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(R.string.tip_error_please_try_later);
                Logger.e(e, "");

            }

            // Refills both lists in place rather than replacing them. A null response leaves their
            // earlier contents unchanged.
            public void handleLeaveTypes(LeaveTypeListBean response, int id) {
                Logger.d(new Gson().toJson(response));
                if (response != null) {
                    leaveTypes.clear();
                    leaveTypeNames.clear();
                    leaveTypes.addAll(response.getData());
                    for (LeaveTypeListBean.LeaveType type : leaveTypes) {
                        leaveTypeNames.add(type.getName());
                    }
                }
            }
        });
    }

    private void initView() {
        setTitleText("请假");
        showBackButton("");
        leaveService = new FamilyApi();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        // Both pickers start from the same Calendar, which holds the moment initView ran.
        startTimePicker = new DateTimePicker(this, calendar);

        startTimePicker.setOnTimeSelectListener(new DateTimePicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(DatePicker dp, TimePicker tp, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                // A fresh Calendar starts at the current time and only year, month, day, hour and
                // minute are set. Seconds and milliseconds keep the values from when the callback
                // runs. monthOfYear goes straight into Calendar.MONTH, which counts from 0.
                Calendar startCa = Calendar.getInstance();
                startCa.set(Calendar.YEAR, year);
                startCa.set(Calendar.MONTH, monthOfYear);
                startCa.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                startCa.set(Calendar.HOUR_OF_DAY, hourOfDay);
                startCa.set(Calendar.MINUTE, minute);
                startTime = DateUtils.toTimestamp(startCa.getTime());
                mTvLeaveStartTime.setText(DateUtils.formatDate(startCa.getTime(), "yyyy-MM-dd HH:mm"));
            }
        });
        endTimePicker = new DateTimePicker(this, calendar);
        endTimePicker.setOnTimeSelectListener(new DateTimePicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(DatePicker dp, TimePicker tp, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                Calendar endCa = Calendar.getInstance();
                endCa.set(Calendar.YEAR, year);
                endCa.set(Calendar.MONTH, monthOfYear);
                endCa.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                endCa.set(Calendar.HOUR_OF_DAY, hourOfDay);
                endCa.set(Calendar.MINUTE, minute);
                endTime = DateUtils.toTimestamp(endCa.getTime());
                mTvLeaveEndTime.setText(DateUtils.formatDate(endCa.getTime(), "yyyy-MM-dd HH:mm"));
            }
        });

        typePicker = new OptionsPickerBuilder(AddLeaveActivity.this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is a position in leaveTypeNames, and because the two lists share the
                // same order it selects the matching LeaveType.
                mTvLeaveTpye.setText(leaveTypes.get(options1).getName());
                selectedTypeId = leaveTypes.get(options1).getId();
                Logger.e("选中的类型为：" + leaveTypes.get(options1).getName() + "  id为：" + selectedTypeId);
            }
        }).build();

        // The list object given here is the one handleLeaveTypes later clears and refills.
        typePicker.setPicker(leaveTypeNames);

    }


    @OnClick({R.id.ll_btn_leave_choose_type, R.id.ll_btn_leave_choose_start_time, R.id.ll_btn_leave_choose_end_time, R.id.btn_post_leave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_btn_leave_choose_type:
                typePicker.show();
                break;
            case R.id.ll_btn_leave_choose_start_time:
                startTimePicker.show();
                break;
            case R.id.ll_btn_leave_choose_end_time:
                endTimePicker.show();
                break;
            case R.id.btn_post_leave:
                // Trimming makes a reason of only spaces count as empty, so it fails the check
                // below.
                content = mEtLeaveContent.getText().toString().trim();

                if (selectedTypeId == null || startTime == null || endTime == null || TextUtils.isEmpty(content)) {
                    showToast("请完整填写全部请假内容");
                } else {
                    // Both timestamps are compared as numbers. An equal start and end pass; a
                    // start of 100 with an end of 90 is rejected and nothing is sent.
                    if (Long.valueOf(startTime) > Long.valueOf(endTime)) {
                        showToast("时间选择错误，请确认！");
                        return;
                    }
                    // The request carries exactly four form fields: typeid, start_time, end_time
                    // and content.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("typeid", selectedTypeId);
                    params.put("start_time", startTime);
                    params.put("end_time", endTime);
                    params.put("content", content);
                    leaveService.addChildLeave(params, new GenericsCallback<ResultBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onResponse(ResultBean response, int id) {
                            handleResult(response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToast(R.string.tip_error_please_try_later);
                            Logger.e(e, "");
                        }

                        public void handleResult(ResultBean response, int id) {
                            showToast(response.getInfo());
                            // Only the status "success" closes the screen with RESULT_OK. Any
                            // other status shows the server's info text and keeps the form filled
                            // so it can be sent again.
                            if (response.getStatus().equals("success")) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                }

                break;
        }
    }
}
