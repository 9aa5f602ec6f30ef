/*
 * Shows one knowledge article. The list screen supplies the id and title extras, a background task
 * fetches the article, and the result fills a title view and a WebView. The launching title labels
 * the back button, while the header shows a fixed string resource. Without a network, a toast is
 * shown instead of the article.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeDetail extends BaseActivity {

    private Context context;
    private TextView backView;
    private TextView titleView;
    private TextView detailTitleView;
    private WebView webView;
    /**
     * Article id from the "id" extra, sent with the detail request.
     */
    private String knowledgeId;
    private ParentApi knowledgeService;
    private String language;
    private String title;

    private static final String TAG = KnowledgeDetail.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_knowledge_detail);
        this.context = this;
        this.knowledgeId = getIntent().getStringExtra("id");
        this.title = getIntent().getStringExtra("title");
        // The language is read here, before the ParentApi that receives it is created.
        this.language = this.getLanguage();
        this.knowledgeService = new ParentApi(language);
        this.initViews();
        this.loadDetail();
    }

    private void initViews() {
        this.backView = (TextView) findViewById(R.id.tv_back);
        this.backView.setText(title);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.titleView.setText(R.string.title_knowledge_detail);
        this.detailTitleView = (TextView) findViewById(R.id.title);
        this.webView = (WebView) findViewById(R.id.webview);
        this.backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KnowledgeDetail.this.finish();
            }
        });
    }

    private void loadDetail() {
        // The task is started with a String[] so that the cast in doInBackground holds.
        new DetailLoadTask().execute(new String[0]);
    }

    public class DetailLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchDetail((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showDetail((String) result);
        }

        /**
         * Returns null when there is no network, without making a request.
         */
        protected String fetchDetail(String... params) {
            boolean isNetworkAvailable = NetworkUtil.getNetworkType(getApplicationContext()) != NetworkUtil.NETWORK_NONE;
            String dataString = null;
            if (isNetworkAvailable == true) {
                dataString = knowledgeService.getKnowledgeDetail(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), knowledgeId);
            }
            return dataString;
        }

        protected void showDetail(String result) {
            // The toast is chosen by the network state at display time, not by whether the result
            // holds data.
            if (NetworkUtil.getNetworkType(KnowledgeDetail.this) == NetworkUtil.NETWORK_NONE) {
                KnowledgeDetail.this.showToast(R.string.sys_network_error);
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    String title = "";
                    // Each field falls back to an empty string when its key is absent.
                    if (json.has("title")) {
                        title = json.getString("title");
                    }
                    String detail = "";
                    if (json.has("detail")) {
                        detail = json.getString("detail");
                    }
                    String date = "";
                    if (json.has("date")) {
                        date = json.getString("date");
                    }
                    detailTitleView.setText(title);
                    webView.getSettings().setDefaultTextEncodingName("utf-8");
                    Log.e("detail",detail);
                    // The body arrives with &lt;, &gt; and &quot; escaped; these are turned back
                    // into markup before loading, so "&lt;p&gt;" becomes "<p>". Other entities
                    // such as &amp; stay as they are.
                    webView.loadData(detail.replace("&lt;", "<").replace("&quot;","\"").replace("&gt;", ">"), "text/html; charset=UTF-8", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            // Cancelling here skips both the fetch and showDetail, leaving the views empty.
            int networkType = NetworkUtil.getNetworkType(context);
            if (NetworkUtil.NETWORK_NONE == networkType) {
                KnowledgeDetail.this.showToast(R.string.network_connection_error);
                cancel(true);
            }
        }

    }

}
