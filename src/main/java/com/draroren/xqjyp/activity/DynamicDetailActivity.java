/*
 * Detail screen for one feed item passed in as the "growth" extra. That item is the only entry in
 * the list, and DynamicMultiAdapter draws its comments, likes and counts. onCreate builds the list
 * and wires the adapter's click, comment and like callbacks, then calls onRefresh, which clears
 * the comments and fetches the first page. Later pages are fetched with the id of the last held
 * comment as a cursor, until a page comes back empty. Adding or deleting a comment and toggling a
 * like call the server first and change the local item only on a "success" status, then redraw and
 * post an UploadEvent.
 */
package com.draroren.xqjyp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.DynamicMultiAdapter;
import com.draroren.xqjyp.api.DynamicApi;
import com.draroren.xqjyp.entity.CircleItem;
import com.draroren.xqjyp.entity.UploadEvent;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长日志详情页
 */
public class DynamicDetailActivity  extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = DynamicDetailActivity.class.getSimpleName();

    /**
     * Backing list for the adapter; it only ever holds the single item read from the Intent.
     */
    private ArrayList<CircleItem> items;

    /**
     * The same object as items.get(0), so edits to its comment and like lists appear on the next
     * notifyDataSetChanged.
     */
    private CircleItem circle;

    /**
     * Id of the last comment held, sent as the cursor for the next page; 0 means nothing is loaded
     * yet and blocks paging.
     */
    private int lastCommentId;

    private LinearLayoutManager layoutManager;

    private DynamicMultiAdapter adapter;

    private SuperRecyclerView recyclerView;

    /**
     * Set once a page comes back empty; cleared by onRefresh and at the start of each later page
     * response.
     */
    private boolean noMoreComments=false;

    private Context context;

    private DynamicApi api;

    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teach_plan);

        context = this;

        setupRecyclerView();
        setupListeners();

        // The language must be known before DynamicApi is built, and the api must exist before
        // onRefresh sends the first request.
        language = getLanguage();
        api = new DynamicApi(language);
        onRefresh();
    }

    private void setupRecyclerView() {

        setTitleText(R.string.detail);

        recyclerView = (SuperRecyclerView) findViewById(R.id.rv_baby);

        items = new ArrayList<>();
        circle = (CircleItem) getIntent().getSerializableExtra("growth");
        items.add(circle);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setRefreshListener(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DynamicMultiAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {

        showBackButton("");

        // 设置刷新圆圈的颜色
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);

        // Paging runs only after a first page has set the cursor and while the end is not reached;
        // otherwise the library's loading indicator is hidden straight away.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                if(!noMoreComments && lastCommentId != 0) {
                    loadMoreComments();
                } else {
                    recyclerView.hideMoreProgress();
                }
            }
        }, 2);

        // 大图查看
        adapter.setOnItemClickListener(new DynamicMultiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position,CircleItem growth) {

                // The tapped item goes to the picture viewer with type "baby".
                Intent intent=new Intent(context, GrowthPicDetailActivity.class);
                intent.putExtra("growth", growth);
                intent.putExtra("type", "baby");
                startActivity(intent);
            }
        });

        // 评论
        adapter.setOnCommentListener(new DynamicMultiAdapter.OnCommentListener() {
            @Override
            public void onComment(final CircleItem growth,
                                  int commentPosition, final String commentStr,
                                  boolean isDelete, final CircleItem.Comment comment) {

                // isDelete marks a tap on an existing comment; otherwise commentStr is posted as a
                // new comment.
                if (isDelete) {
                    // Only comments whose username matches the stored dynamic_username get the
                    // dialog; a tap on anyone else's comment does nothing.
                    if(comment.getUsername().equals(PrefsHolder.loginPrefs.getString("dynamic_username", ""))){
                        final String[] arrayItems ={"删除","取消"};
                        AlertDialog optionDialog = new AlertDialog.Builder(context)
                                .setItems(arrayItems, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Index 0 is "删除"; "取消" matches no case, so choosing it
                                        // only closes the dialog.
                                        switch (which) {
                                            case 0: {
                                                deleteComment(growth, comment);
                                                break;
                                            }
                                        }
                                    }
                                })
                                .create();
                        optionDialog.show();
                    }
                } else {
                    addComment(growth, commentStr);
                }
            }
        });

        // 点赞
        adapter.setOnLikeListener(new DynamicMultiAdapter.OnLikeListener() {
            @Override
            public void onLike(CircleItem growth, boolean isLike, int position) {

                toggleLike(growth);
            }
        });
    }

    /**
     * A null cursor asks for the first page. The response replaces the item's comment list as a
     * whole. A JSON error keeps the entries parsed before it. A missing "comment_list" gives an
     * empty list, which leaves lastCommentId at 0, so no further pages are asked for. Request
     * errors are ignored.
     */
    private void loadComments() {
        api.getDynamicCommentList(PrefsHolder.loginPrefs.getString("parentsid",""),PrefsHolder.loginPrefs.getString("parentspwd",""),
                circle.getId(), null, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        List<CircleItem.Comment> commentList = new ArrayList<>();
                        try {
                            JSONArray jsonComments=new JSONObject(response).optJSONArray("comment_list");

                            if (jsonComments!=null)
                                for(int i=0;i<jsonComments.length();i++){
                                    // Comment is an inner class of CircleItem, so it is created
                                    // through the item instance.
                                    CircleItem.Comment itemCommentBean =circle.new Comment();
                                    itemCommentBean.setId(jsonComments.getJSONObject(i).optInt("id"));
                                    itemCommentBean.setCommentid(jsonComments.getJSONObject(i).optInt("commentid"));
                                    itemCommentBean.setContent(jsonComments.getJSONObject(i).optString("content"));
                                    itemCommentBean.setUsername(jsonComments.getJSONObject(i).optString("username"));
                                    commentList.add(itemCommentBean);
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        circle.setComment_list(commentList);

                        adapter.notifyDataSetChanged();
                        // Example: if the last comment held has id 57, the next page request sends
                        // "57" as the cursor.
                        if(circle.getComment_list().size()!= 0)
                        lastCommentId =circle.getComment_list().get(circle.getComment_list().size()-1).getId();
                        loadMoreIfAllShown();
                    }
                });
    }

    /** Comments that fit the screen give nothing to scroll, so the more listener is never asked: ask here. */
    private void loadMoreIfAllShown() {
        // Posted so the check runs after the layout that follows notifyDataSetChanged;
        // canScrollVertically(1) being false means the bottom of the list is already on screen.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!noMoreComments && lastCommentId != 0 && !recyclerView.getRecyclerView().canScrollVertically(1)) {
                    loadMoreComments();
                }
            }
        });
    }

    /**
     * Same request as loadComments, but with lastCommentId as the cursor. Each non-empty page is
     * appended and may start the next one through loadMoreIfAllShown. A short list therefore keeps
     * fetching until it fills the screen or a page comes back empty.
     */
    private void loadMoreComments() {
        api.getDynamicCommentList(PrefsHolder.loginPrefs.getString("parentsid","")
                ,PrefsHolder.loginPrefs.getString("parentspwd","")
                ,circle.getId(), lastCommentId+"", new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        noMoreComments =false;
                        List<CircleItem.Comment> commentList= new ArrayList<>();
                        try {
                            JSONArray jsonComments = new JSONObject(response).optJSONArray("comment_list");
                            if (jsonComments!=null)
                                for(int i=0;i<jsonComments.length();i++){
                                    CircleItem.Comment itemCommentBean = circle.new Comment();
                                    itemCommentBean.setId(jsonComments.getJSONObject(i).optInt("id"));
                                    itemCommentBean.setCommentid(jsonComments.getJSONObject(i).optInt("commentid"));
                                    itemCommentBean.setContent(jsonComments.getJSONObject(i).optString("content"));
                                    itemCommentBean.setUsername(jsonComments.getJSONObject(i).optString("username"));
                                    commentList.add(itemCommentBean);
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                        // An empty page, including one where parsing failed before the first
                        // entry, ends paging until the next refresh.
                        if (commentList.size() == 0) {
                            noMoreComments =true;
                            recyclerView.hideMoreProgress();
                        } else {
                            circle.getComment_list().addAll(commentList);
                            adapter.notifyDataSetChanged();
                            loadMoreIfAllShown();
                        }
                        // Recomputed from the end of the full list, so the cursor moves to the
                        // last comment just appended.
                        if(circle.getComment_list().size()!= 0)
                        lastCommentId =circle.getComment_list().get(circle.getComment_list().size()-1).getId();

                    }
                });
    }


    @Override
    public void onRefresh() {
        // A first page again: the end is not known, and no more is asked for until that page is in.
        noMoreComments = false;
        lastCommentId = 0;
        // Cleared so the item shows no stale comments while the first page is loading.
        circle.getComment_list().clear();
        loadComments();
    }

    /**
     * Deletion goes through the same post call as adding, with item id -1, null content and the
     * comment's id as a string. The circle parameter shadows the field of the same name.
     */
    private void deleteComment(final CircleItem circle, final CircleItem.Comment comment){
        api.postDynamicComment(PrefsHolder.loginPrefs.getString("parentsid",""),PrefsHolder.loginPrefs.getString("parentspwd",""), -1, null,comment.getId()+"", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject json = new JSONObject(response);
                    String status =json.getString("status");

                    if(status.equals("success")){
                        showToast(json.getString("info"));
                        // The list and the count change only after the server reports "success",
                        // so a failed delete leaves the screen as it was.
                        circle.getComment_list().remove(comment);
                        circle.setComment_nums(circle.getComment_nums() -1);
                        adapter.notifyDataSetChanged();

                        // Posted on the default EventBus after each successful change made on this
                        // screen.
                        EventBus.getDefault().post(new UploadEvent(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts the text under the item's id with a null comment id; on "success" the new comment is
     * built locally and not fetched again.
     */
    private void addComment(final CircleItem circle, final String commentContent) {

        api.postDynamicComment(PrefsHolder.loginPrefs.getString("parentsid",""),PrefsHolder.loginPrefs.getString("parentspwd",""), circle.getId(), commentContent, null,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject json = new JSONObject(response);
                    String status =json.getString("status");
                    if(status.equals("success")){
                        showToast(json.getString("info"));

                        // optInt yields 0 when the response has no "commentid".
                        int commentId=json.optInt("commentid");
                        circle.getComment_list().add(buildComment(commentId));
                        circle.setComment_nums(circle.getComment_nums() +1);
                        adapter.notifyDataSetChanged();

                        EventBus.getDefault().post(new UploadEvent(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Builds the local copy from the posted text and the stored dynamic_username, so the
            // delete check in the comment listener matches it.
            private CircleItem.Comment buildComment(int commentId) {

                CircleItem.Comment comment = circle.new Comment();
                comment.setId(commentId);
                comment.setContent(commentContent);
                comment.setUsername(PrefsHolder.loginPrefs.getString("dynamic_username",""));
                return comment;
            }
        });
    }

    /**
     * 点赞，取消点赞
     *
     * @param circle 本班动态item
     */
    private void toggleLike(final CircleItem circle) {
        // One request serves for both like and unlike; on "success" the local state is flipped,
        // and the response is read only for status and info.
        api.likeDynamic(PrefsHolder.loginPrefs.getString("parentsid",""),PrefsHolder.loginPrefs.getString("parentspwd",""), circle.getId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {


                try {
                    JSONObject json = new JSONObject(response);
                    String status =json.getString("status");
                    if(status.equals("success")){
                        showToast(json.getString("info"));
                        updateLikeState();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void updateLikeState() {

                // Flips the flag: 1 becomes 0, and any other value becomes 1.
                circle.setIs_likes(circle.getIs_likes()==1?0:1);
                //当favors为空时，先new一个favors
                if (!circle.isHasLikes()) {
                    // Gives the item an empty list when it had no likes, so the loop below has a
                    // list to walk.
                    ArrayList<CircleItem.Like> likeList = new ArrayList<CircleItem.Like>();
                    circle.setLikes_list(likeList);
                }
                String userName=PrefsHolder.loginPrefs.getString("dynamic_username","");
                boolean isExist = false;
                // Finding the current user's entry means this tap undoes a like; break leaves the
                // loop right after the removal, before the iterator is used again.
                for (CircleItem.Like item : circle.getLikes_list()) {
                    if (item.getUsername().equals(userName)) {
                        isExist = true;
                        circle.getLikes_list().remove(item);
                        if(circle.getLikes_list().size()==0){
                            circle.setHasLikes(false);
                        }
                        break;
                    }
                }
                // With no entry for the user, the tap is a like, so one is appended.
                if (!isExist) {
                    CircleItem.Like like = circle.new Like();
                    like.setUsername(userName);
                    circle.getLikes_list().add(like);
                }
                circle.setHasLikes(true);
                adapter.notifyDataSetChanged();

                EventBus.getDefault().post(new UploadEvent(0));

            }
        });
    }

}
