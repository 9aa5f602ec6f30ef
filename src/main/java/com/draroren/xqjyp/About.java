/*
 * Shows the about-us page in a WebView with JavaScript on, loading an address built from the
 * nursery id and the app's version name. A progress dialog is shown on each progress update. When
 * loading reaches 100, a background thread waits 200 ms and then posts message 0 to the handler,
 * which dismisses the dialog.
 */
package com.draroren.xqjyp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.util.DateFormatUtils;

/**
 * 关于我们
 */
public class About extends BaseActivity {
	private WebView webView;
	/**
	 * Created while the activity is being built, so it runs on that thread's looper, and the
	 * dialog is dismissed there rather than on the worker thread that posts message 0.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		
		showBackButton("");
		setTitleText(R.string.about_us);
		webView = (WebView) findViewById(R.id.wv_about);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				showProgressDialog(context, R.string.please_wait);
				if (progress == 100) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(200);
								handler.sendEmptyMessage(0);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		});
		Logger.d("http://portal.example/version.php?s=/Version/about_us&nurseryid="+FamilyApi.getNurseryId()+"&type=1&version_name="+ DateFormatUtils.getVersionName(this) +"&appflag=sampleapp");
		webView.loadUrl("http://portal.example/version.php?s=/Version/about_us&nurseryid="+FamilyApi.getNurseryId()+"&type=1&version_name="+ DateFormatUtils.getVersionName(this) +"&appflag=sampleapp");
	}
}
