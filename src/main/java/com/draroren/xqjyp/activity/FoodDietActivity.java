/*
 * Shows a scrolling feed of posts for the logged-in parent's class, with pull-to-refresh,
 * load-more paging, likes, and adding or deleting the user's own comments. onCreate builds the
 * views, wires the listeners, creates the DynamicApi client and then calls onRefresh. That starts
 * a DataLoadTask which reloads the list; the load-more listener starts one that pages from lastId.
 * Both parse the JSON reply into CircleItem objects in the shared circleItems list that the
 * adapter renders. Comment and like calls change the tapped item in place after the server
 * replies, notify the adapter and post an UploadEvent on EventBus.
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
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.adapter.GrowthMultiAdapter;
import com.draroren.xqjyp.api.DynamicApi;
import com.draroren.xqjyp.entity.CircleItem;
import com.draroren.xqjyp.entity.PictureBean;
import com.draroren.xqjyp.entity.UploadEvent;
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

public class FoodDietActivity extends BaseFragmentActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = FoodDietActivity.class.getSimpleName();
    /**
     * Holds the activity itself and is set in onCreate before initViews, because the layout
     * manager, adapter and dialogs are built with it.
     */
    private Context context;
    TextView rightTextView;
    private String title;
    /**
     * The same list instance is handed to GrowthMultiAdapter, so changes made here appear after
     * notifyDataSetChanged. A reload clears it; load-more appends to it.
     */
    private ArrayList<CircleItem> circleItems;
    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GrowthMultiAdapter adapter;
    private String language;
    private DynamicApi apiClient;
    /**
     * Id of the last item in circleItems after each parsed page, sent as the paging cursor for
     * load-more requests. It starts at 0.
     */
    private int lastId;
    /**
     * Set true when a reply has no "data" array, which stops further load-more requests. Each
     * reload resets it to false inside requestData.
     */
    private boolean noMoreData = false;
    private int pageSize = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teach_plan);
        Log.e("oncreate", "oncreate");
        context = this;
        title = getIntent().getStringExtra("title");
        // initViews must run before initListeners, because the listeners attach to rightTextView,
        // recyclerView and adapter, which initViews creates.
        initViews();
        initListeners();
        language = getLanguage();
        // The client is created before onRefresh because DataLoadTask calls it for every request.
        apiClient = new DynamicApi(language);
        // Starts the first load; onRefresh's null guard passes here because initViews has already
        // built the list and adapter.
        onRefresh();
    }

    private void initViews() {
        setTitleText(title);
        setRightIcon(R.drawable.btn_home_food_diet_nutrition);
        rightTextView = (TextView)findViewById(R.id.tv_right);
        recyclerView = (SuperRecyclerView) findViewById(R.id.rv_baby);
        circleItems = new ArrayList<CircleItem>();
        layoutManager  = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps a reference to circleItems rather than a snapshot, so later parsing
        // only needs a notify.
        adapter = new GrowthMultiAdapter(context,circleItems);
        recyclerView.setAdapter(adapter);
        // The progress view stays up until handleResult calls showRecycler.
        recyclerView.showProgress();

    }
    private void initListeners() {
        showBackButton("");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,NutritionActivity.class);
                startActivity(intent);
            }
        });
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        recyclerView.setRefreshListener(this);
        // The second argument, 10, is the threshold SuperRecyclerView uses to decide when to call
        // onMoreAsked as the user nears the end.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // Once a reply has had no data array, only the more-progress indicator is hidden,
                // so the spinner does not hang at the bottom; a refresh re-enables paging.
                if (noMoreData == false) {
                    // The empty String array is passed only because execute needs varargs;
                    // requestData ignores its arguments.
                    new DataLoadTask(1 ).execute(new String[0]);
                } else {
                    recyclerView.hideMoreProgress();
                }
            }
        }, 10);


        adapter.setOnItemClickListener(new GrowthMultiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CircleItem growth) {
                // Opens the detail screen with the tapped item and a detail title taken from
                // resources.
                Intent intent = new Intent(context, GrowthPicDetailActivity.class);
                intent.putExtra("growth",growth);
                intent.putExtra("title",getResources().getString(R.string.title_teachplan_detail));
                startActivity(intent);
            }
        });
        adapter.setOnCommentListener(new GrowthMultiAdapter.OnCommentListener() {
            @Override
            public void onComment(final CircleItem growth, int position, String commentContent, boolean isDelete, final CircleItem.Comment comment) {
                // A single callback serves both actions; isDelete selects deletion of the given
                // comment or posting of commentContent.
                if (isDelete) {
                    // Only comments whose username equals the stored dynamic_username get the
                    // dialog; tapping anyone else's comment does nothing.
                    if (comment.getUsername().equals(PrefsHolder.loginPrefs.getString("dynamic_username", ""))) {
                        String[] actionArr = {"删除", "取消"};
                        //点击删除,判断是否自己发的评论
                        new AlertDialog.Builder(context).setItems(actionArr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog's which index follows actionArr, so 0 deletes and 1
                                // just closes the dialog.
                                switch (which) {
                                    case 0:
                                        deleteComment(growth, comment);
                                        break;
                                    case 1:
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
                // isChecked and position are ignored; the local like state is flipped only after
                // the server reports success.
                toggleLike(growth);
            }
        });

    }
    @Override
    public void onRefresh() {
        // Guards against a refresh arriving before initViews has created the list and adapter.
        if (circleItems == null || adapter == null) {
            return;
        }
        new DataLoadTask(2 ).execute(new String[0]);
    }

    // requestType 1 loads the page after lastId, any other type reloads the list
    class DataLoadTask extends AsyncTask {
        /**
         * Written in onPreExecute on the UI thread before the request runs.
         */
        boolean networkAvailable = false;
        private int requestType;
        @Override
        protected Object doInBackground(Object[] params) {
            return requestData((String[]) params);
        }
        @Override
        protected void onPostExecute(Object result) {
            handleResult((String)result);
        }
        @Override
        protected void onPreExecute(){
            // Becomes true only when NetworkUtil.getNetworkState returns 0; every other state
            // gives false.
            if (NetworkUtil.getNetworkState(context) == 0) {
                networkAvailable = true;
            } else {
                networkAvailable = false;
            }
        }
        public DataLoadTask(int type) {
            this.requestType = type;
        }

        protected String requestData(String... args) {
            String result = null;
            if(requestType == 1) {
                // Load-more sends lastId so the server returns the page after the last item held.
                // Credentials and class id are read from the login prefs on each call, falling
                // back to "" and 0.
                result = apiClient.getDynamicListMore(PrefsHolder.loginPrefs.getString("parentsid",""),PrefsHolder.loginPrefs.getString("parentspwd",""),PrefsHolder.loginPrefs.getInt("classid",0),3,lastId);
            } else {
                // Resetting here lets load-more work again after a reload. The write happens on
                // the background thread.
                noMoreData = false;
                result = apiClient.getDynamicList(PrefsHolder.loginPrefs.getString("parentsid",""),PrefsHolder.loginPrefs.getString("parentspwd",""),PrefsHolder.loginPrefs.getInt("classid",0),3);
            }
            return result;
        }

        /**
         * Runs on the UI thread, so it may change circleItems and the views directly.
         */
        protected void handleResult(String result) {
            Logger.i(result);
            recyclerView.showRecycler();
            // A null reply leaves the items already shown untouched and just ends the load-more
            // indicator.
            if(result == null) {
                // Re-attaches the adapter if the recycler lost it, so the list stays visible.
                if(recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                }
                // 断网的时候不显示加载更多
                recyclerView.hideMoreProgress();
                recyclerView.showRecycler();
            } else {
                try {
                    if (requestType == 1) {

                    } else {

                    }
                    JSONObject json = new JSONObject(result);
                    // optJSONArray gives null when "data" is missing or not an array, and that
                    // counts as the end of the feed. On a reload circleItems is not cleared in
                    // this branch, so the old items stay.
                    JSONArray jsonItems = json.optJSONArray("data");
                    if(jsonItems == null) {
                        noMoreData = true;
                        recyclerView.hideMoreProgress();

                        if(recyclerView.getAdapter() == null) {
                            recyclerView.setAdapter(adapter);
                        }
                        recyclerView.showRecycler();
                    } else {
                        // Only a reload clears the list, so a load-more reply appends. For
                        // example, after a reload whose last item has id 57, the next load-more
                        // sends 57 and adds the returned posts below.
                        if (requestType == 2){
                            circleItems.clear();
                        }
                        // Fields are read with opt methods, so a missing key gives 0, "" or 0L
                        // instead of throwing. getJSONObject throws JSONException if an element is
                        // not an object, which ends parsing in the catch below.
                        for (int i =0; i < jsonItems.length(); i++){
                            CircleItem growth = new CircleItem();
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
                            // The avatar path from the server is appended to a fixed server
                            // address to form a full image URL; picture paths below get the same
                            // prefix.
                            growth.setAvatar("http://app-server.example" + jsonItems.getJSONObject(i).optString("avatar"));
                            growth.setUserName(jsonItems.getJSONObject(i).optString("username"));
                            growth.setIs_likes(jsonItems.getJSONObject(i).optInt("is_likes"));

                            JSONArray jsonchildpic = jsonItems.getJSONObject(i).optJSONArray("pic_list");
                            // pic_list is optional; when absent, setChildpic is never called for
                            // this item.
                            if (jsonchildpic != null){
                                ArrayList<PictureBean> picList = new ArrayList<>();
                                for (int j =0; j< jsonchildpic.length(); j++){

                                    PictureBean picBean = new PictureBean();
                                    picBean.setId(jsonchildpic.getJSONObject(j).optString("id"));
                                    picBean.setIsrc("http://app-server.example" + jsonchildpic.getJSONObject(j).optString("pic_path"));
                                    picBean.setPicwidth(jsonchildpic.getJSONObject(j).optInt("picwidth"));
                                    picBean.setPicheight(jsonchildpic.getJSONObject(j).optInt("picheight"));
                                    picList.add(picBean);
                                }
                                growth.setChildpic(picList);
                            }

                            JSONArray jsonLikesList = jsonItems.getJSONObject(i).optJSONArray("likes_list");
                            if (jsonLikesList != null){
                                ArrayList<CircleItem.Like> likeList = new ArrayList<>();
                                for (int j =0; j< jsonLikesList.length(); j++){
                                    // The flag is set inside the loop, so an empty likes_list
                                    // stores an empty list and leaves hasLikes as it was.
                                    growth.setHasLikes(true);
                                    // Like is an inner class of CircleItem, so each instance is
                                    // created through the owning item.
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
                            if (jsonCommentList != null){
                                ArrayList<CircleItem.Comment> commentList = new ArrayList<>();
                                for (int j =0; j< jsonCommentList.length(); j++){
                                    // As with likes, hasComments becomes true only when the array
                                    // has at least one entry.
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

                            circleItems.add(growth);

                        }
                        // If the list is empty after parsing, lastId keeps its previous value.
                        if (circleItems.size() != 0){
                            lastId = circleItems.get(circleItems.size() - 1).getId();
                        }
                        // One notify after the whole page is parsed avoids redrawing per item.
                        adapter.notifyDataSetChanged();
                        if(recyclerView.getAdapter() == null) {
                            recyclerView.setAdapter(adapter);
                        }
                        recyclerView.showRecycler();
                    }

                } catch (JSONException e) {
                    // Items added before a malformed element stay in circleItems, but the lastId
                    // update and notify for this page are skipped.
                    e.printStackTrace();
                }
            }
        }
    }

    private void deleteComment(final CircleItem circle, final CircleItem.Comment comment){
        // Unlike addComment, this passes -1 as the post id, null content and the comment id as a
        // string.
        apiClient.postDynamicComment(PrefsHolder.loginPrefs.getString("parentsid",""),PrefsHolder.loginPrefs.getString("parentspwd",""),-1,
                null,comment.getId()+"",new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws when "status" is missing, which lands in the catch.
                            // Local state changes only on "success".
                            if (json.getString("status").equals("success")) {
                                showToast(json.getString("info"));
                                // Removes this exact Comment object, then lowers the count. For
                                // example, 1 becomes 0 and hasComments is cleared, while 2 becomes
                                // 1 and the flag stays true.
                                circle.getComment_list().remove(comment);
                                circle.setComment_nums(circle.getComment_nums() - 1);
                                if (circle.getComment_nums() == 0){
                                    circle.setHasComments(false);
                                }else {
                                    circle.setHasComments(true);
                                }
                                adapter.notifyDataSetChanged();
                                // Posts UploadEvent(1) so EventBus subscribers elsewhere learn the
                                // feed changed.
                                EventBus.getDefault().post(new UploadEvent(1));


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void addComment(final CircleItem circle, final String commentContent){
        apiClient.postDynamicComment(PrefsHolder.loginPrefs.getString("parentsid",""),PrefsHolder.loginPrefs.getString("parentspwd",""),
                circle.getId(),commentContent,null,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                handleResponse(response,id);
            }

            public void handleResponse(String response, int id){
                try {
                    JSONObject json = new JSONObject(response);
                    // The info toast is shown whatever the status, unlike delete and like, which
                    // show it only on success.
                    showToast(json.getString("info"));
                    if (json.getString("status").equals("success")){

                        // optInt gives 0 when the reply has no commentid, and the local comment
                        // then carries id 0.
                        int commentId = json.optInt("commentid");
                        if (circle.isHasComments()){
                            // Below 3 comments the new one is appended to the visible list; from 3
                            // up only the count rises. For example, a count of 3 becomes 4 and the
                            // list keeps its entries.
                            if (circle.getComment_nums() < 3){
                                circle.getComment_list().add(createComment(commentId));
                                circle.setComment_nums(circle.getComment_nums() + 1);
                            } else {
                                circle.setComment_nums(circle.getComment_nums() + 1);
                            }
                        }else {
                            // An item with no comments gets a new list holding just this comment
                            // and a count of 1.
                            ArrayList<CircleItem.Comment> commentList = new ArrayList<CircleItem.Comment>();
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
            // Builds the local copy from the typed text and the stored dynamic_username, so the
            // delete dialog in onComment will offer it later.
            private CircleItem.Comment createComment(int id){
                CircleItem.Comment comment = circle.new Comment();
                comment.setId(id);
                comment.setContent(commentContent);
                comment.setUsername(PrefsHolder.loginPrefs.getString("dynamic_username",""));
                return comment;
            }
        });
    }


    /**
     * Sends a like request for the item; the local state is flipped only after a "success" reply,
     * by updateLikeState.
     */
    private void toggleLike(final CircleItem circle){
        apiClient.likeDynamic(PrefsHolder.loginPrefs.getString("parentsid",""),PrefsHolder.loginPrefs.getString("parentspwd",""),circle.getId(),new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response,id);
            }

            public void handleResponse(String response,int id) {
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
                int isLikes = circle.getIs_likes();
                // Flips is_likes between 1 and 0; any value other than 1 becomes 1.
                circle.setIs_likes(isLikes == 1 ? 0:1);
                // An item without likes gets a fresh empty list, so the loop and add below always
                // have a list to work on.
                if (!circle.isHasLikes()){
                    ArrayList<CircleItem.Like> likeList = new ArrayList<CircleItem.Like>();
                    circle.setLikes_list(likeList);
                }
                String userName = PrefsHolder.loginPrefs.getString("dynamic_username","");
                String userid = PrefsHolder.loginPrefs.getString("parentsid","");
                boolean isExist = false;
                for (CircleItem.Like bean : circle.getLikes_list()) {
                    // The user is matched by comparing parentsid with each like's userid as text.
                    // The break right after the removal stops iteration over the changed list.
                    if (userid.equals(bean.getUserid()+"")) {
                        circle.getLikes_list().remove(bean);
                        if (circle.getLikes_list().size() == 0){
                            circle.setHasLikes(false);
                        }else {
                            circle.setHasLikes(true);
                        }
                        isExist = true;
                        break;
                    }
                }
                // With no existing like from this user, one is added with userid parsed from
                // parentsid. For example, likes from users 5 and 9 with parentsid "9" drop to just
                // 5, while parentsid "7" adds a third like.
                if (!isExist) {
                    CircleItem.Like like = circle.new Like();
                    like.setUsername(userName);
                    like.setUserid(Integer.valueOf(userid));
                    circle.getLikes_list().add(like);
                    circle.setHasLikes(true);
                }
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new UploadEvent(1));

            }
        });
    }
}
