/*
 * Shows one question's detail page in a WebView loaded from the "url" extra, with a progress bar
 * that tracks loading. Page script can call OCModel.answer_uid with an id, which opens
 * ProfessorDetailActivity for that id on the main thread.
 */
package com.draroren.xqjyp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.draroren.xqjyp.R;

/**
 * 问题详情页面
 */
public class QuestionDetailActivity extends BaseActivity {
    private Context context;
    private String url;
    private String backTitle;   
    
    private ProgressBar progressBar;
    private WebView webView;

    /**
     * Created with the activity on the main thread, so runnables posted from the JavaScript bridge
     * run on the UI thread.
     */
    private Handler mainHandler = new Handler();  
    
    /**
     * Hides the bar on the main thread when the delay thread sends its message.
     */
    private Handler hideProgressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail);
        
        context = this;
        url = getIntent().getStringExtra("url");                    // 获取待显示的链接
        backTitle = getIntent().getStringExtra("back"); // 获取上个页面传过来的返回按钮标题
        initWebView();
    }

    @SuppressLint("JavascriptInterface") 
    private void initWebView() {
        setTitleText(R.string.question_detail);    // 设置标题
        showBackButton("");             // 显示返回按钮
        
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        webView = (WebView) findViewById(R.id.wv_ques_detail);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Shown on every progress change, so a later page load makes the bar visible
                // again.
                progressBar.setVisibility(View.VISIBLE);
                System.out.println("进度条实数" + newProgress);
                progressBar.setProgress(newProgress);
                // At 100, a worker thread waits 200 ms and then messages hideProgressHandler,
                // because views may only be changed on the main thread.
                if(newProgress == 100){
                    // 加载完成后稍作延时再隐藏进度条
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
            };
            
        });
        webView.loadUrl(url);
        // Page script reaches the bridge under the name "OCModel"; the bridge holds this activity
        // as its context.
        webView.addJavascriptInterface(new JsBridge(context), "OCModel");
    }
    
    public class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        /**
         * Page script calls this off the main thread, so the work is posted to mainHandler; the id
         * becomes the "expId" extra.
         */
        @JavascriptInterface
        public void answer_uid(final int id) {
            mainHandler.post(new Runnable(){

                @Override
                public void run() {
                    Intent intent = new Intent(context, ProfessorDetailActivity.class);
                    intent.putExtra("expId", id);
                    // The back text is this screen's own title string, read from the outer
                    // activity's resources.
                    intent.putExtra("back", getResources().getString(R.string.question_detail));
                    startActivity(intent);
                }
                
            });
            
        }

    }
}
