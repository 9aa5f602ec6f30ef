/*
 * Shows the newest questions of one question class in a SuperRecyclerView. The first page is
 * fetched on every resume or pull, and further pages are fetched as the user nears the end.
 * LoadNewQuestionsTask replaces the list with the first page. Later pages come through an
 * asynchronous callback that appends to the same list, using the last question's id as the cursor.
 * Login values and the class id are read once in onCreateView and shared by both paths. Tapping a
 * row opens QuesNewDetailActivity with that question.
 */
package com.draroren.xqjyp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.QuesNewDetailActivity;
import com.draroren.xqjyp.adapter.QuesNewQuesListAdapter;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.draroren.xqjyp.entity.QuesNewQuesListBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.JsonUtils;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.util.RecyclerUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@SuppressLint("ValidFragment")
public class QuestionNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_questions)
    SuperRecyclerView mRvQuestions;

    private Context context;

    // 引用的工具类
    private ParentApi apiClient;

    // 列表的控件以及适配器
    private QuesNewQuesListAdapter adapter;
    private List<QuesNewQuesListBean.QuesNewQuesEntity> questions;
    private LinearLayoutManager layoutManager;

    // 和分页加载相关的变量
    private String lastQuestionId; // 列表中最后一个对象的id
    private String questionClassId;
    /**
     * Copied from the login preferences in onCreateView; childrenid is stored as an int, so its
     * default 0 becomes "0".
     */
    String parentsId;
    String parentsPwd;
    String nurseryId;
    String childrenId;

    /**
     * 声明一个空的构造函数
     */
    public QuestionNewFragment() {
    }

    /**
     * 声明一个有参构造函数
     * The class goes in the arguments, so the page is rebuilt with it when the activity is restored.
     *
     * @param questionClassId
     */
    public QuestionNewFragment(String questionClassId) {
        Bundle args = new Bundle();
        args.putString("question_class_id", questionClassId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_new, container, false);
        ButterKnife.bind(this, view);

        context = getActivity();
        // getArguments() is used without a null check, so the fragment must carry the bundle that
        // the one-argument constructor sets; a bundle without the key leaves questionClassId null.
        questionClassId = getArguments().getString("question_class_id");

        parentsId = PrefsHolder.loginPrefs.getString("parentsid", "");
        parentsPwd = PrefsHolder.loginPrefs.getString("parentspwd", "");
        childrenId = PrefsHolder.loginPrefs.getInt("childrenid", 0) + "";
        nurseryId = PrefsHolder.loginPrefs.getString("nurseryid", "");

        apiClient = new ParentApi(getLanguage());
        layoutManager = new LinearLayoutManager(context);
        mRvQuestions.setLayoutManager(layoutManager);
        mRvQuestions.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        // The adapter keeps this list instance, so both loading paths clear or fill it in place.
        questions = new ArrayList<>();
        adapter = new QuesNewQuesListAdapter(context, questions);
        mRvQuestions.setAdapter(adapter);
        mRvQuestions.setRefreshListener(this);
        mRvQuestions.addOnItemTouchListener(new RecyclerUtils.RecyclerItemTouchListener(context, new RecyclerUtils.RecyclerItemTouchListener.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                Intent quesDetailIntent = new Intent(context, QuesNewDetailActivity.class);
                // The tapped question object itself goes into the intent under the key "question".
                quesDetailIntent.putExtra("question", questions.get(position));
                startActivity(quesDetailIntent);
            }
        }));
        // The progress view stays until the first load's onPostExecute calls showRecycler.
        mRvQuestions.showProgress();
        // More is asked for once the user is within 10 items of the end; every branch of loadMore
        // hides the more-progress shown here.
        mRvQuestions.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                mRvQuestions.showMoreProgress();
                loadMore();
            }
        }, 10);

        return view;
    }

    private void loadMore() {
        // An empty list gives no cursor, so no request is made.
        if (questions.size() != 0) {
            lastQuestionId = questions.get(questions.size() - 1).getQuestionId();
            apiClient.getQuestionNewListMore(parentsId, parentsPwd, nurseryId, questionClassId, lastQuestionId,
                    new GenericsCallback<QuesNewQuesListBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mRvQuestions.hideMoreProgress();
                            com.orhanobut.logger.Logger.e(e, "请求更多数据出错");
                        }

                        @Override
                        public void onResponse(QuesNewQuesListBean response, int id) {
                            // A null response or null data leaves the list as it is; new items go
                            // after the current last one.
                            if (response != null && response.getData() != null) {
                                questions.addAll(response.getData());
                                adapter.notifyDataSetChanged();
                            }
                            mRvQuestions.hideMoreProgress();
                        }
                    });
        } else {
            mRvQuestions.hideMoreProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the page becomes visible again the first page is refetched, and it replaces
        // any pages loaded with load-more.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // 下拉刷新，重新加载列表
        if (questions == null || adapter == null) {
            return;
        }
        new LoadNewQuestionsTask().execute();
    }

    private class LoadNewQuestionsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // The task is not cancelled here, so the request is still attempted after the warning.
            if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String responseBody = null;
            try {
                responseBody = apiClient.getQuestionNewList(parentsId, parentsPwd, nurseryId, questionClassId);
            } catch (IOException e) {
                com.orhanobut.logger.Logger.e(QuestionNewFragment.class.getSimpleName(), e);
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress view is swapped for the list whatever the outcome.
            mRvQuestions.showRecycler();
            com.orhanobut.logger.Logger.d(result);
            // An empty or null body keeps the rows already shown.
            if (TextUtils.isEmpty(result)) {
                mRvQuestions.hideMoreProgress();
            } else {
                QuesNewQuesListBean bean = JsonUtils.fromJson(result, QuesNewQuesListBean.class);
                // The list is cleared only after a body has arrived, so a failed refresh keeps the
                // old rows.
                questions.clear();
                // A body that is not JSON, or has no data array (an error answer), leaves the list empty.
                if (bean != null && bean.getData() != null) {
                    questions.addAll(bean.getData());
                }
                adapter.notifyDataSetChanged();
            }
        }


    }

}
