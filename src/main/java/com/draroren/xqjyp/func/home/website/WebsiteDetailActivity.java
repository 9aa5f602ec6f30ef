/*
 * Shows a web page in the about layout's WebView, with the title and the url read from the
 * launching intent's extras.
 */
package com.draroren.xqjyp.func.home.website;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;

/** One website article: the page at the "url" extra, under the "title" extra. */
public class WebsiteDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
        showBackButton("");
        setTitleText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.wv_about);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
