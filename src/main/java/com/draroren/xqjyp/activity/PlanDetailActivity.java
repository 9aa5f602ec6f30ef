/*
 * Shows a pull-to-refresh feed of class posts that loads more as the user scrolls, and lets the
 * user comment on posts, delete their own comments and like posts. PlanLoadTask fetches a page on
 * a worker thread: type 2 replaces growthList with the first page, and type 1 appends the page
 * after lastGrowthId. The task parses the JSON into CircleItem objects, which GrowthMultiAdapter
 * shows. Comment and like actions call DynamicApi asynchronously. On a "success" status they patch
 * the affected CircleItem in place instead of reloading, notify the adapter and post an
 * UploadEvent on the default EventBus. growthList, lastGrowthId and noMoreData are shared between
 * the load task and the scroll callback.
 */
package com.draroren.xqjyp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.GrowthMultiAdapter;
import com.draroren.xqjyp.api.DynamicApi;
import com.draroren.xqjyp.entity.CircleItem;
import com.draroren.xqjyp.entity.PictureBean;
import com.draroren.xqjyp.entity.UploadEvent;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanDetailActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String language;
    private static final String TAG = PlanDetailActivity.class.getSimpleName();
    private Context context;
    private LinearLayoutManager layoutManager;
    private GrowthMultiAdapter adapter;
    private SuperRecyclerView recyclerView;
    /**
     * Set when a page comes back without a "data" array. While true, scroll-to-bottom loads stop,
     * and only a refresh (type 2) clears it again.
     */
    private boolean noMoreData = false;
    /**
     * Same list instance the adapter was built with, so it is cleared and filled in place and
     * never reassigned.
     */
    private ArrayList<CircleItem> growthList;
    private int threshold = 3;
    /**
     * Id of the last item in growthList after each parsed page, sent as the cursor for the next
     * "more" request; e.g. a page ending in ids 50, 49, 48 makes the next request pass 48.
     */
    private int lastGrowthId;
    private DynamicApi api;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teach_plan);
        context = this;
        title = getIntent().getStringExtra("title");
        // initViews must run before setListeners, which attaches listeners to the recyclerView and
        // adapter created there.
        initViews();
        setListeners();
        language = getLanguage();
        // The API is built before onRefresh because the load task reads api from its worker
        // thread.
        api = new DynamicApi(language);
        // Starts the first load as a refresh (type 2), so the feed fills without a pull gesture.
        onRefresh();
    }

    private void initViews() {
        setTitleText(title);
        recyclerView = (SuperRecyclerView) findViewById(R.id.rv_baby);
        growthList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GrowthMultiAdapter(context, growthList);
        recyclerView.setAdapter(adapter);
        // The progress view stays up until showResult calls showRecycler.
        recyclerView.showProgress();
    }

    private void setListeners() {
        showBackButton("");
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        recyclerView.setRefreshListener(this);
        // Loads the next page when the library asks for more, unless the last response had no
        // data; in that case only the loading footer is hidden. 10 is the item threshold handed to
        // the library.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                if (!noMoreData) {
                    new PlanLoadTask(1).execute();
                } else {
                    recyclerView.hideMoreProgress();
                }
            }
        }, 10);

        adapter.setOnItemClickListener(new GrowthMultiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CircleItem growth) {
                Intent intent = new Intent(context, GrowthPicDetailActivity.class);
                intent.putExtra("growth", growth);
                intent.putExtra("title", getResources().getString(R.string.title_teachplan_detail));
                startActivity(intent);
            }
        });

        adapter.setOnCommentListener(new GrowthMultiAdapter.OnCommentListener() {
            @Override
            public void onComment(final CircleItem growth, int position, final String commentContent, boolean isDelete, final CircleItem.Comment comment) {
                // For a delete request the menu only appears when the comment's username equals
                // the stored "dynamic_username"; otherwise the tap does nothing.
                if (isDelete) {
                    if (comment.getUsername().equals(PrefsHolder.loginPrefs.getString("dynamic_username", ""))) {
                        String[] items = {"删除", "取消"};
                        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is the first item of the two-item menu and triggers
                                // deletion; the other item just closes the dialog.
                                switch (which) {
                                    case 0:
                                        deleteComment(growth, comment);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).create().show();
                    }
                } else {
                    addComment(growth, commentContent);
                }
            }
        });

        adapter.setOnLikeListener(new GrowthMultiAdapter.OnLikeListener() {
            @Override
            public void onLike(CircleItem growth, boolean isChecked, int position) {
                // The adapter's isChecked is not used; updateLikeState derives the new state from
                // the item's current is_likes after the server confirms.
                toggleLike(growth);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Guards against a refresh before initViews has created the list and adapter.
        if (growthList == null || adapter == null) {
            return;
        } else {
            new PlanLoadTask(2).execute();
        }
    }

    private void deleteComment(final CircleItem circle, final CircleItem.Comment comment) {
        // The same comment endpoint handles deletion: the item id is -1, the content is null and
        // the comment id is sent as a string.
        api.postDynamicComment(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""),
                -1, null, comment.getId() + "", new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Local state only changes on a "success" status; other responses are
                            // ignored and JSON errors are only logged.
                            if (json.getString("status").equals("success")) {
                                showToast(json.getString("info"));
                                circle.getComment_list().remove(comment);
                                // The count is decremented rather than recounted from the list,
                                // because addComment can leave the list shorter than the count;
                                // e.g. a count of 1 becomes 0 and hasComments turns false.
                                circle.setComment_nums(circle.getComment_nums() - 1);
                                if (circle.getComment_nums() == 0) {
                                    circle.setHasComments(false);
                                } else {
                                    circle.setHasComments(true);
                                }
                                adapter.notifyDataSetChanged();
                                // Posts UploadEvent(1) so subscribers elsewhere can react to the
                                // change.
                                EventBus.getDefault().post(new UploadEvent(1));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    private void addComment(final CircleItem circle, final String commentContent) {
        // Adding passes the item id and text with no comment id, the mirror of deleteComment's
        // arguments.
        api.postDynamicComment(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""),
                circle.getId(), commentContent, null, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // The "info" message is shown whatever the status, whereas the delete
                            // and like handlers show it only on success.
                            showToast(json.getString("info"));
                            if (json.getString("status").equals("success")) {
                                // optInt yields 0 when the response has no "commentid", so the
                                // local comment then gets id 0.
                                int commentId = json.optInt("commentid");
                                // Only items with fewer than 3 counted comments get the new
                                // comment appended to the list; otherwise only the count rises,
                                // e.g. a count of 3 becomes 4 while the list keeps its 3 entries.
                                if (circle.isHasComments()) {
                                    if (circle.getComment_nums() < 3) {
                                        circle.getComment_list().add(createComment(commentId));
                                        circle.setComment_nums(circle.getComment_nums() + 1);
                                    } else {
                                        circle.setComment_nums(circle.getComment_nums() + 1);
                                    }

                                } else {
                                    // With no comments yet, a fresh list holding just the new
                                    // comment is set, and the count is set to 1 rather than
                                    // incremented.
                                    ArrayList<CircleItem.Comment> commentList = new ArrayList<>();
                                    commentList.add(createComment(commentId));
                                    circle.setComment_list(commentList);
                                    circle.setHasComments(true);
                                    circle.setComment_nums(1);
                                }
                                adapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new UploadEvent(1));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Builds the local copy of the posted comment from the server-assigned id, the
                    // typed text and the stored username, as an inner instance of the target item.
                    private CircleItem.Comment createComment(int id) {
                        CircleItem.Comment comment = circle.new Comment();
                        comment.setId(id);
                        comment.setContent(commentContent);
                        comment.setUsername(PrefsHolder.loginPrefs.getString("dynamic_username", ""));
                        return comment;
                    }
                });
    }


    private void toggleLike(final CircleItem circle) {
        // The like endpoint takes only the item id, and the handler reads no liked/unliked flag
        // from the response, so updateLikeState flips the local state itself.
        api.likeDynamic(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""),
                circle.getId(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("success")) {
                                showToast(json.getString("info"));
                                updateLikeState();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    private void updateLikeState() {
                        // Flips is_likes: 1 becomes 0, and any other value becomes 1.
                        circle.setIs_likes((circle.getIs_likes() == 1 ? 0 : 1));
                        // When hasLikes is false, a fresh empty list is set, so the search below
                        // finds nothing and falls through to adding a like.
                        if (!circle.isHasLikes()) {
                            ArrayList<CircleItem.Like> likeList = new ArrayList<>();
                            circle.setLikes_list(likeList);
                        }
                        //遍历列表判断是否包含自己
                        String userName = PrefsHolder.loginPrefs.getString("dynamic_username", "");
                        String userid = PrefsHolder.loginPrefs.getString("parentsid", "");
                        boolean isExist = false;
                        // Matches on user id by comparing the stored "parentsid" string with each
                        // like's numeric id turned into text; the first match is removed.
                        for (CircleItem.Like bean : circle.getLikes_list()) {
                            if (userid.equals(bean.getUserid() + "")) {
                                circle.getLikes_list().remove(bean);
                                if (circle.getLikes_list().size() == 0) {
                                    circle.setHasLikes(false);
                                } else {
                                    circle.setHasLikes(true);
                                }
                                isExist = true;
                                // The break is required, because continuing the for-each after
                                // remove would make the iterator throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                        // No existing like from this user means the toggle is a like, so one is
                        // added with the stored username and id.
                        if (!isExist) {
                            CircleItem.Like like = circle.new Like();
                            like.setUsername(userName);
                            like.setUserid(Integer.valueOf(userid));
                            circle.getLikes_list().add(like);
                            //显示控件
                            circle.setHasLikes(true);
                        }
                        adapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new UploadEvent(1));
                    }
                });
    }

    /**
     * Loads one page of the feed; loadType 1 appends the page after lastGrowthId, and 2 replaces
     * the list with the first page.
     */
    class PlanLoadTask extends AsyncTask<String, Void, String> {

        boolean noNetwork = false;
        private int loadType;

        public PlanLoadTask(int loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            //判断是否有网络连接
            if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
                noNetwork = true;
            } else {
                noNetwork = false;
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread, so the API call here returns the response body directly;
            // showResult treats a null result as failure.
            return requestPlans(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected String requestPlans(String... strings) {
            String result;
            // Any type other than 1 makes a first-page request; 2 is the only other value used.
            if (loadType == 1) {
                result = api.getDynamicListMore
                        (PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), PrefsHolder.loginPrefs.getInt("classid", 0), 2, lastGrowthId);
            } else {
                // Clearing noMoreData here lets scroll loading resume once a refresh has been
                // requested.
                noMoreData = false;
                result = api.getDynamicList(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), PrefsHolder.loginPrefs.getInt("classid", 0), 2);
            }
            return result;
        }

        protected void showResult(String result) {
            // showRecycler also ends the refresh animation, so it runs first on every outcome,
            // including failure.
            recyclerView.showRecycler();//取消下拉刷新动画
            // A null result leaves the list untouched: the adapter is reattached only if missing,
            // and the footer spinner is hidden.
            if (result == null) {
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                }
                recyclerView.hideMoreProgress();
            } else {
                try {
                    if (loadType != 1) {
                    }
                    JSONObject json = new JSONObject(result);
                    JSONArray jsonItems = json.optJSONArray("data");
                    // A missing "data" array marks the end of the feed: further scroll loads stop,
                    // and the current list stays as it is.
                    if (jsonItems == null) {
                        noMoreData = true;
                        recyclerView.hideMoreProgress();
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        // Only a refresh clears the list, and only after a response with data
                        // arrives, so a failed refresh keeps the old items on screen.
                        if (loadType == 2) {
                            growthList.clear();//列表清空
                        }
                        for (int i = 0; i < jsonItems.length(); i++) {
                            CircleItem growth = new CircleItem();
                            // Missing fields fall back to the optInt/optLong/optString defaults (0
                            // or an empty string), so partial records still become items.
                            growth.setId(jsonItems.getJSONObject(i).optInt("id"));
                            growth.setPicPath(jsonItems.getJSONObject(i).optString("pic_path"));
                            growth.setComment_nums(jsonItems.getJSONObject(i).optInt("comment_nums"));
                            growth.setVideoPath(jsonItems.getJSONObject(i).optString("video_path"));
                            growth.setAddTime(jsonItems.getJSONObject(i).optLong("addtime"));
                            growth.setDiaryId(jsonItems.getJSONObject(i).optInt("diaryid"));
                            growth.setCaption(jsonItems.getJSONObject(i).optString("caption"));
                            growth.setChildId(jsonItems.getJSONObject(i).optInt("childid"));
                            growth.setRecordSortid(jsonItems.getJSONObject(i).optInt("recordsortid"));
                            growth.setTypeId(jsonItems.getJSONObject(i).optInt("typeid"));
                            growth.setCaption(jsonItems.getJSONObject(i).optString("caption"));
                            growth.setClassId(jsonItems.getJSONObject(i).optInt("classid"));
                            growth.setUserTyperid(jsonItems.getJSONObject(i).optInt("usertyperid"));
                            growth.setUserId(jsonItems.getJSONObject(i).optInt("userid"));
                            growth.setIsBanji(jsonItems.getJSONObject(i).optInt("is_banji"));
                            growth.setcId(jsonItems.getJSONObject(i).optInt("cid"));
                            growth.setClassPicPath(jsonItems.getJSONObject(i).optString("class_pic_path"));
                            growth.setIsDelete(jsonItems.getJSONObject(i).optInt("is_delete"));
                            // Avatar and picture paths are prefixed with the fixed server address;
                            // a missing avatar still yields the bare prefix.
                            growth.setAvatar("http://server.example" + jsonItems.getJSONObject(i).optString("avatar"));
                            growth.setUserName(jsonItems.getJSONObject(i).optString("username"));
                            growth.setIs_likes(jsonItems.getJSONObject(i).optInt("is_likes"));
                            JSONArray jsonchildpic = jsonItems.getJSONObject(i).optJSONArray("pic_list");
                            if (jsonchildpic != null) {
                                ArrayList<PictureBean> picList = new ArrayList<>();
                                for (int j = 0; j < jsonchildpic.length(); j++) {

                                    PictureBean picBean = new PictureBean();
                                    picBean.setId(jsonchildpic.getJSONObject(j).optString("id"));
                                    picBean.setIsrc("http://server.example" + jsonchildpic.getJSONObject(j).optString("pic_path"));
                                    picBean.setPicwidth(jsonchildpic.getJSONObject(j).optInt("picwidth"));
                                    picBean.setPicheight(jsonchildpic.getJSONObject(j).optInt("picheight"));
                                    picList.add(picBean);
                                }
                                growth.setChildpic(picList);
                            }
                            JSONArray jsonLikesList = jsonItems.getJSONObject(i).optJSONArray("likes_list");
                            if (jsonLikesList != null) {
                                ArrayList<CircleItem.Like> likeList = new ArrayList<>();
                                for (int j = 0; j < jsonLikesList.length(); j++) {
                                    // hasLikes is only set inside the loop, so an empty
                                    // "likes_list" array still sets an empty list but leaves
                                    // hasLikes false.
                                    growth.setHasLikes(true);
                                    CircleItem.Like like = growth.new Like();
                                    like.setLikesid(jsonLikesList.getJSONObject(j).optInt("likesid"));
                                    like.setLikes_type(jsonLikesList.getJSONObject(j).optInt("likes_type"));
                                    like.setUsername(jsonLikesList.getJSONObject(j).optString("username"));
                                    like.setUserid(jsonLikesList.getJSONObject(j).optInt("userid"));
                                    likeList.add(like);
                                }
                                growth.setLikes_list(likeList);
                            }
                            JSONArray jsonCommentList = jsonItems.getJSONObject(i).optJSONArray("comment_list");
                            if (jsonCommentList != null) {
                                ArrayList<CircleItem.Comment> commentList = new ArrayList<>();
                                for (int j = 0; j < jsonCommentList.length(); j++) {
                                    // As with likes, an empty "comment_list" sets an empty list
                                    // and leaves hasComments false.
                                    growth.setHasComments(true);
                                    CircleItem.Comment comment = growth.new Comment();
                                    comment.setId(jsonCommentList.getJSONObject(j).optInt("id"));
                                    comment.setCommentid(jsonCommentList.getJSONObject(j).optInt("commentid"));
                                    comment.setContent(jsonCommentList.getJSONObject(j).optString("content"));
                                    comment.setUsername(jsonCommentList.getJSONObject(j).optString("username"));
                                    commentList.add(comment);
                                }
                                growth.setComment_list(commentList);
                            }
                            growthList.add(growth);
                        }
                        // The cursor is read after appending, so it points at the end of
                        // everything loaded so far; an empty list keeps the previous value.
                        if (growthList.size() != 0) {
                            lastGrowthId = growthList.get(growthList.size() - 1).getId();
                        }
                        // A full data-set change covers both a cleared list and an appended page.
                        adapter.notifyDataSetChanged();
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
