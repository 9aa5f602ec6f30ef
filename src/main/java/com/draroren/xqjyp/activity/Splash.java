/*
 * Launch screen that shows a background image and a seconds countdown, then after three seconds
 * opens either the main tabs or the login screen. When a phone and password are saved, it logs in
 * again in the background. LoginTask writes the returned parent, nursery, child and video settings
 * into the login preferences, and it may open the child chooser instead. The shared flag
 * shouldGoToMain decides where the user ends up, and navigateNext does nothing once the activity
 * is already finishing.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.UerbParentsApplication;
import com.draroren.xqjyp.api.KindergartenNetApi;
import com.draroren.xqjyp.config.AppConfig;
import com.draroren.xqjyp.entity.Children;
import com.draroren.xqjyp.entity.EZVideoInfo;
import com.draroren.xqjyp.func.mine.ChooseBabyActivity;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.DateFormatUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends BaseActivity {

	private TextView countdownText;
	private SplashCountdown countdownTimer;
	/**
	 * Starts true, so navigation goes to the main tabs unless missing credentials or a failed
	 * login clear it. If the login reply has not arrived by the three-second delay, the main tabs
	 * still open.
	 */
	private boolean shouldGoToMain = true;

	private KindergartenNetApi apiClient;
	private Context context;
	private static final String TAG = Splash.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);
		this.context = this;
		this.apiClient = new KindergartenNetApi(getLanguage());
		ImageView splashImage = (ImageView) findViewById(R.id.iv_splash);
		this.countdownText = (TextView) findViewById(R.id.tv_time_counter);
		// The background is replaced only when the helper returns a drawable; otherwise the
		// layout's own image stays.
		BitmapDrawable bg = DateFormatUtils.getSplashBackground(this);
		if (bg != null) {
			splashImage.setBackgroundDrawable(bg);
		}
		userPhone = PrefsHolder.loginPrefs.getString("parentstel", "");
		userPassword = PrefsHolder.loginPrefs.getString("parentspwd", "");
		// Without both saved values no login is tried, and the splash leads to the login screen.
		if (TextUtils.isEmpty(userPhone) || TextUtils.isEmpty(userPassword)) {

			shouldGoToMain = false;

		} else {
			// 使用保存的账号自动登录
			LoginTask loginTask = new LoginTask();
			loginTask.execute();

		}
		// The 4 s countdown only drives the number on screen. The real switch happens at 3 s
		// through the handler below, so the counter never visibly reaches zero.
		this.countdownTimer = new SplashCountdown(4000, 1000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				navigateNext();
			}
		}, 3000);

		this.countdownTimer.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	/**
	 * Filled from the login preferences in onCreate and read by LoginTask on its background
	 * thread.
	 */
	String userPhone, userPassword;

	/**
	 * 处理登陆结果
	 * 
	 */
	public class LoginTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// A network failure leaves result null, and onPostExecute then returns without
				// touching shouldGoToMain.
				result = apiClient.login(userPhone, userPassword);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String dataJSON) {
			JSONObject jsonObj = null;
			try {
				if (dataJSON == null) {
					return;
				} else {
					// An empty reply is reported as an unknown error and sends the user to the
					// login screen.
					if (TextUtils.isEmpty(dataJSON)) {
						jsonObj = null;
					} else {
						jsonObj = new JSONObject(dataJSON);
					}
					if (jsonObj != null) {
						// getString throws when status is absent, and the JSONException catch then
						// ends processing without changing the flag.
						if (jsonObj.getString("status").equals("success")) {
							shouldGoToMain = true;
							if (!AppConfig.isDebug) {
								new AccountCheckTask().execute();
							}
							JSONArray jsonArray = jsonObj.optJSONArray("childid");
							// A reply with no childid array stores none of the fields below, but
							// it still counts as a successful login.
							if (jsonArray == null) {
								showToast("您目前还没有添加孩子！");
							} else {
								PrefsHolder.loginPrefs.edit().putString("rongyun_token", jsonObj.optString("token")).apply();
								// 连接融云
								if (PrefsHolder.loginPrefs.getString("rongyun_token", null) != null) {
									Log.e(TAG, "+++++++++++++++++++++++++++++++ connect to rongIM");
									connectRongIM(PrefsHolder.loginPrefs.getString("rongyun_token", null));
								}

								// 父母ID
								PrefsHolder.loginPrefs.edit().putString("parentsid", jsonObj.optString("id")).apply();
								PrefsHolder.loginPrefs.edit().putString("nurseryid", jsonObj.optString("nurseryid")).apply();

								// 园服务名称
								PrefsHolder.loginPrefs.edit().putString("nurseryName", jsonObj.optString("nurseryname")).apply();

								PrefsHolder.loginPrefs.edit().putString("parentsavatar", jsonObj.optString("parentsavatar")).apply();

								// 父母名字
								PrefsHolder.loginPrefs.edit().putString("user_name", jsonObj.optString("parentsname")).apply();
								PrefsHolder.loginPrefs.edit().putString("parentsname", jsonObj.optString("parentsname")).apply();
								JSONArray jsonOther = jsonObj.optJSONArray("otherclass");
								if(jsonOther != null)
								{
									PrefsHolder.loginPrefs.edit().putString("otherclass", jsonOther.toString()).apply();
								}
								// getString throws here when nursery_logo is missing, which skips
								// every later step, including building the child list.
								String nurseryLogoUrl = jsonObj.getString("nursery_logo");
								if (!nurseryLogoUrl.equals("")) {
									DateFormatUtils.saveNurseryLogo(context, PrefsHolder.loginPrefs.getString("nurseryid", ""), nurseryLogoUrl);
								} else {
									// An empty logo URL stores an empty value under logo_ plus the
									// nursery id, e.g. logo_12 for nursery 12.
									PrefsHolder.loginPrefs.edit().putString("logo_" + PrefsHolder.loginPrefs.getString("nurseryid", ""), "").apply();
								}
								// index_logo arrives as a path and is stored with the portal host
								// put in front of it.
								PrefsHolder.loginPrefs.edit().putString("index_logo", "http://parents-portal.example" + jsonObj.optString("index_logo")).apply();
								// The flag is written only when the array holds exactly one entry.
								if (jsonArray != null && jsonArray.length() == 1) {
									PrefsHolder.loginPrefs.edit().putBoolean("is_one_child", true).apply();
								}

								ArrayList<Children> children = new ArrayList<Children>();
								// Each entry is cast to JSONObject. childname is required, and its
								// absence aborts through the JSONException catch, while the other
								// fields fall back to opt defaults.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = (JSONObject) jsonArray.opt(i);
									Children child = new Children();
									child.setChildID(item.optInt("id"));
									child.setClassId(item.optInt("classid"));
									child.setChildName(item.getString("childname"));
									child.setChildAvatar(item.optString("childavatar"));
									child.setClassName(item.optString("classname"));
									child.setClassType(item.optString("classtype"));
									child.setJobName(item.optString("jobname"));
									children.add(child);
								}
								// With exactly one child, its id, class and avatar become the
								// current selection directly.
								if (children.size() == 1) {
									PrefsHolder.loginPrefs.edit().putString("childrenname", children.get(0).getChildName()).apply();
									// 孩子ID
									PrefsHolder.loginPrefs.edit().putInt("childrenid", children.get(0).getChildID()).putString("dynamic_username", children.get(0).getJobName())
											.apply();
									PrefsHolder.loginPrefs.edit().putInt("classid", children.get(0).getClassId()).apply();
									PrefsHolder.loginPrefs.edit().putString("className", children.get(0).getClassName()).apply();
									PrefsHolder.loginPrefs.edit().putString("classType", children.get(0).getClassType()).apply();
									PrefsHolder.loginPrefs.edit().putString("childavatar", children.get(0).getChildAvatar()).apply();
								} else {
									// With zero or several children, the chooser opens only when
									// no child was chosen before (stored id -1). Finishing here
									// makes navigateNext return early.
									if (PrefsHolder.loginPrefs.getInt("childrenid", -1) == -1) {
										// 跳转到选择界面
										Intent chooseBaby = new Intent(context, ChooseBabyActivity.class);
										startActivity(chooseBaby);
										finish();
									}
								}
								JSONObject ezVideoJsonObj = jsonObj.optJSONObject("ezVideoInfo");
								if (ezVideoJsonObj != null) {
									// Gson maps the ezVideoInfo object onto EZVideoInfo. The SDK
									// is initialised only when an app key is present, but the info
									// is stored either way.
									EZVideoInfo ezVideoInfo = new Gson().fromJson(ezVideoJsonObj.toString(), EZVideoInfo.class);
									if (!TextUtils.isEmpty(ezVideoInfo.getEzvizAppKey())) {
										Logger.d("初始化");
										UerbParentsApplication.initEZOpenSDK(ezVideoInfo.getEzvizAppKey());
									}
									UerbParentsApplication.setEZVideoInfo(ezVideoInfo);

								}
							}
						} else {
							Logger.d("验证登录失败!");
							showToast(jsonObj.optString("info"));
							shouldGoToMain = false;
						}

					} else {

						showToast("未知错误,请稍候再试");
						shouldGoToMain = false;

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private void connectRongIM(String token) {
		Log.e(TAG, "conect start+++++++++++++++++++++++++++++++");
		if (getApplicationInfo().packageName.equals(UerbParentsApplication.getCurProcessName(getApplicationContext()))) {
		}
	}

	private void navigateNext() {
		if (isFinishing()) return; // the login task has already opened Choose baby
		Intent i = new Intent();
		if (shouldGoToMain) {

			i.setClass(this, MainTabActivity.class);
		} else {
			i.setClass(this, Login.class);
		}
		startActivity(i);
		finish();
	}

	class SplashCountdown extends CountDownTimer {

		public SplashCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, e.g. 2500 ms left shows 2.
			Splash.this.countdownText.setText((millisUntilFinished / 1000)
					+ "");
		}

	}

	/**
	 * Started only after a successful login in non-debug builds; it prints the server reply to
	 * standard output.
	 */
	private class AccountCheckTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Reads parentsid and parentspwd from the login preferences at the moment it runs on
			// the background thread.
			return apiClient.userLogin(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""));
		}

		@Override
		protected void onPostExecute(String jsonData) {
			showResult(jsonData);
		}

		protected void showResult(String jsonData) {
			System.out.println(jsonData);
		}

	}

}
