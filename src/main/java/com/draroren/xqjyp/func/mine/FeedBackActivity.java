/*
 * Collects free-text feedback and sends it with KindergartenNetApi, using the parent id and
 * password from the login preferences. The commit click checks the network and that text was
 * entered, then starts SubmitFeedbackTask. In that task, onPreExecute checks the network again and
 * shows progress, doInBackground sends the text and parses the reply, and onPostExecute reports
 * the outcome and closes the screen on success. The text passes to the task through the content
 * field rather than as a task parameter.
 */
package com.draroren.xqjyp.func.mine;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.KindergartenNetApi;
import com.draroren.xqjyp.entity.StatusInfo;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
    private TextView backView, commitView, titleView;
    private EditText feedbackEdit;
    private Context mContext;
    /**
     * Written on the UI thread before the task starts and read by doInBackground.
     */
    private String content = "";
    private KindergartenNetApi feedbackService;
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    public View.OnClickListener commitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtil.getNetworkType(FeedBackActivity.this) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
            } else {
                content = feedbackEdit.getText().toString();
                // Only an exactly empty string is refused; text made only of spaces is sent.
                if (content.equals("")) {
                    showToast(R.string.have_not_write);
                } else {
                    // The empty array is a formality, since the text travels through content.
                    new SubmitFeedbackTask().execute(new String[0]);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback);
        feedbackService = new KindergartenNetApi(getLanguage());
        mContext = this;
        initViews();
        bindListeners();
        // This must follow initViews, where titleView is assigned.
        titleView.setText(R.string.feed_back);
    }

    private void initViews() {
        commitView = (TextView) findViewById(R.id.tv_right);
        commitView.setText(R.string.commit);
        backView = (TextView) findViewById(R.id.tv_back);
        // The back view loses its icon and text but keeps its click listener, which closes the
        // screen.
        backView.setCompoundDrawables(null, null, null, null);
        backView.setText("");
        feedbackEdit = (EditText) findViewById(R.id.disp_txt);
        titleView = (TextView) findViewById(R.id.tv_title);
        feedbackEdit.setHint(R.string.suggest_to_app);
    }

    private void bindListeners() {
        backView.setOnClickListener(backClickListener);
        commitView.setOnClickListener(commitClickListener);
    }

    public class SubmitFeedbackTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return submitFeedback((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((StatusInfo) o);
        }

        @Override
        protected void onPreExecute() {
            // When getNetworkType returns NETWORK_NONE, cancelling here makes the task skip doInBackground
            // and onPostExecute. No progress dialog is opened in that case.
            if (NetworkUtil.getNetworkType(mContext) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
                cancel(true);
            } else {
                showProgressDialog(mContext, R.string.committing);
            }
        }

        /**
         * Any exception (no answer, or one that is not JSON) gives a StatusInfo with the error text
         * as its info.
         */
        protected StatusInfo submitFeedback(String... params) {
            StatusInfo statusInfo = new StatusInfo();
            try {
                // Missing login values are sent as empty strings.
                String dataString = feedbackService.submitAppFeedback(PrefsHolder.loginPrefs.getString("parentsid", ""),
                        PrefsHolder.loginPrefs.getString("parentspwd", ""), content);
                // The reply must be a JSON object with both "info" and "status"; a missing key
                // lands in the catch below.
                JSONObject jsonObj = new JSONObject(dataString);
                statusInfo.setInfo(jsonObj.getString("info"));
                statusInfo.setStatus(jsonObj.getString("status"));
            } catch (Exception e) {
                statusInfo.setInfo(getString(R.string.tip_error_please_try_later));
            }
            return statusInfo;
        }

        /**
         * Runs on the UI thread via onPostExecute.
         */
        protected void handleResult(StatusInfo result) {
            dismissProgressDialog();
            showToast(result.getInfo());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // On any status other than "success" the screen stays open with the typed text kept,
            // so the user can resend it.
            if (result.getStatus().equals("success")) {
                finish();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
