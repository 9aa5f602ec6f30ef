/*
 * Shows the logged-in parent's own stories in a paged list with pull-to-refresh. A first-page load
 * (type 0) or a next-page load (type 1) runs on a background task. Its result is appended to one
 * shared story list, and the id of the last story is remembered as the starting point for the next
 * page. The refresh spinner also acts as the busy flag: scrolling asks for more only while no
 * first-page load shows it. The list adapter is made on the first successful page and only
 * notified after that.
 */
package com.draroren.xqjyp.func.home.story;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.ParentSchoolActivity;
import com.draroren.xqjyp.adapter.MyStoryListAdapter;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.MyStoryListBean;
import com.draroren.xqjyp.entity.ProfessorBean;
import com.draroren.xqjyp.fragment.BaseFragment;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.EndlessScrollListener;
import com.draroren.xqjyp.widget.FullyLinearLayoutManager;
import com.draroren.xqjyp.widget.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝故事-->我的故事
 * 查询当前家长的故事
 */

public class MyStoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreate, so it refers to the instance created most recently.
     */
    public static MyStoryFragment instance;

    private RecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;

    private Context context;
    private Activity activity;

    private List<MyStoryListBean.MyStoryBean> stories = new ArrayList<>();      //保存故事信息的集合
    private ParentApi parentApi;

    private FullyLinearLayoutManager layoutManager;
    private MyStoryListAdapter adapter;
    private EndlessScrollListener scrollListener;

    /**
     * The id of the last story received, sent as the starting point of the next page. For example,
     * if the list ends with id 42, the next load sends "42".
     */
    private int lastStoryId;
    /**
     * Set when a response has no data field. It is cleared again only when a first-page request
     * starts.
     */
    private boolean noMoreData = false;

    private String schoolName;
    private List<ProfessorBean> professors = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        instance = this;
        parentApi = new ParentApi(getLanguage());
        schoolName = ParentSchoolActivity.title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_all, container, false);
        initViews(view);
        setupListeners();
        // The spinner is shown before the task starts, which also blocks load-more until the first
        // page arrives.
        refreshLayout.setRefreshing(true);
        new StoryLoadTask(0).execute();
        // This is set after execute(), but onPostExecute runs on the main thread only after this
        // method returns, so the adapter still gets a non-null activity.
        activity = getActivity();

        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_question_list);
        refreshLayout = view.findViewById(R.id.swipe_container);

        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        layoutManager = new FullyLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        refreshLayout.setOnRefreshListener(this);


        /**
         * 设置滑动监听
         */
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                //异步获取下一页数据
                if (!noMoreData && !refreshLayout.isRefreshing()) {
                    new StoryLoadTask(1).execute();
                }
            }
        };
        recyclerView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onRefresh() {
        // Refresh also retries a first page that failed or came without data.
        if (stories != null && scrollListener != null) {
            stories.clear();
            professors.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            scrollListener.reset(0, true);
            refreshLayout.setRefreshing(true);
            new StoryLoadTask(0).execute();
        }
    }

    /**
     * 内部类，异步获取我的故事列表
     */
    class StoryLoadTask extends AsyncTask<String, Void, String> {

        /**
         * 0 asks for the first page and any other value asks for the page after lastStoryId.
         */
        private int loadType;      //加载类型

        public StoryLoadTask(int loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
                // The spinner is stopped here because a cancelled task never reaches
                // onPostExecute, where it is normally cleared.
                refreshLayout.setRefreshing(false);
                cancel(true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return requestStories(params);
        }

        @Override
        protected void onPostExecute(String result) {
            parseStories(result);
        }

        /**
         * 发送请求，得到结果
         */
        protected String requestStories(String... params) {
            String result;
            //发送请求获取json
            if (loadType == 0) {
                // This runs on the background thread. It turns paging back on whenever a first
                // page is requested.
                noMoreData = false;
                result = parentApi.getMyStoryList(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""));
            } else {
                result = parentApi.getMyStoryListMore(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), lastStoryId + "");
            }

            return result;
        }

        /**
         * 解析数据
         */
        protected void parseStories(String result) {
            refreshLayout.setRefreshing(false);     //取消下拉刷新

            if (result == null) {
                showToast(R.string.network_connection_error);
            } else {
                try {
                    // The parsed object is not used further. It makes a body that is not a JSON
                    // object end in the catch below, before Gson reads it.
                    JSONObject jsonObject = new JSONObject(result);

                    MyStoryListBean storyListBean = new Gson().fromJson(result, MyStoryListBean.class);
                    List<MyStoryListBean.MyStoryBean> data = storyListBean.getData();
                    // Only a missing data field stops paging. An empty list is appended, leaves
                    // lastStoryId as it was, and leaves paging on.
                    if (data == null) {
                        noMoreData = true;      //标记没有更多数据
                    } else {
                        stories.addAll(data);
                        if (stories.size() != 0) {
                            // Integer.valueOf throws NumberFormatException for an id that is not
                            // numeric, and the catch below handles only JSONException.
                            lastStoryId = Integer.valueOf(stories.get(stories.size() - 1).getId());
                        }
                        if (adapter == null) {
                            adapter = new MyStoryListAdapter(stories, context, recyclerView, activity);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();         //通知更新数据
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter exists only after the first successful page, so these calls are skipped
        // until then.
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }
}
