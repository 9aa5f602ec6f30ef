/*
 * Shows a parent's theme stories in a pull-to-refresh list that loads more pages as the user
 * scrolls, and lets the user open, create or delete a story in an in-app web page. onCreate builds
 * the list and adapter, wires the listeners and starts a refresh. Every load runs through
 * LoadStoriesTask, which fetches from ParentApi or, when offline, reads the one cached page, and
 * hands the JSON to handleStories. The task and the listeners share mNoMore, mLastId and mStories:
 * a refresh clears the list and turns paging back on, while load-more appends the page after
 * mLastId. A successful delete removes the row and then triggers a full refresh through mHandler.
 */
package com.draroren.xqjyp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.ThemeStoryAdapter;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.cache.CacheFactory;
import com.draroren.xqjyp.cache.CacheStore;
import com.draroren.xqjyp.entity.ThemeStoryBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.JsonUtils;
import com.draroren.xqjyp.util.NetworkUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeStoryActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = ThemeStoryActivity.class.getSimpleName();

    private Context mContext;
    private ParentApi mApi;
    private CacheStore mCache;
    /**
     * Starts true, so load-more does nothing until a network refresh sets it false; it is set back
     * to true when a response has no data or the cache is used.
     */
    private boolean mNoMore = true;
    /**
     * Key under which the last refreshed page is stored in and read from mCache.
     */
    private int mCacheKey = 10;

    /**
     * These are read from PrefsHolder.loginPrefs when the activity object is constructed, before
     * onCreate, so loginPrefs must be set by then, and a later login change is not seen by this
     * instance.
     */
    String mParentsId = PrefsHolder.loginPrefs.getString("parentsid", "");
    String mParentsPwd = PrefsHolder.loginPrefs.getString("parentspwd", "");
    /**
     * childrenid is stored as an int and sent as text; a missing value becomes "0".
     */
    String mChildrenId = PrefsHolder.loginPrefs.getInt("childrenid", 0) + "";
    String mNurseryId = PrefsHolder.loginPrefs.getString("nurseryid", "");

    // Reloads the list after an item has been deleted
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is ignored; any message triggers a refresh once the list and
            // adapter exist.
            if (mStories != null && mAdapter != null) {
                onRefresh();
            }
        }
    };

    @BindView(R.id.tv_back) TextView mTvBack;
    @BindView(R.id.tv_right) TextView mTvRight;
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.rv_theme_story) SuperRecyclerView mRvThemeStory;

    private LinearLayoutManager mLayoutManager;
    private ThemeStoryAdapter mAdapter;
    private List<ThemeStoryBean.ThemeStoryEntity> mStories;
    /**
     * Id of the last loaded story, parsed from its string id and sent as the cursor for the next
     * load-more page.
     */
    private int mLastId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_story);
        ButterKnife.bind(this);
        mContext = this;
        mApi = new ParentApi(getLanguage());
        mCache = CacheFactory.getInstance(getApplicationContext());

        // initViews must run before setupListeners, which attaches listeners to the mAdapter
        // created there.
        initViews();
        setupListeners();

        mRvThemeStory.showProgress();
        // onRefresh starts a task only once mStories and mAdapter exist, which initViews has just
        // ensured; type 2 means refresh, as does any type other than 1.
        onRefresh();
    }

    @Override public void onRefresh() {
        if (mStories != null && mAdapter != null) {
            new LoadStoriesTask(2).execute();
        }
    }

    private void setupListeners() {
        mRvThemeStory.setRefreshingColorResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        mRvThemeStory.setRefreshListener(this);
        // The 10 is passed to the library as its threshold for asking for more items near the end
        // of the list; when paging is off, the more-progress indicator is hidden at once so it
        // does not keep spinning.
        mRvThemeStory.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Fetch more from api
                if (!mNoMore) {
                    new LoadStoriesTask(1).execute();
                } else {
                    mRvThemeStory.hideMoreProgress();
                }
            }
        }, 10);

        mAdapter.setOnItemClickListener(new ThemeStoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                Intent showThemeStoryIntent = new Intent(mContext, BaseH5WebActivity.class);
                // The tapped row's link, theme and id go to the web page, with type 2 where the
                // create button sends 1.
                showThemeStoryIntent.putExtra("url", mStories.get(pos).getLink_url());
                showThemeStoryIntent.putExtra("title", mStories.get(pos).getTheme());
                showThemeStoryIntent.putExtra("tsid", mStories.get(pos).getId());
                showThemeStoryIntent.putExtra("type", 2);

                startActivity(showThemeStoryIntent);
            }
        });

        mAdapter.setOnDeleteClickListener(new ThemeStoryAdapter.OnDeleteClickListener() {
            @Override public void onDeleteClick(View v, final int position) {
                // Index 0 deletes; index 1 has no case, so choosing it only closes the dialog.
                String[] options = new String[] { "删除", "取消" };
                new AlertDialog.Builder(mContext).setItems(options,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // position is the adapter index captured when the delete
                                        // button was tapped.
                                        String storyid = mStories.get(position).getId();
                                        mApi.deleteThemeStory(mParentsId, mParentsPwd, mNurseryId, storyid,
                                                new StringCallback() {
                                                    @Override public void onError(Call call, Exception e, int id) {
                                                        showToast("删除失败！请稍后再试！");
                                                    }

                                                    @Override public void onResponse(String response, int id) {
                                                        try {
                                                            JSONObject json = new JSONObject(response);
                                                            // A non-success status, or a body that is not JSON,
                                                            // leaves the list unchanged and shows no message.
                                                            if (json.getString("status").equals("success")) {
                                                                showToast(json.getString("info"));
                                                                // The row is removed and the list redrawn at once;
                                                                // the handler message then triggers onRefresh, which
                                                                // replaces the list with a fresh first page.
                                                                mStories.remove(position);
                                                                mAdapter.notifyDataSetChanged();
                                                                mHandler.sendEmptyMessage(1);//向handler发送message
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                        break;
                                }
                            }
                        }).create().show();
            }
        });
    }

    private void initViews() {
        showBackButton("");
        setRightIcon(R.drawable.btn_header_add);

        mTvTitle.setText(R.string.theme_story);

        mLayoutManager = new LinearLayoutManager(mContext);
        mRvThemeStory.setLayoutManager(mLayoutManager);
        mStories = new ArrayList<>();
        mAdapter = new ThemeStoryAdapter(mContext, mStories);
        mRvThemeStory.setAdapter(mAdapter);
    }

    /**
     * Opens the web page for creating a new story, with type 1.
     */
    @OnClick(R.id.iv_enter) public void onClick(View v) {
        Intent createThemeStoryIntent = new Intent(mContext, BaseH5WebActivity.class);
        createThemeStoryIntent.putExtra("url", "http://nursery.example/pmobile.php?s=/ThemeStory/choose_pic");
        createThemeStoryIntent.putExtra("title", "新建主题故事");
        createThemeStoryIntent.putExtra("type", 1);
        startActivity(createThemeStoryIntent);
    }

    private void handleStories(String resp) {
        ThemeStoryBean themeStoryBean = JsonUtils.fromJson(resp, ThemeStoryBean.class);

        // Null data (or a body that is not JSON) means the server has nothing more, so further
        // load-more is stopped.
        if (themeStoryBean == null || themeStoryBean.getData() == null) {
            this.mNoMore = true;
            // The adapter set in initViews is reattached only if the view has none; showRecycler
            // ends the progress state and shows the list.
            if (mRvThemeStory.getAdapter() == null) {
                mRvThemeStory.setAdapter(mAdapter);
            }
            mRvThemeStory.showRecycler();
        } else {
            // Pages are appended; on a refresh, handleResult has already cleared the list.
            mStories.addAll(themeStoryBean.getData());
            if (mStories.size() != 0) {
                // mLastId comes from the last item of the whole list, not just this page, and
                // getId must be a decimal integer string for parseInt. An empty data array keeps
                // the previous mLastId and leaves mNoMore as it is.
                mLastId =
                        Integer.parseInt(mStories.get(mStories.size() - 1).getId());
            }
            mAdapter.notifyDataSetChanged();
            if (mRvThemeStory.getAdapter() == null) {
                mRvThemeStory.setAdapter(mAdapter);
            }
            mRvThemeStory.showRecycler();
        }
    }

    /**
     * Runs one list load off the UI thread: type 1 requests the page after mLastId, and any other
     * type reloads the first page.
     */
    private class LoadStoriesTask extends AsyncTask<Void, Void, String> {
        boolean mUseCache = false;
        private int mType;// 1 load more, otherwise refresh

        public LoadStoriesTask(int type) {
            this.mType = type;
        }

        @Override protected void onPreExecute() {
            // Network state is checked on the UI thread before the background work starts, and it
            // decides between the cache and the API.
            if (NetworkUtil.getNetworkType(mContext) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
                mUseCache = true;
            } else {
                mUseCache = false;
            }
        }

        @Override protected String doInBackground(Void... voids) {
            String result = null;
            if (mUseCache) {
                // The cache holds a single page, so paging is turned off and load-more gets nothing.
                mNoMore = true;
                // An offline refresh returns the cached page, or null if there is none.
                result = mType == 1 ? null : mCache.getCache(mCacheKey);
            } else {
                try {
                    if (mType == 1) {
                        result = mApi.getThemeStoryListMore(mParentsId, mParentsPwd, mChildrenId, mNurseryId, mLastId+"");
                    } else {
                        // A network refresh turns paging back on; handleStories turns it off again
                        // if the response has no data.
                        mNoMore = false;
                        result = mApi.getThemeStoryList(mParentsId, mParentsPwd, mChildrenId, mNurseryId);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "doInBackground: ", e);
                }
            }
            return result;
        }

        @Override protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String result) {
            mRvThemeStory.hideMoreProgress();
            // String.valueOf logs a null result as the text "null".
            com.orhanobut.logger.Logger.e(String.valueOf(result));

            // Every result that is not load-more is written to the cache under mCacheKey, unless it
            // is empty (a failed request). The list is then cleared so the new page replaces the old one.
            if (mType != 1) {
                if (!TextUtils.isEmpty(result) && mCache.hasCache(mCacheKey)) {
                    mCache.updateCache(mCacheKey, result);
                } else if (!TextUtils.isEmpty(result)) {
                    mCache.insertCache(mCacheKey, result);
                }
                // The list is cleared even when the refresh failed, so a failed refresh, or an
                // offline refresh with no cache, leaves an empty list.
                mStories.clear();
            }
            if (!TextUtils.isEmpty(result)) {
                handleStories(result);
            } else {
                // An empty result only stops the progress display; a load-more with no result adds
                // nothing.
                mRvThemeStory.showRecycler();
            }
        }
    }
}
