/*
 * Shows a child's monthly attendance sign-in and sign-out times and lets a parent with several
 * classes switch between nurseries. LoadSignTask fetches the detail list with the login prefs, the
 * current nurseryId and an optional month timestamp, and turns the JSON "array" into Sign rows
 * held in the shared signs list. That list is also the adapter's backing list, so each task clears
 * it when constructed and refills it before notifying the adapter. Picking a month or a different
 * class cancels any running task and starts a new one, and the back key returns to
 * MainTabActivity.
 */
package com.draroren.xqjyp.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.SignAdapter;
import com.draroren.xqjyp.api.KindergartenNetApi;
import com.draroren.xqjyp.entity.ClassBean;
import com.draroren.xqjyp.entity.Sign;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.DateFormatUtils;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.util.ViewScaler;
import com.draroren.xqjyp.widget.DatePickerHelper;
import com.draroren.xqjyp.widget.dialog.DialogCancelListener;
import com.draroren.xqjyp.widget.dialog.DialogClickListener;
import com.draroren.xqjyp.widget.dialog.DialogDismissListener;
import com.draroren.xqjyp.widget.dialog.DialogPlus;
import com.draroren.xqjyp.widget.dialog.OnDialogItemClickListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendaceActivity extends BaseActivity {
    /**
     * Static, and written in onCreate from the display width so that other classes can read it
     * without a reference to this activity.
     */
    public static int screenWidth = 0;

    private Context context;

    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SignAdapter adapter;
    /**
     * This same list instance is handed to SignAdapter, so changes made here show up after
     * notifyDataSetChanged without resetting the adapter.
     */
    private List<Sign> signs = new ArrayList<Sign>();
    private LoadSignTask loadTask;
    private KindergartenNetApi attendService;
    private TextView titleView;
    private TextView dateButton;
    private String title;
    private String language;
    private String nurseryId;
    private Button switchButton;
    private List<ClassBean> classes = new ArrayList<ClassBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_statistics);

        title = getIntent().getStringExtra("title");

        context = this;

        language = getLanguage();
        // nurseryId starts from login prefs and is replaced when another class is chosen; every
        // later request uses the current value.
        nurseryId = PrefsHolder.loginPrefs.getString("nurseryid", "");

        attendService = new KindergartenNetApi(language);

        screenWidth = getScreenWidth();
        initViews();
        bindListeners();

        // The first load sends an empty attendTime.
        loadTask = new LoadSignTask(0,"");
        loadTask.execute(new String[0]);
    }

    private void initViews() {
        recyclerView = (SuperRecyclerView) findViewById(R.id.sign_list);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SignAdapter(context, signs);
        recyclerView.setAdapter(adapter);

        //set switch button
        switchButton = (Button) findViewById(R.id.btn_switch);
        // Classes must be loaded before the visibility check; with one class or none the switch
        // button is hidden.
        loadClasses();
        if (classes.size() <= 1) {
            switchButton.setVisibility(View.GONE);
        }
        ViewScaler.scaleView(context, switchButton, 0.127f, 0.127f);

        titleView = (TextView) findViewById(R.id.tv_title);
        dateButton = setRightIcon(R.drawable.btn_header_attandence);
        ViewScaler.scaleView(context, dateButton, 0.064f, 0.064f);

        //show the correct title

        if (title == null || title.equals("")) {
            title = getResources().getString(R.string.title_statistics);
        }
        titleView.setText(title);
    }

    private void bindListeners() {
        // Pull-to-refresh only stops the spinner; reloading happens only through the date picker
        // or the class switch.
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                recyclerView.setRefreshing(false);

            }
        });

        showBackButton("");
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current year and month with day 2, and the chosen day is
                // ignored: set(year, month, 2) keeps the current time of day. Choosing any day in
                // a month gives the seconds timestamp of the 2nd of that month at that time.
                final Calendar calendar = Calendar.getInstance();
                final long timeNow = calendar.getTimeInMillis();
                new DatePickerHelper(AttendaceActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        calendar.set(year, monthOfYear, 2);
                        String attendTime = calendar.getTimeInMillis() / 1000 + "";
                        // A running task is cancelled before the new one starts so that only one
                        // load runs at a time.
                        if (loadTask != null) {
                            loadTask.cancel(true);
                            loadTask = null;
                        }
                        loadTask = new LoadSignTask(1, attendTime);
                        loadTask.execute(new String[0]);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        2).show();
            }
        });

        // Rebuilds the class list from prefs on every tap rather than reusing classes, using the
        // same steps as loadClasses.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<ClassBean> classList = new ArrayList<ClassBean>();
                String otherClass = PrefsHolder.loginPrefs.getString("otherclass", "");
                try {
                    JSONArray jsonClass = new JSONArray(otherClass);
                    ClassBean classBean = new ClassBean();
                    classBean.setClassId(PrefsHolder.loginPrefs.getInt("classid", 0));
                    classBean.setClassName(PrefsHolder.loginPrefs.getString("className", ""));
                    classBean.setNurseryName(PrefsHolder.loginPrefs.getString("nurseryName", ""));
                    classBean.setNurseryId(PrefsHolder.loginPrefs.getString("nurseryid", ""));
                    classList.add(classBean);
                    for (int i = 0; i < jsonClass.length(); i++) {
                        ClassBean bean = new ClassBean();
                        bean.setNurseryId(jsonClass.optJSONObject(i).optInt("nurseryid") + "");
                        bean.setClassId(jsonClass.optJSONObject(i).optInt("classid"));
                        bean.setType(jsonClass.optJSONObject(i).optInt("type"));
                        bean.setNurseryName(jsonClass.optJSONObject(i).optString("nurseryname"));
                        bean.setClassName(jsonClass.optJSONObject(i).optString("classname"));
                        classList.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every entry whose nursery id matches the current nurseryId gets a trailing check
                // mark, so several classes of the same nursery are all marked.
                if (classList.size() > 0) {
                    String[] className = new String[classList.size()];
                    for (int i = 0; i < classList.size(); i++) {
                        if (nurseryId.equals(classList.get(i).getNurseryId())) {
                            className[i] = classList.get(i).getNurseryName() + " " + classList.get(
                                    i).getClassName() + "  √";
                        } else {
                            className[i] = classList.get(i).getNurseryName() + " " + classList.get(
                                    i).getClassName();
                        }
                    }
                    DialogPlus dialogPlus = DialogPlus.newDialog(context)
                            .setAdapter(new ArrayAdapter(context, R.layout.simple_list_item, className))
                            .setCancelable(true)
                            .setOnItemClickListener(new OnDialogItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item,
                                                        View view, int position) {
                                    dialog.dismiss();
                                    // Choosing an entry of the current nursery only closes the
                                    // dialog; choosing another nursery stores its id and reloads
                                    // with an empty attendTime, which drops any month picked
                                    // earlier.
                                    if (nurseryId.equals(classList.get(position).getNurseryId())) {
                                        dialog.dismiss();
                                    } else {
                                        nurseryId = classList.get(position).getNurseryId();
                                        if (loadTask != null) {
                                            loadTask.cancel(true);
                                            loadTask = null;
                                        }
                                        loadTask = new LoadSignTask(1, "");
                                        loadTask.execute(new String[0]);
                                    }
                                }
                            }).setOnCancelListener(new DialogCancelListener() {
                                @Override
                                public void onCancel(DialogPlus dialog) {

                                }
                            }).setOnDismissListener(new DialogDismissListener() {
                                @Override
                                public void onDismiss(DialogPlus dialog) {
                                }
                            }).setOnClickListener(new DialogClickListener() {
                                @Override
                                public void onClick(DialogPlus dialogPlus) {
                                }
                            }).create();
                    dialogPlus.show();
                }
            }
        });
    }

    /**
     * Returns the width in pixels through Display.getWidth.
     */
    private int getScreenWidth() {
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    private void backToMainTab() {
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * On back, MainTabActivity is started and this activity finished, then the key is still passed
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) backToMainTab();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The current class from prefs goes first, followed by one entry for each object in the
     * "otherclass" JSON array. Nursery ids from the array are turned into strings so they can be
     * compared with the prefs value.
     */
    private void loadClasses() {
        String otherClass = PrefsHolder.loginPrefs.getString("otherclass", "");
        try {
            // If "otherclass" is not a valid JSON array, for example the empty default, the
            // constructor throws before anything is added and classes stays empty, so the switch
            // button is hidden.
            JSONArray jsonClass = new JSONArray(otherClass);
            ClassBean classBean = new ClassBean();
            classBean.setClassId(PrefsHolder.loginPrefs.getInt("classid", 0));
            classBean.setClassName(PrefsHolder.loginPrefs.getString("className", ""));
            classBean.setNurseryName(PrefsHolder.loginPrefs.getString("nurseryName", ""));
            classBean.setNurseryId(PrefsHolder.loginPrefs.getString("nurseryid", ""));
            classes.add(classBean);
            for (int i = 0; i < jsonClass.length(); i++) {
                ClassBean bean = new ClassBean();
                bean.setNurseryId(jsonClass.optJSONObject(i).optInt("nurseryid") + "");
                bean.setClassId(jsonClass.optJSONObject(i).optInt("classid"));
                bean.setType(jsonClass.optJSONObject(i).optInt("type"));
                bean.setNurseryName(jsonClass.optJSONObject(i).optString("nurseryname"));
                bean.setClassName(jsonClass.optJSONObject(i).optString("classname"));
                classes.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw AsyncTask run with execute(new String[0]), so doInBackground receives that String array
     * as its parameter array.
     */
    @SuppressWarnings("rawtypes")
    public class LoadSignTask extends AsyncTask {
        Integer loadStatus = 0;
        boolean loaded = false;

        private String attendTime;

        /**
         * Clearing signs in the constructor empties the shared list as soon as a task is created,
         * before it runs or before a previous task is cancelled.
         */
        public LoadSignTask(int _loadStatus, String attendTime) {
            loadStatus = _loadStatus;
            this.attendTime = attendTime;
            signs.clear();
        }

        @Override
        protected void onPreExecute() {
            int networkMode = NetworkUtil.getNetworkType(context);
            if (networkMode == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
                cancel(true);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestSigns((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showSigns((String) result);
        }

        /**
         * Runs in the background with the nurseryId current at that moment; a missing child id in
         * prefs is sent as 1.
         */
        protected String requestSigns(String[] params) {
            return attendService.getChildAttendanceDetail(
                    PrefsHolder.loginPrefs.getString("parentsid", ""),
                    PrefsHolder.loginPrefs.getString("parentspwd", ""),
                    PrefsHolder.loginPrefs.getInt("childrenid", 1), nurseryId,
                    attendTime);
        }

        /**
         * A null reply shows a no-content toast and refreshes the list, which the constructor has
         * already emptied.
         */
        protected void showSigns(String result) {
            if (result == null) {
                showToast(R.string.have_no_content);
                adapter.notifyDataSetChanged();
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj != null) {
                        JSONArray jsonArray = jsonObj.getJSONArray("array");
                        JSONObject item;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            item = (JSONObject) jsonArray.opt(i);
                            Sign sign = new Sign();
                            // Each null field gets a fallback string resource in place of a
                            // formatted value: a missing date becomes the invalid-date text and a
                            // missing start or end becomes the not-signed text. A non-object entry
                            // or a missing "array" ends parsing through JSONException, keeping the
                            // rows added so far.
                            sign.setDate(item.isNull("date") ? getResources().getString(
                                    R.string.invalid_date)
                                    : DateFormatUtils.formatDate(item.getString("date")));
                            sign.setSignOn(item.isNull("attendancestart") ? getResources().getString(
                                    R.string.no_sign_in)
                                    : DateFormatUtils.formatTime(item.getString("attendancestart")));
                            sign.setSignOff(item.isNull("attendanceend") ? getResources().getString(
                                    R.string.no_sign_off)
                                    : DateFormatUtils.formatTime(item.getString("attendanceend")));
                            signs.add(sign);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
