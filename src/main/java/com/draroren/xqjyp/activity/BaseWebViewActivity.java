/*
 * Loads the "url" extra with a GET in a JavaScript-enabled WebView on the question_detail layout.
 * The layout's progress bar follows the load.
 */
package com.draroren.xqjyp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.draroren.xqjyp.R;

/**
 * Shows the page of the "url" extra under the "title" extra, with a progress bar while it loads.
 */
public class BaseWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail);
        setTitleText(getIntent().getStringExtra("title"));
        showBackButton("");

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        WebView webView = (WebView) findViewById(R.id.wv_ques_detail);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden only at 100, so it comes back for every new page load.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
