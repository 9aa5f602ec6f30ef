/*
 * Shows a paged list of circle posts with pull-to-refresh and load-more, and lets the user like
 * posts and add or delete their own comments. Start-up runs setupViews, then setupListeners, then
 * onRefresh, which starts a LoadTask. Each task reads either the network or the cached copy, then
 * parses the JSON into the shared circles list that the adapter renders. Like and comment actions
 * call DynamicApi and change the matching item in place only after the server reports success.
 * They then refresh the adapter and post an UploadEvent on the default EventBus.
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
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.GrowthMultiAdapter;
import com.draroren.xqjyp.api.DynamicApi;
import com.draroren.xqjyp.cache.CacheFactory;
import com.draroren.xqjyp.cache.CacheStore;
import com.draroren.xqjyp.entity.CircleItem;
import com.draroren.xqjyp.entity.CircleItem.Comment;
import com.draroren.xqjyp.entity.CircleItem.Like;
import com.draroren.xqjyp.entity.PictureBean;
import com.draroren.xqjyp.entity.UploadEvent;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notices extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	
	private Context context;
	private TextView titleView;
	private String title;
	private DynamicApi growthApi;
	private SuperRecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private GrowthMultiAdapter adapter;
	/**
	 * The adapter renders this list directly. LoadTask clears or appends to it, and the like and
	 * comment handlers change its items in place, so every change is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<CircleItem> circles = new ArrayList<CircleItem>();
	/**
	 * Id of the last item in circles after each successful parse, passed to getDynamicListMore as
	 * the paging cursor; items with ids 50, 49, 48 give 48.
	 */
	private int lastId;
	/**
	 * Set when loading from cache or when a response has no "data" array. Only a refresh
	 * (loadStatus 0) resets it, and while it is set the load-more listener just hides its spinner.
	 */
	private boolean noMoreData = false;
	/**
	 * Key under which the most recent list response is stored in the cache and read back when
	 * offline.
	 */
	private int cacheType = 2;
	private CacheStore cache;
	private String language;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_list);
		context = this;
		title = getIntent().getStringExtra("title");
		cache = CacheFactory.getInstance(getApplicationContext());
		// setupViews must run first: it creates the adapter and recycler view that setupListeners
		// wires up and that onRefresh checks.
		setupViews();
		setupListeners();
		// Starts the first-page load; the progress view shown in setupViews stays until a result
		// attaches the adapter.
		onRefresh();
	}

	private void setupViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		recyclerView = (SuperRecyclerView) findViewById(R.id.notice_list);
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new GrowthMultiAdapter(context, circles);
		// Falls back to the notice title when the intent carries no title or an empty one.
		if (title == null || title.equals("")) {
			title = getResources().getString(R.string.title_notice);
		}
		titleView.setText(title);
		language = getLanguage();
		growthApi = new DynamicApi(language);
		recyclerView.showProgress();
	}

	@Override
	public void onRefresh() {
		// onRefresh is also the swipe callback; this guard skips a load requested before
		// setupViews has built the adapter.
		if(circles == null
				|| adapter == null){
			return ;
		}
		// Status 0 reloads the first page and replaces the list.
		new LoadTask(0).execute();
	}
	
	private void setupListeners() {
		showBackButton("");
		recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		recyclerView.setRefreshListener(this);
		recyclerView.setupMoreListener(new OnMoreListener() {
					@Override
					public void onMoreAsked(int numberOfItems, int numberBeforeMore,
							int currentItemPos) {
						if (!noMoreData) {

							// Status -1 fetches the page after lastId and appends it.
							new LoadTask(-1).execute();
						} else {
							recyclerView.hideMoreProgress();
						}
					}
					//the 1 here is the number of items before the end of the list at which the callback will be called, so in this example when there is only one item left before the end of the list
				}, 1);

		adapter.setOnItemClickListener(new GrowthMultiAdapter.OnItemClickListener(){

			@Override
			public void onItemClick(int position, CircleItem growth) {
				Intent intent = new Intent(context, GrowthPicDetailActivity.class);
				intent.putExtra("growth", growth);
				intent.putExtra("title", title);
				startActivity(intent);
			}
			
		});
		adapter.setOnCommentListener(new GrowthMultiAdapter.OnCommentListener(){

			@Override
			public void onComment(final CircleItem growth, int position, String commentContent, 
					boolean isDelete, final Comment comment) {
				// A delete request only opens the dialog when the comment's username matches the
				// stored dynamic_username; taps on other users' comments do nothing.
				if(isDelete) {
					String userName = PrefsHolder.loginPrefs.getString("dynamic_username", "");
					if(comment.getUsername().equals(userName)) {
						String[] operation = { "删除", "取消" };  
						// 添加列表对话框  
						new AlertDialog.Builder(context).setItems(operation,  
							new DialogInterface.OnClickListener() {  
								@Override  
								public void onClick(DialogInterface dialog, int which) {  
								// Entry 0 is the delete option; any other choice closes the dialog
								// with no change.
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
				}else {
					addComment(growth,commentContent);
				}
				
			}
			
		});
		adapter.setOnLikeListener(new GrowthMultiAdapter.OnLikeListener(){
		
			@Override
			public void onLike(CircleItem growth, boolean isChecked, int position) {
				toggleLike(growth);
			}
			
		});

	}

	private void deleteComment(final CircleItem circle,final Comment comment) {
		// Deletion uses the same comment endpoint as posting, with circle id -1, no content and
		// the comment's id as text.
		growthApi.postDynamicComment(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), -1, null, comment.getId()+"", new StringCallback(){

			@Override
			public void onError(Call call, Exception e, int id) {
				
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject json;
				try {
					json = new JSONObject(response);
					if(json.getString("status").equals("success")){
						showToast(json.getString("info"));
						// The count drops with the removal; going from 1 to 0 clears hasComments.
						circle.getComment_list().remove(comment);
						circle.setComment_nums(circle.getComment_nums()-1);
						if(circle.getComment_nums() == 0){
							circle.setHasComments(false);
						}else{
							circle.setHasComments(true);
						}
						adapter.notifyDataSetChanged();
						org.greenrobot.eventbus.EventBus.getDefault().post(new UploadEvent(1));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
	}
	
	private void addComment(final CircleItem circle,final String commentContent) {
		// Posts the text against the circle's id; the response returns the new comment's id as
		// "commentid".
		growthApi.postDynamicComment(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), circle.getId(), commentContent, null, new StringCallback(){

			@Override
			public void onError(Call call, Exception e, int id) {
				
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject json;
				try {
					json = new JSONObject(response);
					// Unlike the like and delete handlers, this shows the server's info message
					// whatever the status.
					showToast(json.getString("info"));
					if(json.getString("status").equals("success")){
						int commentid = json.optInt("commentid");
						// The local list holds at most three comments: with comment_nums 2 the new
						// one is appended and the count becomes 3, with comment_nums 3 only the
						// count rises to 4.
						if(circle.isHasComments()){
							if(circle.getComment_nums() < 3){
								circle.getComment_list().add(createComment(commentid));
								circle.setComment_nums(circle.getComment_nums()+1);
							}else{
								circle.setComment_nums(circle.getComment_nums()+1);
							}
						}else{
							// An item without comments gets a new one-element list and a count of
							// exactly 1.
							ArrayList<Comment> commentList = new ArrayList<Comment>();
							commentList.add(createComment(commentid));
							circle.setComment_list(commentList); 
							circle.setHasComments(true);
							circle.setComment_nums(1);
						}
						adapter.notifyDataSetChanged();
						org.greenrobot.eventbus.EventBus.getDefault().post(new UploadEvent(1));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			// Builds the local copy of the posted comment from the returned id, the typed text and
			// the stored user name, so it shows before the next reload.
			private Comment createComment(int commentid) {
				Comment comment = circle.new Comment();
				comment.setId(commentid);
				comment.setContent(commentContent);
				comment.setUsername(PrefsHolder.loginPrefs.getString("dynamic_username", ""));
				return comment;
			}
			
		});
		
	}

	private void toggleLike(final CircleItem circle) {
	
		// The server toggles the like; the local item is flipped only after a success status.
		growthApi.likeDynamic(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), circle.getId(), new StringCallback(){

			@Override
			public void onError(Call call, Exception e, int id) {
				
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject json;
				try {
					json = new JSONObject(response);
					if(json.getString("status").equals("success")){
						showToast(json.getString("info"));
						updateLikes();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			private void updateLikes() {
				circle.setIs_likes(circle.getIs_likes() == 1?0:1);
				// With no likes a fresh empty list is set, so the search and add below always have
				// a list to work on.
				if(!circle.isHasLikes()){
					ArrayList<Like> likeList = new ArrayList<CircleItem.Like>();
					circle.setLikes_list(likeList);
				}
				String username = PrefsHolder.loginPrefs.getString("dynamic_username", "");
				String userid = PrefsHolder.loginPrefs.getString("parentsid", "");
				boolean isExist = false;
				// The current user's like is found by comparing parentsid with each like's userid
				// as text.
				for(Like bean:circle.getLikes_list()){
					if(userid.equals(bean.getUserid()+"")){
						// The break right after the removal is required: continuing the for-each
						// over a list that just changed would throw
						// ConcurrentModificationException.
						circle.getLikes_list().remove(bean);
						if(circle.getLikes_list().size() == 0){
							circle.setHasLikes(false);
						}else{
							circle.setHasLikes(true);
						}
						isExist = true;
						break;
					}
				}
				// No existing like means this toggle adds one, with userid parsed from the
				// parentsid string.
				if(!isExist){
					Like like = circle.new Like();
					like.setUsername(username);
					like.setUserid(Integer.valueOf(userid));
					circle.getLikes_list().add(like);
					circle.setHasLikes(true);
				}
				adapter.notifyDataSetChanged();
				org.greenrobot.eventbus.EventBus.getDefault().post(new UploadEvent(1));
			}
		});
		
	}
	
	/**
	 * One task per load, and each instance can execute only once; loadStatus 0 reloads the first
	 * page and -1 appends the next page after lastId.
	 */
	public class LoadTask extends AsyncTask<String, Integer, String> {
		Integer loadStatus = 0;
		boolean loaded = false;
		boolean fromCache = false;

		public LoadTask(int loadStatus) {
			super();
			this.loadStatus = loadStatus;
		}

		protected String loadData (String... params) {
			String dataString = null;
			// Offline, the cached response is used whatever the status, and noMoreData stops
			// further load-more requests.
			if (fromCache) {
				dataString = cache.getCache(cacheType);
				noMoreData = true;
			} else {
				switch (loadStatus) {
					case -1:
						dataString = growthApi.getDynamicListMore(PrefsHolder.loginPrefs.getString("parentsid", ""), 
								PrefsHolder.loginPrefs.getString("parentspwd", ""), PrefsHolder.loginPrefs.getInt("classid", 0), 1, lastId);
						break;

					case 0:
						noMoreData = false;
						dataString = growthApi.getDynamicList(PrefsHolder.loginPrefs.getString("parentsid", ""), 
								PrefsHolder.loginPrefs.getString("parentspwd", ""), PrefsHolder.loginPrefs.getInt("classid", 0), 1);
						break;
				}
			}
			return dataString;

		}
		
		@Override
		protected String doInBackground(String... params) {
			return loadData(params);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so fromCache stays fixed for the whole
			// task.
			if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
				fromCache = true;
			} else {
				fromCache = false;
			}
		}
		
		protected void handleResult (String result) {
			// A null result (empty cache or a failed request) still attaches the
			// adapter once.
			if (result == null) {
				if(recyclerView.getAdapter() == null){
					recyclerView.setAdapter(adapter);
				}
				// Clears a load-more spinner left running when nothing came back.
				recyclerView.hideMoreProgress();
				return ;
			}
			try {
				// Every non-null result replaces the stored copy, so the cache holds the latest
				// response, first page or not. This also happens when the result came from the
				// cache itself.
				if (cache.hasCache(cacheType))
					cache.updateCache(cacheType, result);
				else
					cache.insertCache(cacheType, result);
				JSONObject json = new JSONObject(result);
				JSONArray jsonItems = json.optJSONArray("data");
				// A missing "data" array marks the end of the list.
				if(jsonItems == null){
					noMoreData = true;
					recyclerView.hideMoreProgress();
					if(recyclerView.getAdapter() == null){
						recyclerView.setAdapter(adapter);
					}

				}else{

					// Only a refresh clears the list; load-more appends after the existing items.
					if(loadStatus == 0){
						circles.clear();
					}
					for(int i=0;i<jsonItems.length();i++){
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
						// Avatar and picture paths arrive relative and are made into full
						// addresses by prefixing a fixed host.
						growth.setAvatar("http://host.example"+jsonItems.getJSONObject(i).optString("avatar"));
						growth.setUserName(jsonItems.getJSONObject(i).optString("username"));
						growth.setIs_likes(jsonItems.getJSONObject(i).optInt("is_likes"));	

						JSONArray jsonchildpic = jsonItems.getJSONObject(i).optJSONArray("pic_list");
						if(jsonchildpic != null){
							ArrayList<PictureBean> picList = new ArrayList<PictureBean>();
							for(int j=0;j<jsonchildpic.length();j++){
								PictureBean picBean = new PictureBean();
								picBean.setId(jsonchildpic.getJSONObject(j).optString("id"));
								picBean.setIsrc("http://host.example"+jsonchildpic.getJSONObject(j).optString("pic_path"));
								picBean.setPicwidth(jsonchildpic.getJSONObject(j).optInt("picwidth"));
								picBean.setPicheight(jsonchildpic.getJSONObject(j).optInt("picheight"));
								picList.add(picBean);
							} 
							growth.setChildpic(picList);
						}
						JSONArray jsonLikesList = jsonItems.getJSONObject(i).optJSONArray("likes_list");
						if(jsonLikesList != null){
							ArrayList<Like> likeList = new ArrayList<CircleItem.Like>();
							for(int j=0;j<jsonLikesList.length();j++){
								// hasLikes is set only inside the loop, so an empty likes array
								// leaves it at its default; the comment loop below does the same
								// with hasComments.
								growth.setHasLikes(true);
								Like like = growth.new Like();
								like.setLikesid(jsonLikesList.getJSONObject(j).optInt("likesid"));
								like.setLikes_type(jsonLikesList.getJSONObject(j).optInt("likes_type"));
								like.setUsername(jsonLikesList.getJSONObject(j).optString("username"));
								like.setUserid(jsonLikesList.getJSONObject(j).optInt("userid"));
								likeList.add(like);
							}
							growth.setLikes_list(likeList);
						}
						JSONArray jsonCommentList = jsonItems.getJSONObject(i).optJSONArray("comment_list");
						if(jsonCommentList != null){
							ArrayList<Comment> commentList = new ArrayList<CircleItem.Comment>();
							for(int j=0;j<jsonCommentList.length();j++){
								growth.setHasComments(true);
								Comment comment = growth.new Comment();
								comment.setId(jsonCommentList.getJSONObject(j).optInt("id"));
								comment.setCommentid(jsonCommentList.getJSONObject(j).optInt("commentid"));
								comment.setContent(jsonCommentList.getJSONObject(j).optString("content"));
								comment.setUsername(jsonCommentList.getJSONObject(j).optString("username"));
								commentList.add(comment);
							}
							growth.setComment_list(commentList);
						}
						circles.add(growth);
					}
					if (circles.size() != 0)
						lastId = circles.get(circles.size()-1).getId();
					adapter.notifyDataSetChanged();
					// The adapter is attached lazily on the first result, and showRecycler
					// replaces the progress view.
					if(recyclerView.getAdapter() == null){
						recyclerView.setAdapter(adapter);
					}
					recyclerView.showRecycler();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}
		
	}
}
