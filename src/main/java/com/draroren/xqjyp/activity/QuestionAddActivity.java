/*
 * Lets a parent write a question title and details for one category and send them to the server,
 * with voice input available for either field. Submitting runs SubmitQuestionTask, which checks
 * the network, calls ParentApi.addQuestion with the stored login values, shows the server's info
 * text and, on status success, closes the screen and tells QuestionActivity to refresh. When the
 * shared preference "api" is true, voice goes through a SpeechRecognizer bound to
 * VoiceRecognitionService; otherwise it goes through a separate recognize-speech activity. Both
 * voice paths end in onResults. recordTarget picks the field to fill, and recognitionState tracks
 * the listening phase across button taps and recognizer callbacks.
 */
package com.draroren.xqjyp.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.speech.VoiceRecognitionService;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问页面
 */
public class QuestionAddActivity extends BaseActivity implements RecognitionListener {
    /**
     * Tag for every logMessage call; recognizer progress is written only to the debug log.
     */
    private static final String TAG = QuestionAddActivity.class.getSimpleName();
    private Context context;
    
    /**
     * Read from the "cate" extra, 0 when absent, and sent to the server as decimal text.
     */
    private int cateId;     // 所属问题分类的id
    /**
     * Starts as the "back" extra, but each submit click overwrites it with the title field's text,
     * and that text is what gets sent.
     */
    private String title;   // 问题标题
    private String content; // 问题详情
    
    private EditText titleEdit;
    private EditText contentEdit;

    private TextView submitButton;
    
    /**
     * Built in onCreate with the current language and used from the background thread of
     * SubmitQuestionTask.
     */
    private ParentApi questionApi;
    
    // 语音输入
    private SpeechRecognizer speechRecognizer;
    private ImageView titleRecordButton;   
    private ImageView contentRecordButton;
    // 0：标题语音输入
    // 1：问题内容语音输入
    private int recordTarget;
    /**
     * Phase values set by taps and callbacks: 0 idle, 2 listening requested, 3 ready for speech, 4
     * user speaking, 5 speech ended or stop requested.
     */
    private int recognitionState = 0;
    /**
     * Time of onEndOfSpeech in milliseconds; -1 until speech ends in the current session.
     */
    private long speechEndTime = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_add);
        
        context = this;
        recordTarget = 0;
        // Defaults to 0 when the caller passes no category.
        cateId = getIntent().getIntExtra("cate", 0);         // 获取所属问题分类的id
        title = getIntent().getStringExtra("back");     // 获取返回按钮文本
        questionApi = new ParentApi(getLanguage());

        initViews();
        setListeners();
    }
    
    private void initViews() {
        setTitleText("提问");   // 设置标题
        showBackButton("");     // 显示返回按钮
        // 显示右侧文字按钮
        submitButton = setRightText(R.string.submit);
        
        titleEdit = (EditText) findViewById(R.id.tv_cate_title);
        contentEdit = (EditText) findViewById(R.id.tv_cate_content);
        
        // 语音输入
        titleRecordButton = (ImageView) findViewById(R.id.iv_title_record);
        contentRecordButton = (ImageView) findViewById(R.id.iv_content_record);
        
        // Binding to the VoiceRecognitionService component makes that service do the recognition
        // instead of the device default.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this,
                new ComponentName(this, VoiceRecognitionService.class));
        // All recognizer callbacks arrive in this activity's RecognitionListener methods.
        speechRecognizer.setRecognitionListener(this);
    }
    
    private void setListeners() {
        //提交问题
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分别获取标题和内容
                title = titleEdit.getText().toString();
                content = contentEdit.getText().toString();

                // isEmpty is true for null or "", so whitespace-only text still passes; the title
                // is checked first, so only one toast appears.
                if (TextUtils.isEmpty(title)) {
                    showToast("提问题目不能为空");
                } else if (TextUtils.isEmpty(content)) {
                    showToast("问题说明不能为空");
                } else {
                    // 异步提交数据给服务器
                    new SubmitQuestionTask().execute(new String[0]);
                }
            }
        });
        
        // 内容语音输入按钮
        contentRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before recognition starts so that a later onResults writes into the
                // content field.
                recordTarget = 1;
                
                // Read on every tap, so a change to the "api" setting takes effect without
                // reopening the screen.
                boolean api = PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("api", false);
                if (api) {
                    // Each tap toggles. From idle it starts listening (state 2). While starting or
                    // ready, it cancels back to idle. While the user speaks, it calls
                    // stopListening so the words so far are still recognized (state 5). After
                    // speech end, it cancels. Any other value does nothing.
                    switch (recognitionState) {
                        case 0:
                            startRecognition();
                            recognitionState = 2;
                            break;
                        case 2:
                            cancelRecognition();
                            recognitionState = 0;
                            break;
                        case 3:
                            cancelRecognition();
                            recognitionState = 0;
                            break;
                        case 4:
                            stopRecognition();
                            recognitionState = 5;
                            break;
                        case 5:
                            cancelRecognition();
                            recognitionState = 0;
                            break;
                    }
                    
                } else {
                    // 启动语音识别
                    startRecognition();
                }
            }
        });
        
        // 标题语音输入按钮
        titleRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the content button, but results go to the title field.
                recordTarget = 0;
                
                boolean api = PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("api", false);
                if (api) {
                    switch (recognitionState) {
                        case 0:
                            startRecognition();
                            recognitionState = 2;
                            break;
                        case 2:
                            cancelRecognition();
                            recognitionState = 0;
                            break;
                        case 3:
                            cancelRecognition();
                            recognitionState = 0;
                            break;
                        case 4:
                            stopRecognition();
                            recognitionState = 5;
                            break;
                        case 5:
                            cancelRecognition();
                            recognitionState = 0;
                            break;
                    }
                    
                } else {
                    // 启动语音识别
                    startRecognition();
                }
            }
        });
    }
    
    /**
     * 提交问题
     */
    class SubmitQuestionTask extends AsyncTask {
        /**
         * execute received an empty String[], and that array arrives here as params, so the cast
         * holds; submitQuestion ignores it anyway.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return submitQuestion((String[]) params);
        }

        /**
         * Runs on the main thread with the server reply string, or null when the request failed.
         */
        @Override
        protected void onPostExecute(Object result) {
            showSubmitResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work; cancelling here means
            // onPostExecute, and so showSubmitResult, is not called.
            if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
                cancel(true);
            }
        }

        /**
         * Login values are read from PrefsHolder.loginPrefs at call time, and missing keys are
         * sent as "". For example, cateId 7 is sent as "7".
         */
        protected String submitQuestion(String... params) {
            return questionApi.addQuestion(
                    PrefsHolder.loginPrefs.getString("parentsid", ""),      // 家长id
                    PrefsHolder.loginPrefs.getString("parentspwd", ""),     // 家长密码
                    cateId + "",                                            // 问题分类
                    PrefsHolder.loginPrefs.getString("user_name", ""),      // 真实名字
                    PrefsHolder.loginPrefs.getString("parentsavatar", ""),  // 用户头像
                    title,                                                  // 标题
                    content);                                               // 内容
        }

        protected void showSubmitResult(String result) {
            // A null reply is treated as a connection failure.
            if (result == null) {
                showToast(R.string.network_connection_error);

            } else {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(result);
                    // The info text is shown whether or not the request succeeded; optString
                    // yields "" when the key is absent.
                    showToast(jsonObj.optString("info"));
                    
                    // optString returns "" for a missing status, so equals is never called on
                    // null.
                    if (jsonObj.optString("status").equals("success")) {
                        finish();    // 提交成功后回到上一个界面
                        QuestionActivity.instance.refreshHandler.sendEmptyMessage(0);  // 通知问题列表刷新数据
                    }
                    
                } catch (JSONException e) {
                    // A malformed reply is only printed; no toast appears and the screen stays
                    // open.
                    e.printStackTrace();
                }
            }
        }
    }

    // 语音输入---------------------------------------------------------------------------
    /**
     * 开始语音识别
     */
    private void startRecognition() {
        // No action is set yet: the "api" path passes this intent to startListening, while the
        // other path adds the recognize-speech action below.
        Intent intent = new Intent();
        putRecognizerExtras(intent);
        
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to "" when no "args" preference is stored.
        String args = sp.getString("args", "");       
        if (args != null) {
            intent.putExtra("args", args);
        }
        
        boolean api = sp.getBoolean("api", false);
        if (api) {
            // Reset so the wait time in onResults measures only this session's end of speech.
            speechEndTime = -1;
            speechRecognizer.startListening(intent);
            
        } else {
            intent.setAction("com.baidu.action.RECOGNIZE_SPEECH");
            // Request code 1; onActivityResult does not check it and accepts any RESULT_OK.
            startActivityForResult(intent, 1);
        }

    }
    
    /**
     * cancel drops the session without delivering results; state returns to idle here, the same
     * value the tap handlers then set.
     */
    private void cancelRecognition() {
        speechRecognizer.cancel();
        recognitionState = 0;
    }
    
    private void stopRecognition() {
        // stopListening ends audio capture, but the recognizer still returns a result or an error
        // for what it heard.
        speechRecognizer.stopListening();
    }
    
    /**
     * 语音识别参数设置
     */
    public void putRecognizerExtras(Intent intent) {
        // List-style values keep only the text before the first comma, then are trimmed; for
        // example " abc, def" becomes "abc".
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Cue sounds are on by default and are passed as raw resource ids.
        if (sp.getBoolean("tips_sound", true)) {
            intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
            intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
            intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
            intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
            intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);
        }
        
        // infile is passed whenever the key exists, even if trimming leaves it empty;
        // QuestionCateActivity removes this key.
        if (sp.contains("infile")) {
            String tmp = sp.getString("infile", "").replaceAll(",.*", "").trim();
            intent.putExtra("infile", tmp);
        }
        
        if (sp.getBoolean("outfile", false)) {
            // When enabled, the recorded audio goes to a fixed relative path.
            intent.putExtra("outfile", "sdcard/outfile.pcm");
        }
        
        if (sp.contains("sample")) {
            String tmp = sp.getString("sample", "").replaceAll(",.*", "").trim();
            if (tmp != null && !"".equals(tmp)) {
                // Non-numeric text makes Integer.parseInt throw NumberFormatException, which
                // propagates out of startRecognition.
                intent.putExtra("sample", Integer.parseInt(tmp));
            }
        }
        
        if (sp.contains("language")) {
            String tmp = sp.getString("language", "").replaceAll(",.*", "").trim();
            if (tmp != null && !"".equals(tmp)) {
                intent.putExtra("language", tmp);
            }
        }
        
        if (sp.contains("nlu")) {
            String tmp = sp.getString("nlu", "").replaceAll(",.*", "").trim();
            if (tmp != null && !"".equals(tmp)) {
                intent.putExtra("nlu", tmp);
            }
        }
        
        if (sp.contains("vad")) {
            String tmp = sp.getString("vad", "").replaceAll(",.*", "").trim();
            if (tmp != null && !"".equals(tmp)) {
                intent.putExtra("vad", tmp);
            }
        }
        
        if (sp.contains("prop")) {
            String tmp = sp.getString("prop", "").replaceAll(",.*", "").trim();
            if (tmp != null && !"".equals(tmp)) {
                // Parsed the same way as "sample", with the same NumberFormatException on
                // non-numeric text.
                intent.putExtra("prop", Integer.parseInt(tmp));
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // Releases the recognizer before the activity is torn down.
        speechRecognizer.destroy();
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. Successful data is handled like a direct recognizer
        // result, so its extras must hold a RESULTS_RECOGNITION list.
        if (resultCode == RESULT_OK) {
            onResults(data.getExtras());
        }
    }
    
    @Override
    public void onReadyForSpeech(Bundle params) {
        // From here, a tap cancels the session.
        recognitionState = 3;
        logMessage("准备就绪，可以开始说话");
    }

    @Override
    public void onBeginningOfSpeech() {
        // From here, a tap calls stopListening instead of cancelling.
        recognitionState = 4;
        logMessage("检测到用户的已经开始说话");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        // Timestamp used by onResults to compute the wait time.
        speechEndTime = System.currentTimeMillis();

        recognitionState = 5;
        logMessage("检测到用户的已经停止说话");
    }

    @Override
    public void onError(int error) {
        // Any error returns to idle, so the next tap starts a new session.
        recognitionState = 0;
        StringBuilder sb = new StringBuilder();
        // Unknown codes add no text, but the code is still appended; for example, ERROR_NETWORK
        // (2) logs "网络问题:2".
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                sb.append("音频问题");
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                sb.append("连接超时");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                sb.append("其它客户端错误");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append("没有语音输入");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append("没有匹配的识别结果");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                sb.append("权限不足");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                sb.append("网络问题");
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                sb.append("引擎忙");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                sb.append("服务端错误");
                break;
        }
        sb.append(":" + error);
        logMessage("识别失败：" + sb.toString());
    }

    @Override
    public void onResults(Bundle results) {
        // When speechEndTime is still -1, for example on the activity path, this equals the
        // current time plus 1 ms, which is far above the 60-second limit below, so no wait text is
        // added.
        long end2finish = System.currentTimeMillis() - speechEndTime;
        recognitionState = 0;
        // Candidate list; only the first entry is used.
        ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        logMessage("识别成功："
                + Arrays.toString(nbest.toArray(new String[nbest.size()])));

        // Any exception, such as one from a missing or malformed value, is caught and the raw text
        // is logged instead.
        String json_res = results.getString("origin_result");
        try {
            logMessage("origin_result=\n"
                    + new JSONObject(json_res).toString(4));
        } catch (Exception e) {
            logMessage("origin_result=[warning: bad json]\n" + json_res);
        }

        String strEnd2Finish = "";
        // For example, 850 ms gives "(waited 850ms)".
        if (end2finish < 60 * 1000) {
            strEnd2Finish = "(waited " + (end2finish) + "ms)";
        }
        
        // The top candidate replaces the chosen field's text; an empty candidate leaves the field
        // unchanged.
        if (recordTarget == 0) { // 标题语音输入
            if (!nbest.get(0).equals("")) {
                titleEdit.setText(nbest.get(0));
            }
            
        } else {    // 内容语音输入
            if (!nbest.get(0).equals("")) {
                contentEdit.setText(nbest.get(0));
            }
        }
        
        logMessage(nbest.get(0) + strEnd2Finish);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        // Partial results are only logged; the fields change only in onResults.
        ArrayList<String> nbest = partialResults
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (nbest.size() > 0) {
            logMessage("~临时识别结果：" + Arrays.toString(nbest.toArray(new String[0])));
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        // Type 12 reads engine_type, logging 0 as online and anything else as offline; type 11
        // logs the reason, which becomes the text "null" if absent; other types are ignored.
        switch (eventType) {
            case 12:
                int type = params.getInt("engine_type");
                logMessage("*引擎切换至" + (type == 0 ? "在线" : "离线"));

                break;
            case 11:
                String reason = params.get("reason") + "";
                logMessage("EVENT_ERROR, " + reason);
                break;
        }
    }
    
    private void logMessage(String msg) {
        // Writes to the debug log with a "----" prefix; nothing is shown to the user.
        Log.d(TAG, "----" + msg);
    }
}
