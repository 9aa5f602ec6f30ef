/*
 * Screen for posting a text-only diary entry. The save button checks connectivity and that the
 * text is not empty, then UploadNoteTask sends it in the background with the login credentials
 * from preferences. A "success" status finishes the activity with result code 1; any other status
 * shows a failure toast. As in the audio screen, api is rebuilt in onResume so requests use the
 * current language.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.api.DynamicApi;
import com.draroren.xqjyp.entity.StatusInfo;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;

import org.json.JSONObject;

public class Notepad extends BaseActivity {

	private TextView saveView;
	private TextView backView;
	private Context context;
	private Integer uploadType = 0;
	/**
	 * Starts as "" and is overwritten on each save press before the upload task reads it.
	 */
	private String text = "";
	private EditText textInput;
	private TextView titleView;
	private String language;
	private DynamicApi api;

	@Override
	protected void onResume() {
		super.onResume();
		language = getLanguage();
		api = new DynamicApi(language);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notepad);
		context = this;
		initViews();
		setListeners();
		titleView.setText(R.string.growth_text);
	}

	private void initViews() {
		saveView = (TextView) findViewById(R.id.tv_right);
		backView = (TextView) findViewById(R.id.tv_back);
		backView.setCompoundDrawables(null, null, null, null);
		backView.setText(R.string.cancel);
		saveView.setText(R.string.upload);
		textInput = (EditText) findViewById(R.id.disp_txt);
		titleView = (TextView) findViewById(R.id.tv_title);
	}

	private void setListeners() {
		backView.setOnClickListener(backClickListener);
		saveView.setOnClickListener(saveClickListener);
	}

	public View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Notepad.this.finish();
		}
	};

	public View.OnClickListener saveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (NetworkUtil.getNetworkType(Notepad.this) == NetworkUtil.NETWORK_NONE) {
				Toast.makeText(Notepad.this, R.string.network_connection_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				text = textInput.getText().toString();
				// Only a completely empty string is rejected; text made only of spaces still
				// uploads.
				if (text.equals("")) {
					Notepad.this.showToast(R.string.have_not_write);
				} else {
					UploadNoteTask uploadTask = new UploadNoteTask();
					// No arguments are needed because upload reads text and uploadType from the
					// activity's fields.
					uploadTask.execute(new String[0]);
				}
			}
		}
	};
	
	public class UploadNoteTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return upload((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((StatusInfo) result);
		}

		/**
		 * Re-checks the network when the task starts, cancelling it instead of showing the
		 * progress dialog if the connection has gone.
		 */
		protected void onPreExecute() {
			int networkType = NetworkUtil.getNetworkType(context);
			if (networkType == NetworkUtil.NETWORK_NONE) {
				Notepad.this.showToast(R.string.network_connection_error);
				this.cancel(true);
			} else {
				Notepad.this.showProgressDialog(context, R.string.uploading);
			}
		}

		/**
		 * 该方法并不运行在UI线程当中，主要用于异步操作，所有在该方法中不能对UI当中的空间进行设置和修改
		 * 但是可以调用publishProgress方法触发onProgressUpdate对UI进行操作
		 */
		protected StatusInfo upload(String... params) {
			StatusInfo info = new StatusInfo();
			try {
				// Unlike the audio upload, this request sends no class id and no audio data.
				String result = api.releaseDiary(
						PrefsHolder.loginPrefs.getString("parentsid", ""),
						PrefsHolder.loginPrefs.getString("parentspwd", ""),
						PrefsHolder.loginPrefs.getInt("childrenid", 0), text, uploadType);
				JSONObject jsonObj = new JSONObject(result);
				if (jsonObj != null) {
					info.setInfo(jsonObj.getString("info"));
					info.setStatus(jsonObj.getString("status"));
				}
			} catch (Exception e) {
				// On failure the exception is logged and an empty StatusInfo is returned to
				// handleResult.
				e.printStackTrace();
			}
			return info;
		}

		/**
		 * 相当于Handler 处理UI的方式 在这里面可以使用在doInBackground 得到的结果处理操作UI
		 * 此方法在主线程执行，任务执行的结果作为此方法的参数返回
		 */
		protected void handleResult(StatusInfo result) {
			Notepad.this.dismissProgressDialog();
			// A null result is routed to the failure toast; only the exact status "success" counts
			// as success.
			if (result != null && result.getStatus().equals("success")) {
				Notepad.this.setResult(1);
				Notepad.this.finish();
			}else{
				Notepad.this.showToast(R.string.save_failure);
			}
		}
	}
}
