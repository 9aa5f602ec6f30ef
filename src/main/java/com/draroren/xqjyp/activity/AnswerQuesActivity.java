/*
 * Lets a parent write and submit an answer to one question, then closes when the server reports
 * success. onCreate reads the login credentials and nursery id from the login prefs and the
 * question id, class id and title from the intent, and keeps them for the submit call. A
 * TextWatcher keeps a live character counter under the input. The submit click checks the trimmed
 * text, sends it through ParentApi and handles the JSON reply on the callback.
 */
package com.draroren.xqjyp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerQuesActivity extends BaseActivity {

  @BindView(R.id.et_answer) EditText mEtAnswer;
  @BindView(R.id.tv_tip_text_count) TextView mTvTipTextCount;
  @BindView(R.id.btn_sumbit_answer) Button mBtnSumbitAnswer;

  ParentApi answerService;
  String parentsId;
  String parentsPwd;
  String questionClassId;
  String nurseryId;

  String questionId;
  String questionTitle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_answer_ques);
    ButterKnife.bind(this);

    // Credentials and nursery id come from login prefs, and the question fields come from the
    // launching intent; all of them are sent unchanged with every submitted answer.
    parentsId = PrefsHolder.loginPrefs.getString("parentsid", "");
    parentsPwd = PrefsHolder.loginPrefs.getString("parentspwd", "");
    questionClassId = getIntent().getStringExtra("question_class_id");
    nurseryId = PrefsHolder.loginPrefs.getString("nurseryid", "");

    questionId = getIntent().getStringExtra("question_id");
    questionTitle = getIntent().getStringExtra("question_title");

    answerService = new ParentApi(getLanguage());

    showBackButton("");

    setTitleText(questionTitle);

    // The watcher only updates the counter label; it never blocks typing, so the 500 limit is
    // enforced again at submit time.
    mEtAnswer.addTextChangedListener(new CountTextWatcher());

  }


  @OnClick(R.id.btn_sumbit_answer) public void onClick(View view) {
    // Validation runs on the trimmed text, while the counter counts raw text. A box of only spaces
    // is rejected as empty. With 502 characters of which two are trailing spaces, the counter
    // shows a red 502, yet the trimmed 500 characters pass and are sent.
    String answer = mEtAnswer.getText().toString().trim();

    if(TextUtils.isEmpty(answer)) {
      showToast("回答内容不能为空！");
    } else if(answer.length() > 500) {
      showToast("回答内容请勿超过500字!");
    } else{
      answerService.addQuestionNewAnswer(parentsId, parentsPwd, nurseryId, questionClassId, questionId,
          answer, new StringCallback() {
            // Only a reply whose "status" is "success" shows the server's "info" text and closes
            // the screen; any other status leaves the screen open with no message, and malformed
            // JSON is only logged.
            @Override public void onResponse(String response, int id) {
              try {
                JSONObject json = new JSONObject(response);
                if (json.getString("status").equals("success")) {
                  showToast(json.getString("info"));
                  finish();
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }

            // Transport failures show a generic network error toast and keep the typed answer in
            // place.
            @Override public void onError(Call call, Exception e, int id) {
              showToast(R.string.network_connection_error);
            }
          });
    }
  }

  /**
   * Keeps the counter label in step with the input, using the same 500 limit as the submit check.
   */
  class CountTextWatcher implements TextWatcher {

    private CharSequence text;
    private final int maxLength = 500;
    String tipText;

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      text = s;
    }

    /**
     * Works from the full untrimmed length: 0 clears the label, 120 shows "120/500", and 510 shows
     * "510/500" with the count rendered red through Html.fromHtml.
     */
    @Override public void afterTextChanged(Editable s) {
      int contentSize = s.length();
      if (contentSize <= maxLength) {
        if(contentSize==0) {
          mTvTipTextCount.setText("");
        }else{
          tipText = contentSize+"/"+maxLength;
          mTvTipTextCount.setText(tipText);
        }
      } else {
        tipText =
            "<font color='#ff0000'>" + contentSize + "</font>" + "/" + maxLength;
        mTvTipTextCount.setText(Html.fromHtml(tipText));
      }
    }
  }
}
