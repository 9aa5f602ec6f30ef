/*
 * Hosts a page that is opened with a POST rather than a GET, so its form fields arrive with the
 * first request. onCreate reads them from the login prefs and the intent. The WebChromeClient
 * hands the page's file requests to the system chooser and keeps the WebView's callback.
 * onActivityResult answers that callback with the chosen files.
 */
package com.draroren.xqjyp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.prefs.PrefsHolder;

/**
 * A theme-story web page: "url" is posted the parent's login, the child and the story ("tsid") so the
 * page knows whose stories it shows or creates; "title" heads the screen. The page's file inputs
 * (pictures for a new story) open the system chooser.
 */
public class BaseH5WebActivity extends BaseActivity {
    /**
     * Request code that ties the chooser result back to the stored callback.
     */
    private static final int CHOOSE_FILE = 1;
    /**
     * Holds the callback of the one pending file request; it is cleared once answered.
     */
    private ValueCallback<Uri[]> fileCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail);
        showBackButton("");
        setTitleText(getIntent().getStringExtra("title"));
        // No progress callback is set here, so the bar stays hidden.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);

        WebView webView = (WebView) findViewById(R.id.wv_ques_detail);
        webView.getSettings().setJavaScriptEnabled(true);
        // A default WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                fileCallback = callback;
                startActivityForResult(params.createIntent(), CHOOSE_FILE);
                // Returning true tells the WebView the app will answer the callback.
                return true;
            }
        });
        // String values are URL-encoded as form fields; missing prefs become "" or 0, and a
        // missing tsid becomes an empty field.
        String postData = "parentsid=" + Uri.encode(PrefsHolder.loginPrefs.getString("parentsid", ""))
                + "&parentspwd=" + Uri.encode(PrefsHolder.loginPrefs.getString("parentspwd", ""))
                + "&childid=" + PrefsHolder.loginPrefs.getInt("childrenid", 0)
                + "&nurseryid=" + Uri.encode(PrefsHolder.loginPrefs.getString("nurseryid", ""))
                + "&tsid=" + Uri.encode(getIntent().hasExtra("tsid") ? getIntent().getStringExtra("tsid") : "");
        webView.postUrl(getIntent().getStringExtra("url"), postData.getBytes());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_FILE && fileCallback != null) {
            // parseResult gives null when the chooser is cancelled, which the page takes as no
            // file chosen.
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }
}
