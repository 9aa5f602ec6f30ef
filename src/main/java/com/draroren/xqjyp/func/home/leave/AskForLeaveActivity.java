/*
 * Shows the user's leave records for one month and lets them change the month or open
 * AddLeaveActivity. onCreate creates the API client, builds the views, picker and list adapter in
 * initView, then loads the current month. Every load goes through updateTimeScope, which sets the
 * month label and calls loadLeaveList. loadLeaveList sends the raw timestamp to getLeaveList and
 * replaces the list's items with the result. A month chosen in the picker, or a return from any
 * started activity, triggers a reload.
 */
package com.draroren.xqjyp.func.home.leave;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.draroren.xqjyp.entity.LeaveListBean;
import com.draroren.xqjyp.prefs.ConfigFlags;
import com.draroren.xqjyp.util.DateUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

public class AskForLeaveActivity extends BaseActivity {

    private FamilyApi leaveService;
    private TimePickerView timePicker;
    @BindView(R.id.tv_time_scope)
    TextView mTvTimeScope;
    @BindView(R.id.ll_choose_time)
    LinearLayout mLlChooseTime;
    @BindView(R.id.rv_leave_list)
    SuperRecyclerView mRvLeaveList;
    private LinearLayoutManager layoutManager;
    private MultiTypeAdapter adapter;
    private Items items;
    /**
     * The month as "yyyy-MM" at the time initView ran. updateTimeScope compares against it to
     * decide whether to show "本月".
     */
    private String currentMonth;
    /**
     * selectedTime is the timestamp string of the last month picked, and it stays null until the
     * user picks one.
     */
    private String selectedTime = null, selectedMonth = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_for_leave);
        ButterKnife.bind(this);
        leaveService = new FamilyApi();
        // leaveService and initView must both come before updateTimeScope: the load needs the
        // client, and its callback uses items, adapter and currentMonth, which initView sets.
        initView();
        updateTimeScope(DateUtils.nowTimestamp());
    }


    /**
     * 加载用户的请假列表
     */
    private void loadLeaveList(String time) {
        // The timestamp string is taken as seconds, so it is multiplied by 1000 to get
        // milliseconds for formatting. The request itself is sent the unscaled string.
        Long mills = Long.valueOf(time) * 1000;
        Logger.e(time + "筛选的时间为：" + DateUtils.formatMillis(mills, "yyyy-MM"));

        leaveService.getLeaveList(time, new GenericsCallback<LeaveListBean>(new JsonGenericsSerializator()) {
            @Override
            public void onResponse(LeaveListBean response, int id) {
                handleLeaveList(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mRvLeaveList.showRecycler();
                showToast(R.string.tip_error_please_try_later);
                Logger.e(e, "");
            }

            public void handleLeaveList(LeaveListBean response, int id) {
                Logger.d(new Gson().toJson(response));
                // Clearing first means a null response, or null data, shows an empty list rather
                // than the previous month's records.
                items.clear();
                if (response != null && response.getData() != null) {
                    List<LeaveListBean.Leave> leaveList = response.getData();
                    items.addAll(leaveList);
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                // Replaces the progress view that initView shows; onError calls it too, so the
                // spinner never stays up after a load ends.
                mRvLeaveList.showRecycler();
            }
        });
    }


    private void initView() {
        String title = getIntent().getStringExtra("title");
        setTitleText(title);
        showBackButton("");
        setRightIcon(R.drawable.btn_header_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with request code 1. onActivityResult reloads whatever the result code
                // is.
                startActivityForResult(new Intent(context, AddLeaveActivity.class), 1);
            }
        });

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date());
        currentMonth = DateUtils.formatNow("yyyy-MM");
        Calendar startDate = Calendar.getInstance();
        // The earliest selectable date is January of the year four years back, on today's day of
        // the month. With today as day 15 of year Y, the range runs from 15 January of Y-4 up to
        // today.
        startDate.set(selectedDate.get(Calendar.YEAR) - 4, 0, selectedDate.get(Calendar.DATE));
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));

        timePicker = new TimePickerBuilder(this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selectedTime = DateUtils.toTimestamp(date);
                updateTimeScope(selectedTime);
            }
        }).setType(ConfigFlags.flagsYearMonth)
                .isCyclic(true)
                .isDialog(false)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate).build();

        layoutManager = new LinearLayoutManager(this);
        adapter = new MultiTypeAdapter();
        items = new Items();
        adapter.register(LeaveListBean.Leave.class, new LeaveViewProvider(this));
        initRecyclerView(mRvLeaveList, null, adapter);
        mRvLeaveList.showProgress();

    }

    @OnClick({R.id.ll_choose_time, R.id.tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_time:
                timePicker.show();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from AddLeaveActivity gives requestCode 1, which takes the else branch and
        // reloads the current month. A picked month is reused only for request code 2.
        if (requestCode == 2 && selectedTime != null) {
            updateTimeScope(selectedTime);
        } else {
            updateTimeScope(DateUtils.nowTimestamp());
        }
    }

    private void updateTimeScope(String time) {
        Long mills = Long.valueOf(time) * 1000;
        selectedMonth=DateUtils.formatMillis(mills,"yyyy-MM");
        // The label shows "本月" for the current month and the "yyyy-MM" string for any other month.
        if (selectedMonth.equals(currentMonth)) {
            mTvTimeScope.setText("本月");
        } else {
            mTvTimeScope.setText(selectedMonth);
        }
        loadLeaveList(time);
    }

}
