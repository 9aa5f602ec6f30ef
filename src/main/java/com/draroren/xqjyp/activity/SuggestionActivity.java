/*
 * Feedback form that sends the entered text, the current class id and an anonymity choice to the
 * server along with the stored parent credentials. Tapping the commit label checks connectivity
 * and non-empty text, then runs SubmitFeedbackTask. The task shows a progress dialog, posts in the
 * background and reports the server's info message. The screen closes only when the server answers
 * success.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.api.KindergartenNetApi;
import com.draroren.xqjyp.entity.StatusInfo;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;

import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity {

	private KindergartenNetApi apiClient;
	private TextView commitButton;
	private EditText feedbackInput;
	private ToggleButton anonymousToggle;
	private String feedbackText = "";
	private Context context;
	/**
	 * 2 means anonymous and 1 means named, matching the toggle listener. It starts at 2 until the
	 * toggle is first changed.
	 */
	private int submitType = 2; 
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback);
		this.apiClient = new KindergartenNetApi(getLanguage());
		this.context = this;

		initViews();
		bindListeners();
	}

	private void initViews() {
		showBackButton("");
		this.title = getIntent().getStringExtra("title");
		setTitleText(title);
		this.commitButton = (TextView) findViewById(R.id.tv_right);
		commitButton.setText(R.string.commit);
		this.feedbackInput = (EditText) findViewById(R.id.disp_txt);
		this.anonymousToggle = (ToggleButton) findViewById(R.id.tb_is_anonymous);
	}

	private void bindListeners() {
		this.commitButton.setOnClickListener(submitListener);
		this.anonymousToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							submitType = 2; // 匿名提交
						} else {
							submitType = 1; // 不匿名提交
						}

					}
				});
	}

	public View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	public View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NetworkUtil.getNetworkType(SuggestionActivity.this) == NetworkUtil.NETWORK_NONE) {
				showToast(R.string.network_connection_error);
			} else {
				feedbackText = feedbackInput.getText().toString();
				// Only an exactly empty string is rejected, so text made only of spaces is still
				// submitted.
				if (feedbackText.equals("")) {
					showToast(R.string.have_not_write);
				} else {
					SubmitFeedbackTask submitTask = new SubmitFeedbackTask();
					submitTask.execute();
				}
			}
		}
	};

	public class SubmitFeedbackTask extends AsyncTask<String, Void, StatusInfo> {

		@Override
		protected void onPreExecute() {
			// Connectivity is checked again when the task starts. Cancelling here skips the
			// request, and onCancelled runs instead of onPostExecute, so no dialog is shown.
			if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
				showToast(R.string.network_connection_error);
				cancel(true);
			} else {
				showProgressDialog(context,
						R.string.committing);
			}

		}

		@Override
		protected StatusInfo doInBackground(String... params) {
			// Any exception, such as a non-JSON reply or a missing field, is swallowed and the
			// partly filled StatusInfo is returned. As a result, only a reply whose status is
			// success closes the screen.
			StatusInfo statusinfo = new StatusInfo();
			try {
				// The class id defaults to 0 and is sent as text, e.g. "0".
				String dataString = apiClient
						.submitFeedback(PrefsHolder.loginPrefs.getString("parentsid",
										""), PrefsHolder.loginPrefs
										.getString("parentspwd", ""),
								PrefsHolder.loginPrefs.getInt("classid", 0)
										+ "", feedbackText, submitType);

				JSONObject jsonObj = new JSONObject(dataString);
				statusinfo.setInfo(jsonObj.getString("info"));
				statusinfo.setStatus(jsonObj.getString("status"));

			} catch (Exception e) {

			}
			return statusinfo;
		}

		@Override
		protected void onPostExecute(StatusInfo result) {
			showSubmitResult(result);
		}

		protected void showSubmitResult(StatusInfo result) {
			dismissProgressDialog();
			showToast(result.getInfo());
			// Moves the inherited toast to the centre of the screen and shows it.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// Putting the constant first keeps a null status from throwing.
			if ("success".equals(result.getStatus())) {
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
}
