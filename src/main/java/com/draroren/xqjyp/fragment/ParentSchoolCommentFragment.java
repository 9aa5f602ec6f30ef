/*
 * Lists the questions parents asked about one parent-school item and lets the user post another.
 * The constructor puts the item and category ids into the arguments; onCreate reads them and
 * builds the API client; onCreateView wires up the list, its load-more hook and the send button,
 * then starts the first load. ListLoadTask fetches on a background thread and, back on the UI
 * thread, replaces or extends the shared comments list that CommentAdapter reads. AddCommentTask
 * posts a question and reloads from the first page on success. noMoreData, also shared, stops
 * paging once a page comes back empty.
 */
package com.draroren.xqjyp.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.DateUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 育儿学堂详情-->问答：the questions parents asked about a course, newest first, and a box to ask one.
 */
@SuppressLint("ValidFragment")
public class ParentSchoolCommentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private int itemId;
    private int categoryId;
    private ParentApi api;
    /**
     * Raw JSON rows in display order; a refresh replaces them and load-more appends to them, and
     * the last row's id is the cursor for the next page.
     */
    private List<JSONObject> comments = new ArrayList<>();
    /**
     * Recomputed after every parse of the outer answer, so a refresh that returns rows turns
     * paging back on.
     */
    private boolean noMoreData = false;
    private SuperRecyclerView recyclerView;
    private EditText commentEdit;
    private CommentAdapter adapter = new CommentAdapter();

    /**
     * onCreate reads the arguments, so this constructor only works when the arguments are put back
     * later, as the framework does when it re-creates the fragment.
     */
    public ParentSchoolCommentFragment() {
    }

    /** The ids go in the arguments, so the page is rebuilt with them when the activity is restored. */
    public ParentSchoolCommentFragment(int itemId, int categoryId) {
        Bundle args = new Bundle();
        args.putInt("id", itemId);
        args.putInt("cateId", categoryId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads 0 here.
        itemId = getArguments().getInt("id");
        categoryId = getArguments().getInt("cateId");
        // Built here, before onCreateView starts any task that uses it.
        api = new ParentApi(getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parent_school_comment_fg, container, false);
        commentEdit = (EditText) view.findViewById(R.id.et_comment);
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // Sends no request once paging is over or when nothing is loaded yet, e.g. after a
                // first page of 0 rows; the spinner is just hidden.
                if (noMoreData || comments.isEmpty()) {
                    recyclerView.hideMoreProgress();
                } else {
                    // optString gives "" for a row without an id, and that "" is then sent as the
                    // cursor.
                    new ListLoadTask(comments.get(comments.size() - 1).optString("id")).execute();
                }
            }
        }, 10);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a box holding only spaces counts as empty.
                String content = commentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("问题内容不能为空");
                } else {
                    // The box keeps its text until the server answers with success.
                    new AddCommentTask(content).execute();
                }
            }
        });
        // Runs on each view creation, so coming back to the page reloads the first page.
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        // A null cursor asks for the first page and makes the task clear the list before adding to
        // it.
        new ListLoadTask(null).execute();
    }

    /** Loads the newest questions (minId null) or those older than minId. */
    class ListLoadTask extends AsyncTask<Void, Void, String> {
        private String minId;

        ListLoadTask(String minId) {
            this.minId = minId;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Missing login values are sent as empty strings.
            String parentsId = PrefsHolder.loginPrefs.getString("parentsid", "");
            String parentsPwd = PrefsHolder.loginPrefs.getString("parentspwd", "");
            return minId == null ? api.listVideoComments(parentsId, parentsPwd, itemId + "")
                    : api.moreVideoComments(parentsId, parentsPwd, itemId + "", minId);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result from the API is treated as a network failure, and the list stays as it
            // was.
            if (result == null) {
                showToast(R.string.network_connection_error);
            } else {
                try {
                    // A reply that isn't JSON throws and is caught below, leaving the list
                    // untouched; a missing or non-array "data" gives null.
                    JSONArray data = new JSONObject(result).optJSONArray("data");
                    // Cleared only after the outer parse has succeeded, so a bad refresh reply
                    // keeps the old rows.
                    if (minId == null) {
                        comments.clear();
                    }
                    // E.g. a page of 3 rows leaves paging on; a following page of 0 rows turns it
                    // off.
                    noMoreData = data == null || data.length() == 0;
                    for (int i = 0; data != null && i < data.length(); i++) {
                        // getJSONObject throws on an element that isn't an object; rows added
                        // before it stay, and later ones are skipped.
                        comments.add(data.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs after errors too, so the view always matches comments.
            adapter.notifyDataSetChanged();
        }
    }

    class AddCommentTask extends AsyncTask<Void, Void, String> {
        private String content;

        AddCommentTask(String content) {
            this.content = content;
        }

        @Override
        protected String doInBackground(Void... params) {
            String parentsId = PrefsHolder.loginPrefs.getString("parentsid", "");
            // The parent id is sent twice, once with the password and once as the author; the last
            // three arguments are sent as null.
            return api.addVideoComment(parentsId, PrefsHolder.loginPrefs.getString("parentspwd", ""), parentsId,
                    PrefsHolder.loginPrefs.getString("parentsname", ""), categoryId + "",
                    PrefsHolder.loginPrefs.getString("parentsavatar", ""), itemId + "", content, null, null, null);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                showToast(R.string.network_connection_error);
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                // Shows the server's info whatever the status is.
                showToast(jsonObj.optString("info"));
                if (jsonObj.optString("status").equals("success")) {
                    commentEdit.setText("");
                    // Reloads from the first page rather than inserting locally, so the new
                    // question appears as the server stored it.
                    onRefresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

        @Override
        public int getItemCount() {
            // Reads comments directly; every change to it is followed by notifyDataSetChanged in
            // ListLoadTask.
            return comments.size();
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_comment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            // Missing keys show as empty text, because optString returns "" for them.
            JSONObject comment = comments.get(position);
            holder.nameText.setText(comment.optString("parentsname"));
            // The raw addtime string goes to DateUtils.formatTime together with the pattern, and
            // all parsing happens there.
            holder.timeText.setText(DateUtils.formatTime(comment.optString("addtime"), "yyyy-MM-dd HH:mm"));
            holder.contentText.setText(comment.optString("content"));
        }

        class CommentViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView timeText;
            TextView contentText;

            /**
             * Views are looked up once per holder and reused on each bind.
             */
            CommentViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.tv_name);
                timeText = (TextView) view.findViewById(R.id.tv_time);
                contentText = (TextView) view.findViewById(R.id.tv_content);
            }
        }
    }
}
