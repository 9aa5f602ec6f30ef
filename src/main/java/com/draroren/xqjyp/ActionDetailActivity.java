/*
 * Shows an activity's detail page in a WebView and lets the parent sign the child up for it.
 * Intent extras supply the page address, whether sign-up is offered, the activity id, its title
 * and the current sign-up state, and the button's look follows that state. Pressing the button
 * runs SubscribeTask, which calls the sign-up API in the background with the stored login data. On
 * a success reply it switches the button to the subscribed look. On leaving, the sign-up state
 * goes back to the caller in the "cnt" extra.
 */
package com.draroren.xqjyp;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.ParentApiClient;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.util.ViewScaler;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDetailActivity extends BaseActivity{
    private String actionUrl;
    private WebView webView;
    private TextView backText, shareView;
    private ParentApiClient apiClient;

    /**
     * 1 when the caller offers sign-up; any other value hides the button.
     */
    private int enrollFlag;
    private int projectId;
    private String title;
    private Button subscribeButton;
    /**
     * Sign-up state from the "cnt" extra: 1 means already subscribed, 0 means open, and any other
     * value (2 when the extra is absent) hides the button.
     */
    private int subscribeCount;
    private SubscribeTask subscribeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.action_share_detail);

        apiClient = new ParentApiClient(getLanguage());

        actionUrl = getIntent().getStringExtra("url");
        enrollFlag = getIntent().getIntExtra("isEnroll", 0);
        projectId = getIntent().getIntExtra("pid", 0);
        title = getIntent().getStringExtra("title");
        subscribeCount = getIntent().getIntExtra("cnt", 2);

        initViews();
        bindListeners();
    }

    private void initViews() {
        setTitleText(R.string.action_detail);
        backText   = (TextView) findViewById(R.id.tv_back);
        ViewScaler.scaleView(this, backText, 0.07f, 0.07f);
        shareView = setRightIcon(R.drawable.btn_header_share);
        shareView.setVisibility(View.INVISIBLE);
        webView    = (WebView) findViewById(R.id.wv_action_share);
        webView.getSettings().setJavaScriptEnabled(true);
        subscribeButton = (Button) findViewById(R.id.btn_subscribe);

        // Visibility is settled in two steps: enrollFlag first, then subscribeCount may hide the
        // button again. It therefore shows only for enrollFlag 1 with state 0 or 1.
        if (enrollFlag == 1) {
            subscribeButton.setVisibility(View.VISIBLE);
        } else {
            subscribeButton.setVisibility(View.GONE);
        }

        if (subscribeCount == 1) { //已预约
            subscribeButton.setBackgroundResource(R.drawable.share_enrolled_bg);
            subscribeButton.setText(R.string.subscribed);
            subscribeButton.setClickable(false);
        } else if (subscribeCount == 0){ //可预约
        } else { //不可预约
            subscribeButton.setVisibility(View.GONE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs containing .mp4 or .mp3 go to an outside app through ACTION_VIEW,
                // typed by the MIME type looked up from the URL's extension.
                if (url.contains(".mp4") || url.contains(".mp3")) {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), mimeType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                // Returning true for every URL stops the WebView from following any link itself,
                // so tapped links other than audio or video do nothing.
                return true;
            }
        });

        webView.loadUrl(actionUrl);
    }

    private void bindListeners() {
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the back text always returns result code 0, whatever the state;
                // the state itself travels in "cnt".
                Intent data = new Intent();
                data.putExtra("cnt", subscribeCount);
                setResult(0, data);
                finish();
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while subscribed does nothing. Otherwise any earlier request is cancelled
                // before a fresh task starts, and a cancelled AsyncTask never reaches
                // onPostExecute, so only the newest reply updates the button.
                if (subscribeCount != 1) {
                    if (subscribeTask != null) {
                        subscribeTask.cancel(true);
                        subscribeTask = null;
                    }

                    subscribeTask = new SubscribeTask();
                    subscribeTask.execute();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("cnt", subscribeCount);
        // Unlike the back text, the system back key reports result code 1 when subscribed and 0
        // otherwise.
        if (subscribeCount == 1) {
            setResult(1, data);
        } else {
            setResult(0, data);
        }
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        cancelTask(subscribeTask);
    }

    /**
     * Builds a one-key share whose text is the title, then the page address on a new line;
     * ShareSDK is initialised on every call before the panel opens.
     */
    private void share() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("分享");
        oks.setTitleUrl(actionUrl);
        oks.setText(title + "\n" + actionUrl);
        oks.setUrl(actionUrl);
        oks.setComment(title);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(actionUrl);

        oks.show(this);
    }

    class SubscribeTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // With no connection this only shows a toast; the request is still sent.
            if (NetworkUtil.getNetworkState(context) == 0) {
                showToast(R.string.network_connection_error);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return subscribe(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSubscribeResult(result);
        }

        /**
         * Reads the login data saved in loginPrefs, using empty strings or 0 when a key is
         * missing; the stored parent id fills two of the arguments.
         */
        protected String subscribe(String... params) {
            return apiClient.signUpForActivity(PrefsHolder.loginPrefs.getString("parentsid", ""),
                    PrefsHolder.loginPrefs.getString("parentspwd", ""), projectId,
                    PrefsHolder.loginPrefs.getString("nurseryid", ""),
                    PrefsHolder.loginPrefs.getString("parentsid", ""),
                    PrefsHolder.loginPrefs.getInt("childrenid", 0),
                    PrefsHolder.loginPrefs.getString("childrenname", ""),
                    PrefsHolder.loginPrefs.getString("parentstel", ""));
        }

        protected void onSubscribeResult(String result) {
            // Only a success reply marks the subscription as done; its info is shown either way. A
            // null or unparseable reply leaves the state unchanged.
            if (result != null) {
                System.out.println(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    showToast(jo.optString("info"));
                    if ("success".equals(jo.optString("status"))) {
                        subscribeCount = 1;
                        subscribeButton.setBackgroundResource(R.drawable.share_enrolled_bg);
                        subscribeButton.setText(R.string.subscribed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
