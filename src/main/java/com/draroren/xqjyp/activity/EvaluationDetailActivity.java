/*
 * Shows one evaluation page in a WebView. The page URL from the Intent is loaded with a POST body
 * built from the stored login prefs, the optional "wjId" extra and the class id. A progress bar
 * follows the WebChromeClient's load progress and is hidden shortly after it reaches 100, through
 * a background thread and a main-thread Handler. Links clicked in the page load in the same
 * WebView.
 */
package com.draroren.xqjyp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.prefs.PrefsHolder;

import org.apache.http.util.EncodingUtils;

public class EvaluationDetailActivity extends BaseActivity {

    private String url;
    private Context context;
    private int wjId;
    private WebView webView;
    private String back;
    private ProgressBar progressBar;
    private Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail);

        context = this;
        url = getIntent().getStringExtra("url");
        back = getIntent().getStringExtra("back");
        // 0 when the Intent has no "wjId"; it is sent as wj_id in the POST body.
        wjId=getIntent().getIntExtra("wjId",0);

        initWebView();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {

        setTitleText(R.string.evalutaion_detail);
        showBackButton("");

        progressBar=(ProgressBar)findViewById(R.id.progress_bar);

        webView = (WebView) findViewById(R.id.wv_ques_detail);
        webView.getSettings().setJavaScriptEnabled(true);
        // 自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setVisibility(View.VISIBLE);
                System.out.println("进度条实数"+newProgress);
                progressBar.setProgress(newProgress);
                // At 100 a worker waits 200 ms and then messages hideProgressHandler, because the
                // bar may only be changed on the main thread; a later progress callback makes the
                // bar visible again.
                if (newProgress == 100) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                hideProgressHandler.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });

        // Key=value pairs joined by "&"; classid falls back to 0 and the string ids to empty when
        // they are not stored.
        String postData="parentsid="+PrefsHolder.loginPrefs.getString("parentsid","")+"&classid="+PrefsHolder.loginPrefs.getInt("classid",0)+"&wj_id="+wjId+"&nurseryid="+ PrefsHolder.loginPrefs.getString("nurseryid","");
        webView.postUrl(url, EncodingUtils.getBytes(postData, "base64"));
        // Returning true after loadUrl keeps clicked links in this WebView, so the system browser
        // is never opened.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 点击继续在自己的WebView里显示，不调用系统浏览器
                view.loadUrl(url);
                return true;
            }
        });
    }
    /**
     * Created on the main thread, so handleMessage runs there and may touch the progress bar.
     */
    private Handler hideProgressHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
        }
    };
}
