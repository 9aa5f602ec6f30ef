package com.draroren.xqjyp.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.CommentsAdapter;
import com.draroren.xqjyp.api.CommentApi;
import com.draroren.xqjyp.entity.Comment;
import com.draroren.xqjyp.entity.PictureBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The teachers' comments on the current child (评语) with pull-to-refresh and load-more by the last
 * id; CommentsAdapter opens the pictures, and a comment is deleted after the 删除 / 取消 choice.
 * CommentApi blocks, so every call runs in an AsyncTask.
 */
public class CommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /** Avatars and pictures come as root-relative paths. */
    private static final String HOST = "http://school.example";

    private final String parentsId = PrefsHolder.loginPrefs.getString("parentsid", "");
    private final String parentsPwd = PrefsHolder.loginPrefs.getString("parentspwd", "");
    private final int childId = PrefsHolder.loginPrefs.getInt("childrenid", 0);
    /** The adapter is built on this list, so it is changed in place. */
    private final List<Comment> comments = new ArrayList<Comment>();
    private CommentApi commentApi;
    private SuperRecyclerView recyclerView;
    private CommentsAdapter adapter;
    /** Id of the last comment loaded, sent as the cursor for load-more. */
    private int lastId;
    /** Set when a page comes back empty; a refresh clears it. */
    private boolean noMoreData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_list);
        setTitleText(getIntent().getStringExtra("title"));
        showBackButton("");
        commentApi = new CommentApi(getLanguage());
        recyclerView = (SuperRecyclerView) findViewById(R.id.notice_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentsAdapter(this, comments);
        adapter.setOnItemDeleteListener((view, comment) -> new AlertDialog.Builder(this)
                .setItems(new String[] {"删除", "取消"}, (dialog, which) -> {
                    // Index 0 is delete; 取消 only closes the dialog.
                    if (which == 0) {
                        new DeleteTask(comment).execute();
                    }
                }).create().show());
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener((numberOfItems, numberBeforeMore, currentItemPos) -> {
            if (noMoreData) {
                recyclerView.hideMoreProgress();
            } else {
                new LoadTask(true).execute();
            }
        }, 1);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        noMoreData = false;
        new LoadTask(false).execute();
    }

    /** One comment of a reply; its avatar and pictures get the host. */
    private static Comment parseComment(JSONObject json) throws JSONException {
        List<PictureBean> pictures = new ArrayList<PictureBean>();
        JSONArray paths = json.optJSONArray("pics");
        for (int i = 0; paths != null && i < paths.length(); i++) {
            PictureBean picture = new PictureBean();
            picture.setIsrc(HOST + paths.getString(i));
            pictures.add(picture);
        }
        return new Comment(json.getInt("id"), json.optString("teachername"), json.optString("detail"),
                HOST + json.optString("avatar"), json.optString("date"), pictures);
    }

    /** Loads the first page, replacing the list, or (more) the comments older than lastId. */
    private class LoadTask extends AsyncTask<Void, Void, String> {
        private final boolean more;

        LoadTask(boolean more) {
            this.more = more;
        }

        @Override
        protected String doInBackground(Void... params) {
            return more ? commentApi.loadMoreComments(parentsId, parentsPwd, childId, lastId + "")
                    : commentApi.getCommentList(parentsId, parentsPwd, childId);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                showToast(R.string.network_connection_error);
            } else {
                try {
                    JSONArray data = new JSONObject(result).getJSONArray("data");
                    if (!more) {
                        comments.clear();
                    }
                    noMoreData = data.length() == 0;
                    for (int i = 0; i < data.length(); i++) {
                        comments.add(parseComment(data.getJSONObject(i)));
                    }
                    if (!comments.isEmpty()) {
                        lastId = comments.get(comments.size() - 1).getId();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The list's observer also stops the refresh and load-more spinners.
            adapter.notifyDataSetChanged();
        }
    }

    /** Deletes one comment; it leaves the list when the server says "success". */
    private class DeleteTask extends AsyncTask<Void, Void, String> {
        private final Comment comment;

        DeleteTask(Comment comment) {
            this.comment = comment;
        }

        @Override
        protected String doInBackground(Void... params) {
            return commentApi.deleteComment(parentsId, parentsPwd, childId, comment.getId() + "");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                showToast(R.string.network_connection_error);
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                showToast(json.optString("info"));
                if (json.optString("status").equals("success")) {
                    comments.remove(comment);
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
