/*
 * Shows the web page of one course and lets the user register for it or cancel. init reads the
 * Course passed in the "course" extra, loads its URL into a WebView with JavaScript turned on, and
 * sets up the button. regStatus is shared by updateSubscribeButton and the click callback. It
 * always holds the opposite of the current state, and that value is sent on the next click. Each
 * successful request flips the button, so regStatus alternates between "1" and "0".
 */
package com.draroren.xqjyp.func.home.zxchoosecourse;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.CourseApiClient;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.draroren.xqjyp.entity.ResultBean;
import com.draroren.xqjyp.entity.ZxCourseBean;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

public class ZxCourseDetailActivity extends BaseActivity {

    @BindView(R.id.wv_action_share)
    WebView mWvActionShare;
    @BindView(R.id.btn_subscribe)
    Button mBtnSubscribe;

    private ZxCourseBean.Course course;
    private CourseApiClient courseApi;
    /**
     * Sent as the third argument of loadCourseDetails; only updateSubscribeButton ever assigns it.
     */
    private String regStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zx_course_detail);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        setTitleText("详情");
        showBackButton("");

        // get the transferred course object
        course = (ZxCourseBean.Course) getIntent().getExtras().get("course");

        Logger.d(course);
        courseApi = new CourseApiClient();

        WebSettings webSettings = mWvActionShare.getSettings();
        webSettings.setJavaScriptEnabled(true);// enable JavaScript
        mWvActionShare.loadUrl(course.getUrl());

        // A status of "0" disables the button and no click listener is attached, so no request can
        // be sent for that course.
        if (course.getStatus().equals("0")) {// 已经报满
            mBtnSubscribe.setText("人数已满");
            mBtnSubscribe.setClickable(false);
        } else {
            // A hasReg of "1" counts as registered; any other value counts as not registered.
            updateSubscribeButton(course.hasReg());
            mBtnSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    courseApi.loadCourseDetails(course.getCourseid(), course.getCourseClassId(), regStatus,
                            new GenericsCallback<ResultBean>(new JsonGenericsSerializator()) {
                                @Override
                                public void onResponse(ResultBean response, int id) {
                                    handleResult(response, id);
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Logger.e(e, "请求选课出错");
                                    showToast(R.string.net_error);
                                }

                                public void handleResult(ResultBean response, int id) {
                                    showToast(response.getInfo());
                                    // The toast shows the server's info whether or not the call
                                    // succeeded; only a status of "success" changes the button.
                                    if (response.getStatus().equals("success")) {
                                        // regStatus still holds the value that was just sent.
                                        // Example: the user is registered, so "0" is sent; on
                                        // success updateSubscribeButton("0") sets the label to 报名
                                        // and regStatus to "1".
                                        if (regStatus.equals("1")) {
                                            updateSubscribeButton("1");
                                        } else {
                                            updateSubscribeButton("0");
                                        }
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Sets the label from the registration flag and stores the opposite flag for the next click:
     * "1" gives the cancel label and "0"; anything else gives the register label and "1".
     */
    private void updateSubscribeButton(String hasReg) {
        if (hasReg.equals("1")) {
            mBtnSubscribe.setText("取消报名");
            regStatus = "0";
        } else {
            mBtnSubscribe.setText("报名");
            regStatus = "1";
        }
    }
}
