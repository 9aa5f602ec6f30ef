/*
 * Shows a child's attendance records for a chosen date in a refreshable list. The date starts as
 * the current time, and a year-month-day picker changes it. Every load runs LoadAttendTask, which
 * requests attendance with the login prefs and the selected date, parses the reply into an
 * AttendBean and fills the label and adapter on the UI thread. A load starts in onResume, on
 * pull-to-refresh and after each picker choice.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.AttendRecordAdapter;
import com.draroren.xqjyp.api.KindergartenNetApi;
import com.draroren.xqjyp.entity.AttendBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.DateUtils;
import com.draroren.xqjyp.util.JsonUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

public class AttendActivity extends BaseActivity {

  private String title;
  private Context context;

  private KindergartenNetApi attendService;

  private SuperRecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private AttendRecordAdapter adapter;

  private TextView daysLabel;
  private TextView dateButton;

  private TimePickerView datePicker;

  private long selectedDate;

  private AttendBean attendBean;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_attend);

    title = getIntent().getStringExtra("title");

    context = this;

    attendService = new KindergartenNetApi(getLanguage());

    initViews();
    bindListeners();
  }

  /**
   * Reloads every time the screen comes back to the foreground, so leaving and returning always
   * refreshes the list for the currently selected date.
   */
  @Override protected void onResume() {
    super.onResume();
    recyclerView.showProgress();
    new LoadAttendTask().execute(new String[0]);
  }

  private void initViews() {
    setTitleText("幼儿出勤");

    // When shown as a tab the back button is hidden; when opened as its own screen it is shown.
    boolean isTab = getIntent().getBooleanExtra("isTab", Boolean.FALSE);
    if (isTab) {
      hideBackButton();
    } else {
      showBackButton("");
    }

    dateButton = setRightIcon(R.drawable.btn_header_attandence);

    daysLabel = (TextView) findViewById(R.id.tv_attend_label);

    recyclerView = (SuperRecyclerView) findViewById(R.id.rv_attend);
    layoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        Logger.d("下拉刷新");

        new LoadAttendTask().execute(new String[0]);
      }
    });

    recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light,
        android.R.color.holo_blue_light, android.R.color.holo_green_light,
        android.R.color.holo_red_light);
    // selectedDate is kept in seconds, not milliseconds, and the picker callback stores a
    // timestamp from DateUtils.toTimestamp in the same field.
    selectedDate = System.currentTimeMillis() / 1000;

    Calendar today = Calendar.getInstance();
    today.setTime(new Date());

    // The picker range runs from January of four years ago, on today's day of month, up to today.
    // For example, on 15 March of year Y the earliest selectable date is 15 January of Y-4.
    Calendar startDate = Calendar.getInstance();
    startDate.set(today.get(Calendar.YEAR) - 4, Calendar.JANUARY,
        today.get(Calendar.DATE));

    Calendar endDate = Calendar.getInstance();
    endDate.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
        today.get(Calendar.DATE));

    // Only year, month and day columns are shown, and a selection immediately shows progress and
    // starts a new load for that date.
    datePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
      @Override public void onTimeSelect(Date date, View v) {
        Logger.d("选择了日期");
        AttendActivity.this.selectedDate = Long.valueOf(DateUtils.toTimestamp(date));
        recyclerView.showProgress();
        new LoadAttendTask().execute(new String[0]);
      }
    }).isCyclic(true).isDialog(false).setDate(today).setRangDate(startDate, endDate).setType(new boolean[]{true, true, true, false, false, false}).build();
  }

  private void bindListeners() {
    dateButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        datePicker.show();
      }
    });
  }

  /**
   * Raw AsyncTask: execute(new String[0]) passes that String array as the varargs array, so the
   * cast to String[] in doInBackground holds.
   */
  public class LoadAttendTask extends AsyncTask {

    @Override protected Object doInBackground(Object[] params) {
      return requestAttend((String[]) params);
    }

    @Override protected void onPostExecute(Object result) {
      showAttend((String) result);
    }

    /**
     * Runs on the background thread and reads credentials, nursery and child id from login prefs
     * on each call; the child id is sent as text, with "0" when none is stored.
     */
    protected String requestAttend(String... params) {
      return attendService.getChildAttendance(
          PrefsHolder.loginPrefs.getString("parentsid", ""),
          PrefsHolder.loginPrefs.getString("parentspwd", ""),
          PrefsHolder.loginPrefs.getString("nurseryid", ""),
          PrefsHolder.loginPrefs.getInt("childrenid", 0)+"",
          selectedDate);
    }

    /**
     * Runs on the UI thread. A null reply only swaps the progress view back to the list, which
     * keeps the previous data.
     */
    protected void showAttend(String result) {
      Logger.d(result);

      if (result == null) {
        recyclerView.showRecycler();
      } else {
        attendBean = JsonUtils.fromJson(result, AttendBean.class);

        if(attendBean!=null) {
          String days = null;
          try {
            // The days text is turned into bytes and decoded as UTF-8 before it becomes the label
            // prefix.
            days = new String(attendBean.getDays().getBytes(), "UTF-8");
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
          daysLabel.setText(days + "出勤记录");

          // The adapter is created on the first parsed reply and reused afterwards, with its data
          // replaced and the whole list refreshed.
          if(adapter==null) {
            adapter = new AttendRecordAdapter(context, attendBean.getData());
            recyclerView.setAdapter(adapter);
          }else{
            adapter.setData(attendBean.getData());
            adapter.notifyDataSetChanged();
          }
          recyclerView.showRecycler();
        }
      }
    }
  }
}
