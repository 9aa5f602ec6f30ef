/*
 * Shows one question taken from the "question" extra, together with its answers, which ParentApi
 * returns as raw JSON objects that the inner adapter renders without a bean in between. The
 * answers are fetched again in every onResume, so an answer written in AnswerQuesActivity appears
 * once the user comes back. The answers list is shared: the network callback refills it and the
 * adapter reads it by position on each bind.
 */
package com.draroren.xqjyp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.QuesNewQuesListBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.DateUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * One community question with its answers (reloaded each time the screen shows); "回答" opens AnswerQuesActivity.
 */
public class QuesNewDetailActivity extends BaseActivity {

    /**
     * Set once from the intent. Every later step reads its id, class id or title, so the screen
     * depends on the extra being present.
     */
    private QuesNewQuesListBean.QuesNewQuesEntity question;
    private ParentApi api;
    /**
     * Holds the answer objects in the order the server sent them. Each load that parses replaces
     * the old contents instead of appending.
     */
    private final List<JSONObject> answers = new ArrayList<JSONObject>();
    private AnswerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ques_new_detail);
        question = (QuesNewQuesListBean.QuesNewQuesEntity) getIntent().getSerializableExtra("question");
        api = new ParentApi(getLanguage());

        setTitleText(R.string.question_detail);
        showBackButton("");
        View questionView = findViewById(R.id.ll_question);
        ((TextView) questionView.findViewById(R.id.tv_qa_title)).setText(question.getQuestionTitle());
        ((TextView) questionView.findViewById(R.id.tv_qa_info)).setText(question.getQuestionContent());
        // The right-hand header text opens the answer form, and the three extras tell it which
        // question and class the new answer belongs to.
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AnswerQuesActivity.class);
                intent.putExtra("question_id", question.getQuestionId());
                intent.putExtra("question_title", question.getQuestionTitle());
                intent.putExtra("question_class_id", question.getQuestionClassId());
                startActivity(intent);
            }
        });

        RecyclerView answerList = (RecyclerView) findViewById(R.id.rv_answers);
        answerList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AnswerAdapter();
        answerList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate covers both the first show and every return from the
        // answer form.
        loadAnswers();
    }

    private void loadAnswers() {
        // The login, password and nursery come from the saved login prefs, and a missing key is
        // sent as an empty string.
        api.getQuestionNewAnswers(PrefsHolder.loginPrefs.getString("parentsid", ""),
                PrefsHolder.loginPrefs.getString("parentspwd", ""),
                PrefsHolder.loginPrefs.getString("nurseryid", ""),
                question.getQuestionClassId(), question.getQuestionId(), new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // optJSONArray gives null for a missing or non-array "data", so the
                            // loop below is skipped and the screen ends up with no answers.
                            JSONArray data = new JSONObject(response).optJSONArray("data");
                            // Clearing happens only after the body parsed as a JSON object, so a
                            // reply that is not JSON leaves the previous answers on screen.
                            answers.clear();
                            for (int i = 0; data != null && i < data.length(); i++) {
                                answers.add(data.getJSONObject(i));
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            showToast(R.string.network_connection_error);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.network_connection_error);
                    }
                });
    }

    private class AnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Views are
            // looked up by id at each bind instead of being cached.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.qa_rv_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The row reuses the question's view ids: the answer text goes into the title view,
            // and the name, two spaces and the formatted addtime go into the info view. optString
            // turns a missing key into an empty string.
            JSONObject answer = answers.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_qa_title)).setText(answer.optString("answer_content"));
            ((TextView) holder.itemView.findViewById(R.id.tv_qa_info)).setText(answer.optString("parentsname") + "  "
                    + DateUtils.formatTime(answer.optString("addtime"), "yyyy-MM-dd"));
        }

        @Override
        public int getItemCount() {
            return answers.size();
        }
    }
}
