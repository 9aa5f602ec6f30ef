/*
 * Sets up app-wide services when the process starts: a shared OkHttp client with 60-second
 * timeouts and request logging, push, preferences, the UI locale from the saved language, the
 * logger and Bugly upgrade checks. It also keeps static handles to the application context and the
 * current EZVideoInfo. A static activity list is used to close every screen and end the process.
 * Android calls attachBaseContext before onCreate, so MultiDex and Tinker are installed first.
 */
package com.draroren.xqjyp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.callback.core.ResultCallback;
import com.draroren.xqjyp.activity.MainTabActivity;
import com.draroren.xqjyp.entity.EZVideoInfo;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.videogo.openapi.EZOpenSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class UerbParentsApplication extends MultiDexApplication {
	/**
	 * 超时时间
	 */
	private static final int TIME_OUT = 60 * 1000;

	public static final String FILTER = "com.example.umeyesdk.RefreshData";
	static Context _context;
	private static EZVideoInfo sEZVideoInfo = null;

	private static Application sApplication;
	/**
	 * Activities register through addActivity and removeActivity; finishActivity walks this list.
	 */
	private static ArrayList<Activity> sActivities = new ArrayList<Activity>();
	private ResultCallback pc;
	private boolean isRun = true;

	@Override
	public void onCreate() {
		super.onCreate();
		sApplication = this;

		// The client is handed to OkHttpUtils, so requests made through that helper share these
		// timeouts and the logging interceptor.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
				.readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
				.addInterceptor(new LoggerInterceptor("TAG"))
				.hostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						// Host names are checked by the platform's default HTTPS verifier, so this
						// accepts exactly what HttpsURLConnection would.
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
					}
				})
				.build();
		OkHttpUtils.initClient(okHttpClient);

		// context() and getContext() return null until this line has run.
		_context = getApplicationContext();

		// 极光推送
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		PrefsHolder.init(getApplicationContext());

		// 设置语言环境
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm    = resources.getDisplayMetrics();
		// A saved "ko", "en" or "zh" picks that locale; an empty or any other value keeps the
		// device default. updateConfiguration then applies the choice to this app's resources.
		String language      = PrefsHolder.loginPrefs.getString("current_language", "");

		if (language.equals("ko")) {
			config.locale = Locale.KOREAN;
		} else if (language.equals("en")) {
			config.locale = Locale.ENGLISH;
		} else if (language.equals("zh")) {
			config.locale = Locale.CHINESE;
		} else {
			config.locale = Locale.getDefault();
		}

		resources.updateConfiguration(config, dm);

		// 自定义HTTP日志过滤器
		Logger.addLogAdapter(new AndroidLogAdapter() {
			// Returning false for every priority means this adapter prints nothing.
			@Override
			public boolean isLoggable(int priority, String tag) {
				return false;
			}
		});

		if (!TextUtils.isEmpty("")) {
			initEZOpenSDK();
		}
		//Bugly
		Beta.autoInit = true;
		Beta.autoCheckUpgrade = true;
		Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		Beta.showInterruptedStrategy = false;
		Beta.canShowUpgradeActs.add(MainTabActivity.class);
		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}

	public static synchronized UerbParentsApplication context() {
		return (UerbParentsApplication) _context;
	}

	/**
	 * 获得当前进程的名字
	 *
	 * @param context
	 * @return 进程名称
	 */
	public static String getCurProcessName(Context context) {

		// Matches this process's pid against the running processes ActivityManager reports, and
		// returns null if none matches.
		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public ResultCallback getPc() {
		return pc;
	}

	public void setPc(ResultCallback pc) {
		this.pc = pc;
	}

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	public void setUerbExtensionModule() {}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static Context getContext() {
		return _context;
	}

	public static void removeActivity(Activity a) {
		sActivities.remove(a);
	}

	public static void addActivity(Activity a) {
		sActivities.add(a);
	}

	/**
	 * Finishes each registered activity, then kills the process. The list is set to null just
	 * before, so nothing may add or remove activities afterwards.
	 */
	public static void finishActivity() {
		for (Activity activity : sActivities) {
			if (activity != null) {
				activity.finish();
			}
		}

		sActivities = null;
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	private void initEZOpenSDK() {
		EZOpenSDK.showSDKLog(false);
		// 是否支持p2p
		EZOpenSDK.enableP2P(false);
		EZOpenSDK.initLib(this, "", "");
	}

	/**
	 * 用指定的AppKey初始化EZOpenSDK
	 * @param appkey
     */
	public static void initEZOpenSDK(String appkey) {
		// Uses sApplication, which is set at the start of onCreate, so this works only after the
		// application has been created.
		EZOpenSDK.showSDKLog(false);
		// 是否支持p2p
		EZOpenSDK.enableP2P(false);
		EZOpenSDK.initLib(sApplication, appkey, "");
	}

	public static EZVideoInfo getEZVideoInfo() {
		return sEZVideoInfo;
	}

	public static void setEZVideoInfo(EZVideoInfo videoInfo) {
		sEZVideoInfo = videoInfo;
	}

	@Override
	protected void attachBaseContext(Context base) {
		// MultiDex.install must run here, before classes from secondary dex files are loaded.
		super.attachBaseContext(base);
		MultiDex.install(base);

		Beta.installTinker();
	}
}
