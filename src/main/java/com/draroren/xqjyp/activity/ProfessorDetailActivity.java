/*
 * Shows an expert's profile above a list of questions answered by that expert, with
 * pull-to-refresh and more loading on scroll. QuestionLoadTask fetches either the first page (type
 * 0) or the page after lastQuestionId (type 1) on a worker thread. It parses the JSON into
 * QuestionBean entries in the shared questions list. The adapter is created from the first parsed
 * response's "expert_info" and the questions list; later responses only notify it. noMoreData and
 * the refreshing state of swipeRefresh keep scroll loads from running at the end of the list or
 * during a refresh.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.ProfessorMultipleItemAdapter;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.QuestionBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.EndlessScrollListener;
import com.draroren.xqjyp.widget.FullyLinearLayoutManager;
import com.draroren.xqjyp.widget.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家详细资料页面
 */
public class ProfessorDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private ParentApi api;
    /**
     * Read from the "expId" extra, defaulting to -1 when absent, and sent as a string with every
     * request.
     */
    private int expertId;
    private String pageTitle;
    private String backTarget;
    private Context context;
    /**
     * Handed to the adapter when it is created, so it is cleared and filled in place and never
     * reassigned.
     */
    private List<QuestionBean> questions = new ArrayList<>();
    private ProfessorMultipleItemAdapter adapter; // 专家的个人信息、问答列表适配器
    private FullyLinearLayoutManager layoutManager; // 自定义线性布局管理器
    private MySwipeRefreshLayout swipeRefresh; // 自定义下拉刷新布局
    private EndlessScrollListener scrollListener; // 自定义上拉加载类
    private int lastQuestionId; // 当前已经加载的数据中的最后一条提问的id值
    private boolean noMoreData = false; // 是否已加载完全部数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.professor_detail);

        context = this;
        api = new ParentApi(getLanguage());
        expertId = getIntent().getIntExtra("expId", -1);
        backTarget = getIntent().getStringExtra("back");

        initViews();
        setListeners();

        // 显示下拉刷新动画并开始加载页面
        swipeRefresh.setRefreshing(true);
        // Type 0 loads the expert info together with the first page of questions.
        new QuestionLoadTask(0).execute();
    }

    private void initViews() {
        showBackButton("");
        setTitleText(R.string.professor_detail);
        pageTitle = getResources().getString(R.string.professor_detail);
        recyclerView = (RecyclerView) findViewById(R.id.rv_question_list);
        recyclerView.setHasFixedSize(true);
        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        layoutManager = new FullyLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setListeners() {
        // 设置主布局的下拉刷新监听器
        swipeRefresh.setOnRefreshListener(this);

        // RecyclerView的滚动监听器(上拉加载更多)
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // 当滑动到底部时加载更多数据(在已加载完所有数据或者正在加载数据时不做处理)
                if (!(noMoreData || swipeRefresh.isRefreshing())) {
                    new QuestionLoadTask(1).execute();
                }
            }
        };
        recyclerView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onRefresh() {
        // Before the first successful load (adapter still null) a pull loads the page anew too.
        if ((questions == null) || (scrollListener == null)) {
            return;
        } else {
            // The scroll listener is reset before the refreshed first page replaces the list.
            scrollListener.reset(0, true);
            swipeRefresh.setRefreshing(true);
            // 执行刷新页面的AsyncTask
            new QuestionLoadTask(0).execute();
        }
    }

    class QuestionLoadTask extends AsyncTask<String, Void, String> {

        private int loadType;

        @Override
        protected void onPreExecute() {
            // 检查网络连接
            if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
                swipeRefresh.setRefreshing(false);
                cancel(true);
            }
        }

        public QuestionLoadTask(int loadType) {
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(String... strings) {
            return requestQuestions(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected String requestQuestions(String... strings) {
            String result;
            // Type 0 clears noMoreData so scroll loading works again after a refresh; any other
            // type asks for the page after lastQuestionId.
            if (loadType == 0) {
                noMoreData = false;
                result = api.getExpertInfo(PrefsHolder.loginPrefs.getString("parentsid", ""),
                        PrefsHolder.loginPrefs.getString("parentspwd", ""), expertId + "");
            } else {
                result = api.getExpertInfoMore(PrefsHolder.loginPrefs.getString("parentsid", ""),
                        PrefsHolder.loginPrefs.getString("parentspwd", ""), expertId + "", lastQuestionId + "");
            }
            return result;
        }

        protected void showResult(String result) {
            // 取消下拉刷新动画
            swipeRefresh.setRefreshing(false);
            if (result == null) {
                // 网络请求失败
                showToast(R.string.network_connection_error);
            } else {
                // 网络连接请求成功，下面进行解析JSON数据并显示请求得到的数据
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // optJSONObject gives null when "expert_info" is missing, and that null is
                    // what a newly created adapter receives.
                    JSONObject jsonExpert = jsonObj.optJSONObject("expert_info");
                    JSONArray jsonArray = jsonObj.optJSONArray("questionlist");
                    // A missing "questionlist" marks the end of the questions; the list is left
                    // unchanged, and a first load still shows the expert info.
                    if (jsonArray == null) {
                        noMoreData = true;
                        if (adapter == null) {
                            adapter = new ProfessorMultipleItemAdapter(context, jsonExpert, questions, pageTitle, expertId);
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        // Only a refresh clears the list, and only once a response with questions
                        // arrives, so a failed refresh keeps the old entries.
                        if (loadType == 0) {
                            questions.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            QuestionBean bean = new QuestionBean();
                            bean.setId(jsonArray.getJSONObject(i).optInt("id"));
                            bean.setTitle(jsonArray.getJSONObject(i).optString("title"));
                            bean.setParentName(jsonArray.getJSONObject(i).optString("parentsname"));
                            bean.setDate(jsonArray.getJSONObject(i).optLong("date"));
                            bean.setQuestionClass(jsonArray.getJSONObject(i).optInt("question_class"));
                            bean.setAnswerName(jsonArray.getJSONObject(i).optString("answer_name"));
                            bean.setParentsAvatar(jsonArray.getJSONObject(i).optString("parentsavatar"));
                            bean.setUrl(jsonArray.getJSONObject(i).optString("url"));
                            // An empty or missing "file_path" leaves voicePath null; any other
                            // value is prefixed with the fixed server address.
                            if (!(jsonArray.getJSONObject(i).optString("file_path").equals(""))) {
                                bean.setVoicePath("http://server.example" + jsonArray.getJSONObject(i).optString("file_path"));
                            } else {
                                bean.setVoicePath(null);
                            }
                            questions.add(bean);
                        }
                        // The last question's id becomes the cursor for the next load; e.g. a page
                        // ending in ids 30, 28, 25 sets lastQuestionId to 25, sent as "25". An
                        // empty list keeps the previous value.
                        if (questions.size() != 0) {
                            lastQuestionId = questions.get(questions.size() - 1).getId();
                        }
                        // 显示列表
                        if (adapter == null) {
                            adapter = new ProfessorMultipleItemAdapter(context, jsonExpert, questions, pageTitle, expertId);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
