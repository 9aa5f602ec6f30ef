/*
 * Shows a two-column grid of stories for one category. The stories come from a first-page request,
 * then further pages keyed by the id of the last loaded story. View creation and pull-to-refresh
 * both call onRefresh, which clears the shared stories list and runs LoadStoryTask type 1. The
 * scroll listener runs type 2 until a response without a "data" array sets reachedEnd. The task
 * turns each JSON entry into a ParentSchoolBean, appends it to the list the adapter holds, and
 * item clicks open StoryDetailActivity with that story's id and category.
 */
package com.draroren.xqjyp.func.home.story;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.StoryAdapter;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.ParentSchoolBean;
import com.draroren.xqjyp.fragment.BaseFragment;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.EndlessScrollListener;
import com.draroren.xqjyp.widget.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class StoryListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private Context context;

    private ParentApi apiClient;

    private RecyclerView recyclerView;
    private StoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    private EndlessScrollListener scrollListener;

    private MySwipeRefreshLayout swipeRefreshLayout;

    /**
     * Id of the last item in stories, sent as the cursor for the next page request.
     */
    private int lastStoryId;
    /**
     * Set when a response has no "data" array; blocks further load-more calls until a refresh
     * resets it.
     */
    private boolean reachedEnd = false;

    /**
     * The same instance is handed to StoryAdapter, so appends show up after notifyDataSetChanged;
     * it is cleared in place, never reassigned.
     */
    private List<ParentSchoolBean> stories = new ArrayList<>();
    private int cateId;
    private String title;

    /**
     * Values also go into the arguments bundle, so onCreate can restore them when the fragment is
     * recreated through the empty constructor.
     */
    public StoryListFragment(int cateId, String title) {
        this.cateId = cateId;
        this.title = title;
        Bundle args = new Bundle();
        args.putInt("cateId", cateId);
        args.putString("title", title);
        setArguments(args);
    }

    public StoryListFragment() {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        apiClient = new ParentApi(getLanguage());
        if (getArguments() != null) {
            cateId = getArguments().getInt("cateId");
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.story_fg, container, false);
        initView(v);

        // Runs after initView, because onRefresh does nothing until adapter and scrollListener
        // exist.
        onRefresh();
        return v;
    }

    private void initView(View v) {
        recyclerView = v.findViewById(R.id.rv_story_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        swipeRefreshLayout = v.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // No page request while a refresh is running or once the end has been reached.
                if (!reachedEnd && !swipeRefreshLayout.isRefreshing()) {
                    new LoadStoryTask(2).execute();
                }
            }
        };

        adapter = new StoryAdapter(context, stories);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new StoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(context, StoryDetailActivity.class);
                // The clicked position indexes stories directly, and the category comes from the
                // item itself.
                intent.putExtra("storyId", stories.get(position).id);
                intent.putExtra("cateId", stories.get(position).cateId);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * Loads stories; type 1 refreshes the list, type 2 loads the next page.
     */
    public class LoadStoryTask extends AsyncTask<String, Void, String> {
        private int taskType;

        public LoadStoryTask(int type) {
            this.taskType = type;
        }

        @Override
        protected void onPreExecute() {
            // 0 means no network connection
            if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
                swipeRefreshLayout.setRefreshing(false);
                // Cancelling here means AsyncTask skips onPostExecute, so the list is left as it
                // is.
                cancel(true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            // Runs on the background thread; a refresh clears reachedEnd so paging can resume.
            if (taskType == 1) {
                reachedEnd = false;
                result = apiClient.listStories(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), cateId + "");
            } else if (taskType == 2) {
                return apiClient.moreStories(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), cateId + "", lastStoryId + "");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            swipeRefreshLayout.setRefreshing(false);
            // A null result, for example from a task type other than 1 or 2, shows the
            // connection-error toast.
            if (result == null) {
                showToast(R.string.network_connection_error);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // Only a missing "data" array marks the end; an empty array adds nothing and
                    // leaves reachedEnd unchanged.
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ParentSchoolBean story = new ParentSchoolBean();
                            story.id = jsonArray.getJSONObject(i).optInt("id");
                            story.cateId = jsonArray.getJSONObject(i).optInt("class_id");
                            story.videoTitle = jsonArray.getJSONObject(i).optString("title");
                            // Relative picture paths get the server base prefixed; an empty path
                            // becomes "" rather than a bare base URL.
                            if(!TextUtils.isEmpty(jsonArray.getJSONObject(i).optString("pic_path"))) {
                                story.videoPicUrl = "http://server.example" + jsonArray.getJSONObject(i).optString("pic_path");
                            } else {
                                story.videoPicUrl = "";
                            }
                            story.videoContent = jsonArray.getJSONObject(i).optString("content");
                            story.videoUrl = "http://server.example" + jsonArray.getJSONObject(i).optString("video_path");
                            story.clicks = jsonArray.getJSONObject(i).optInt("clicks");

                            stories.add(story);
                        }

                        if (stories.size() != 0) {
                            // E.g. after stories with ids 12, 9 and 7 are loaded, lastStoryId is 7
                            // and the next page request sends "7".
                            lastStoryId = stories.get(stories.size() - 1).id;
                        }

                        adapter.notifyDataSetChanged();

                    } else {
                        reachedEnd = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The guard makes refresh a no-op before onCreateView has built the adapter and scroll
        // listener.
        if (stories != null && adapter != null && scrollListener != null) {
            stories.clear();
            // Resets the endless-scroll listener's paging state to match the cleared list.
            scrollListener.reset(0, true);
            swipeRefreshLayout.setRefreshing(true);
            new LoadStoryTask(1).execute();
        }
    }
}
