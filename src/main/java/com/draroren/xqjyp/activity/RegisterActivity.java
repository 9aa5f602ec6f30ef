/*
 * Registers a parent account after phone verification. The get-code button asks the SMS SDK to
 * send a code to the entered username, and the register button checks the form and then asks the
 * SDK to check the entered code. The SDK reports both outcomes through an EventHandler that
 * forwards them as Messages to smsHandler. Only a successful code check starts RegisterSubmitTask,
 * which sends username, password and nickname and closes the screen when the server answers with a
 * success status. The handler is registered in onCreate and all handlers are removed in onDestroy.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.api.KindergartenNetApi;
import com.draroren.xqjyp.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private static String appKey = "YOUR_SMSSDK_APP_KEY";
	private static String appSecret = "YOUR_SMSSDK_APP_SECRET";
	private EditText usernameInput, validateInput, passwordInput, repeatPasswordInput, nicknameInput;
	private Button registerButton, getValidateButton;
	private String username, validateCode, password, repeatPassword, nickname;
	private Context context;
	private KindergartenNetApi registerApi;

	/**
	 * Created while the activity is constructed on the main thread, so it handles its messages
	 * there, where toasts and AsyncTask.execute can run.
	 */
	Handler smsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			// Only a completed code check starts registration; a completed request for a code does
			// nothing here.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					RegisterSubmitTask registerTask = new RegisterSubmitTask();
					registerTask.execute();
				}
			} else {
				((Throwable) data).printStackTrace();
				// For any result other than RESULT_COMPLETE, data is read as a Throwable and
				// printed before the toast.
				showToast("验证码错误,修改密码失败!");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		context = this;
		registerApi = new KindergartenNetApi(getLanguage());

		initViews();
		setListeners();

		// Service Key
		SMSSDK.initSDK(this, appKey, appSecret);

		// 注册一个事件回调，用于处理发送验证码操作的结果
		EventHandler eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Copies event, result and data into a Message so smsHandler handles them on its
				// own thread.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				smsHandler.sendMessage(msg);
			}
		};

		// 注册一个事件回调，用于处理发送验证码操作的结果
		SMSSDK.registerEventHandler(eventHandler);
	}

	private void initViews() {
		usernameInput = (EditText) findViewById(R.id.username);
		validateInput = (EditText) findViewById(R.id.validate);
		nicknameInput = (EditText) findViewById(R.id.nickname);
		passwordInput = (EditText) findViewById(R.id.password);
		repeatPasswordInput = (EditText) findViewById(R.id.repeat_password);
		getValidateButton = (Button) findViewById(R.id.btn_get_validate);
		registerButton = (Button) findViewById(R.id.btn_register);
	}

	private void setListeners() {
		getValidateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username = usernameInput.getText().toString();
				if (TextUtils.isEmpty(username)) {
					showToast(R.string.input_username);
				} else {
					SMSSDK.getVerificationCode("86", username);
				}
			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username = usernameInput.getText().toString();
				validateCode = validateInput.getText().toString();
				password = passwordInput.getText().toString();
				repeatPassword = repeatPasswordInput.getText().toString();
				nickname = nicknameInput.getText().toString();
				// Checks run in order and only the first failing one is reported; for example, an
				// empty code and an empty password give just the code prompt.
				if (TextUtils.isEmpty(username)) {
					showToast(R.string.input_username);
				} else if (TextUtils.isEmpty(validateCode)) {
					showToast(R.string.input_validate);
				} else if (TextUtils.isEmpty(password)) {
					showToast(R.string.input_password);
				} else if (TextUtils.isEmpty(repeatPassword)) {
					showToast(R.string.input_confirm_error);
				} else if (TextUtils.isEmpty(nickname)) {
					showToast(R.string.input_nickname);
				} else if (!TextUtils.isEmpty(repeatPassword) && !TextUtils.isEmpty(password) && !repeatPassword.equals(password)) {
					showToast(R.string.modify_password_error);
				} else {
					SMSSDK.submitVerificationCode("86", username, validateCode);
				}
			}

		});
	}

	public class RegisterSubmitTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
				showToast(R.string.network_connection_error);
				cancel(true);
			} else {
				showProgressDialog(context, R.string.committing);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Uses the fields set by the last register click, not the current text of the inputs.
			return registerApi.registerParent(username, password, nickname);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected void handleResult(String result) {
			// Dismisses the dialog shown in onPreExecute before any outcome; a null result then
			// shows nothing further.
			dismissProgressDialog();
			if (result != null) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// The info text is shown whatever the status; only the exact status "success"
					// closes the screen, and a body that is not JSON is just logged.
					showToast(jsonObj.optString("info"));
					if (jsonObj.optString("status").equals("success")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterAllEventHandler();
	}
}
