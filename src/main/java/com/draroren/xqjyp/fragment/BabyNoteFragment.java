/*
 * Shows a paged feed of posts with their pictures, likes and comments, fetched as JSON through
 * DynamicApi, parsed into CircleItem objects and shown by GrowthMultiAdapter in a
 * SuperRecyclerView. FetchTask does the network work: type 2 reloads the first page, replacing the
 * list and caching it in cacheSlot, and type 1 appends the page after lastCircleId; without a
 * network the cached page is used instead. Comment, like and delete actions go to the server first
 * and change the shown item only on a "success" status, then post an UploadEvent. RefreshHandler
 * lets other code trigger a reload by sending any message to handler.
 */
package com.draroren.xqjyp.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.UerbParentsApplication;
import com.draroren.xqjyp.activity.GrowthPicDetailActivity;
import com.draroren.xqjyp.activity.ThemeStoryActivity;
import com.draroren.xqjyp.adapter.GrowthMultiAdapter;
import com.draroren.xqjyp.api.DynamicApi;
import com.draroren.xqjyp.cache.CacheFactory;
import com.draroren.xqjyp.cache.CacheStore;
import com.draroren.xqjyp.entity.CircleItem;
import com.draroren.xqjyp.entity.PictureBean;
import com.draroren.xqjyp.entity.UploadEvent;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.dialog.DialogPlus;
import com.draroren.xqjyp.widget.dialog.OnDialogItemClickListener;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长宝贝贴
 */
@SuppressLint("ValidFragment")
public class BabyNoteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Code carried by every UploadEvent this fragment posts after a successful comment, like or
	 * post deletion.
	 */
	private static final int UPLOAD_COMPLETE = 1;
	/**
	 * Set in onCreateView only for the feed whose feedClassId() is null; the weak reference does
	 * not keep a destroyed fragment alive.
	 */
	public static WeakReference<BabyNoteFragment> currentFragment;
	private LinearLayoutManager layoutManager;
	private GrowthMultiAdapter adapter;
	private Button themeStoryButton;
	private String language;
	private String title;
	private DynamicApi circleApi;
	/**
	 * Id of the last parsed item, passed to getDynamicListMore as the point to continue from; e.g.
	 * ids 50, 48, 45 leave 45 here.
	 */
	private int lastCircleId;
	private SuperRecyclerView recyclerView;
	/**
	 * The adapter is built on this same list, so adding, clearing or removing items here followed
	 * by a notify call changes what is shown.
	 */
	private ArrayList<CircleItem> circleItems;
	private BabyNoteFragment thisFragment;
	/**
	 * Once true, load-more requests hide the progress instead of fetching; a type 2 fetch while
	 * online clears it.
	 */
	private boolean noMoreData = false;
	protected int cacheSlot = 1;// 缓存槽位，默认为1
	private CacheStore cacheStore;// 缓存中心
	private Context context;
	/**
	 * Public so other code can send it a message; any message makes this fragment reload its first
	 * page.
	 */
	public Handler handler = new RefreshHandler(this);

	public BabyNoteFragment() {
		super();
	}

	/**
	 * The title is only passed on as an extra when an item is opened; the no-argument constructor
	 * leaves it null.
	 */
	public BabyNoteFragment(String title) {
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The setup order matters: views and adapter must exist before listeners are bound, and
		// circleApi must exist before onRefresh starts the first fetch.
		View view = inflater.inflate(R.layout.baby_note_fragment, container,
				false);
		context = getActivity();
		this.thisFragment = this;
		if (feedClassId() == null) {
			currentFragment = new WeakReference<BabyNoteFragment>(this);
		}
		this.cacheStore = CacheFactory.getInstance(UerbParentsApplication
				.getContext());
		initViews(view);
		bindListeners();
		this.language = getLanguage();
		this.circleApi = new DynamicApi(language);
		// Starts the first-page load, so the feed fills as soon as the view is created.
		onRefresh();
		return view;
	}

	private void initViews(View view) {
		this.recyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_baby);
		circleItems = new ArrayList<CircleItem>();
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		// Passing circleItems here is what lets the parse and delete code update the view by
		// changing the list and notifying the adapter.
		this.adapter = new GrowthMultiAdapter(context, circleItems);
		recyclerView.setAdapter(adapter);

		themeStoryButton = (Button) view.findViewById(R.id.btn_theme_story);
		// The button is hidden, but its click listener is still bound below and would open
		// ThemeStoryActivity if it were shown.
		themeStoryButton.setVisibility(View.GONE);
	}

	private void bindListeners() {
		themeStoryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ThemeStoryActivity.class));
			}
		});
		recyclerView.setRefreshingColorResources(
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		recyclerView.setRefreshListener(this);
		// Load-more always runs a type 1 fetch unless noMoreData is set, in which case only the
		// progress indicator is hidden.
		recyclerView.setupMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int numberOfItems, int numberBeforeMore,
					int currentItemPos) {
				if (!noMoreData) {
					new FetchTask(1).execute();
				} else {
					recyclerView.hideMoreProgress();
				}
			}
		}, 10);
		adapter.setOnCommentListener(new GrowthMultiAdapter.OnCommentListener() {

			@Override
			public void onComment(final CircleItem growth, int position,
					String commentContent, boolean isDelete,
					final CircleItem.Comment comment) {
				// A delete request only opens the dialog when the comment's username matches the
				// stored "dynamic_username"; for other users' comments nothing happens.
				if (isDelete) {
					// 评论实体所属用户为本人，可删除
					if (comment.getUsername().equals(
							PrefsHolder.loginPrefs.getString("dynamic_username",
									""))) {
						String[] options = { "删除", "取消" };
						new AlertDialog.Builder(context).setItems(options,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only option 0 ("删除") acts; choosing "取消" does nothing
										// and the list dialog closes on its own.
										switch (which) {
										case 0:
											deleteComment(growth, comment);
											break;
										}
									}
								}).create().show();
					}
				} else {
					Logger.d(commentContent);
					// The typed text goes to addComment, which changes the item only after the
					// server reports success.
					addComment(growth, commentContent);
				}
			}
		});
		adapter.setOnLikeListener(new GrowthMultiAdapter.OnLikeListener() {
			@Override
			public void onLike(CircleItem growth, boolean isChecked,
					int position) {
				toggleLike(growth);
			}
		});
		adapter.setOnItemClickListener(new GrowthMultiAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int position, CircleItem growth) {
				Intent intent = new Intent(context,
						GrowthPicDetailActivity.class);
				// The item itself, this fragment's title and a fixed "baby" type are handed to
				// GrowthPicDetailActivity.
				intent.putExtra("growth", growth);
				intent.putExtra("title", title);
				intent.putExtra("type", "baby");
				startActivity(intent);
			}
		});
		adapter.setOnDeleteListener(new GrowthMultiAdapter.OnDeleteListener() {

			@Override
			public void onDelete(final CircleItem growth, long date, int type) {
				// The date and type arguments are not used; only the chosen post is passed to
				// DeleteTask.
				String[] deleteArray = {
						getResources().getString(R.string.delete),
						getResources().getString(R.string.cancel) };
				DialogPlus dialogPlus = DialogPlus
						.newDialog(context)
						.setAdapter(
								new ArrayAdapter<String>(context,
										R.layout.simple_list_item, deleteArray))
						.setExpanded(true)
						.setOnItemClickListener(new OnDialogItemClickListener() {
							@Override
							public void onItemClick(DialogPlus dialog,
									Object item, View view, int which) {
								// Option 0 starts the deletion; the dialog is dismissed for either
								// option.
								switch (which) {
								case 0:
									new DeleteTask(growth).execute();
									break;
								}
								dialog.dismiss();
							}
						}).create();
				dialogPlus.show();
			}

		});
	}

	/** The class whose notes are listed; null lists the current child's notes. */
	protected Integer feedClassId() {
		// Returning null here also makes onCreateView register this instance in currentFragment.
		return null;
	}

	@Override
	public void onRefresh() {
		// Guards calls made before initViews has built the list and adapter, such as from
		// RefreshHandler.
		if (null == circleItems || null == adapter) {
			return;
		}
		// Type 2 is the reload: it fetches the first page, caches it and replaces the list.
		new FetchTask(2).execute();
	}

	// 通过弱引用触发刷新
	private static class RefreshHandler extends Handler {
		WeakReference<BaseFragment> fragmentRef;

		public RefreshHandler(BabyNoteFragment babyNoteFragment) {
			fragmentRef = new WeakReference<BaseFragment>(babyNoteFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// The fragment is cast back from the stored BaseFragment; if it has been collected,
			// the message is dropped.
			if (fragmentRef.get() != null) {
				BabyNoteFragment fragment = (BabyNoteFragment) fragmentRef
						.get();
				if (null == fragment.circleItems || null == fragment.adapter) {
					return;
				}
				Logger.d("弱引用刷新");
				fragment.onRefresh();
			}
		}
	}

	/**
	 * 异步抓取网络数据
	 * 
	 */
	class FetchTask extends AsyncTask<String, String, String> {
		// 是否使用缓存
		boolean offline = false;
		/**
		 * 1 appends the next page after lastCircleId; any other value fetches the first page, and
		 * 2 also clears the list before parsing.
		 */
		private int fetchType;

		protected void onPreExecute() {
			// Runs on the main thread before the background work, so the online or offline choice
			// is fixed for the whole task.
			if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
				this.offline = true;
			} else {
				this.offline = false;
			}
		}

		public FetchTask(int type) {
			super();
			this.fetchType = type;
		}

		@Override
		protected String doInBackground(String... params) {
			return fetchInBackground(params);
		}

		protected String fetchInBackground(String... params) {
			// With no network the cached page is shown (a load-more gets nothing, as that page is
			// shown already) and noMoreData is set, so load-more stops asking until a later online
			// refresh clears the flag again.
			if (offline) {
				noMoreData = true;
				return this.fetchType == 1 ? null : cacheStore.getCache(cacheSlot);
			} else {
				// Load-more asks for the items after lastCircleId for the current feedClassId().
				if (this.fetchType == 1) {
					return circleApi.getDynamicListMore(
							PrefsHolder.loginPrefs.getString("parentsid", ""),
							PrefsHolder.loginPrefs
									.getString("parentspwd", ""), feedClassId(), 4,
							lastCircleId);
				} else {
					noMoreData = false; // 设为false自动重新拉取
					return circleApi.getDynamicList(
							PrefsHolder.loginPrefs.getString("parentsid", ""),
							PrefsHolder.loginPrefs
									.getString("parentspwd", ""), feedClassId(), 4);
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected void handleResult(String result) {
			// A null result (an offline load-more, or no response) changes no data and only stops
			// the load-more progress.
			if (result == null) {
				if (recyclerView.getAdapter() == null) {
					recyclerView.setAdapter(adapter);
				}
				recyclerView.hideMoreProgress();
			} else {
				// Only reloads are cached: the first page, in this feed's slot (cacheSlot: 1 for the
				// baby notes, 3 for the class album).
				if (this.fetchType != 1) {
					if (cacheStore.hasCache(cacheSlot)) {
						cacheStore.insertCache(cacheSlot, result);
					} else {
						cacheStore.updateCache(cacheSlot, result);
					}
					// The list is cleared only after the new page has arrived, so the old items
					// stay visible while the reload runs.
					if (this.fetchType == 2) {
						circleItems.clear();
					}
				}
				// Parsing appends, so for a type 1 fetch the new page is added after the items
				// already shown.
				parseCircleList(result);
			}
		}

	}

	/**
	 * Reads the "data" array into new CircleItem objects appended to circleItems, then updates
	 * lastCircleId and the adapter; a malformed JSON string is only logged and leaves the list as
	 * it was.
	 */
	private void parseCircleList(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray jsonBlogs = json.optJSONArray("data");
			// A response without a "data" array is taken as the end of the feed, so noMoreData
			// stops further load-more requests.
			if (jsonBlogs == null) {
				noMoreData = true;
				recyclerView.hideMoreProgress();
				if (recyclerView.getAdapter() == null) {
					recyclerView.setAdapter(adapter);
				}
				return;
			} else {
				// An empty "data" array adds nothing and leaves noMoreData unchanged, so load-more
				// may ask again.
				for (int i = 0; i < jsonBlogs.length(); i++) {
					CircleItem growth = new CircleItem();
					growth.setId(jsonBlogs.getJSONObject(i).optInt("id"));
					growth.setPicPath(jsonBlogs.getJSONObject(i).optString(
							"pic_path"));
					growth.setComment_nums(jsonBlogs.getJSONObject(i).optInt(
							"comment_nums"));
					growth.setVideoPath(jsonBlogs.getJSONObject(i).optString(
							"video_path"));
					growth.setAddTime(jsonBlogs.getJSONObject(i).optLong(
							"addtime"));
					growth.setDiaryId(jsonBlogs.getJSONObject(i).optInt(
							"diaryid"));
					growth.setCaption(jsonBlogs.getJSONObject(i).optString(
							"caption"));
					growth.setChildId(jsonBlogs.getJSONObject(i).optInt(
							"childid"));
					growth.setRecordSortid(jsonBlogs.getJSONObject(i).optInt(
							"recordsortid"));
					growth.setTypeId(jsonBlogs.getJSONObject(i)
							.optInt("typeid"));
					growth.setCaption(jsonBlogs.getJSONObject(i)
							.optString("caption"));
					growth.setClassId(jsonBlogs.getJSONObject(i).optInt(
							"classid"));
					growth.setUserTyperid(jsonBlogs.getJSONObject(i).optInt(
							"usertyperid"));
					growth.setUserId(jsonBlogs.getJSONObject(i)
							.optInt("userid"));
					growth.setIsBanji(jsonBlogs.getJSONObject(i).optInt(
							"is_banji"));
					growth.setcId(jsonBlogs.getJSONObject(i).optInt("cid"));
					growth.setClassPicPath(jsonBlogs.getJSONObject(i).optString(
							"class_pic_path"));
					growth.setIsDelete(jsonBlogs.getJSONObject(i).optInt(
							"is_delete"));
					// The avatar and each picture path get a fixed host prefix, so an empty path
					// still yields the bare prefix.
					growth.setAvatar("http://files.example"
							+ jsonBlogs.getJSONObject(i).optString("avatar"));
					growth.setUserName(jsonBlogs.getJSONObject(i).optString(
							"username"));
					growth.setIs_likes(jsonBlogs.getJSONObject(i).optInt(
							"is_likes"));

					JSONArray jsonchildpic = jsonBlogs.getJSONObject(i)
							.optJSONArray("pic_list");
					// Items without a "pic_list" array keep whatever picture list CircleItem
					// starts with.
					if (null != jsonchildpic) {
						ArrayList<PictureBean> picList = new ArrayList<PictureBean>();
						for (int j = 0; j < jsonchildpic.length(); j++) {
							PictureBean picBean = new PictureBean();
							picBean.setId(jsonchildpic.getJSONObject(j)
									.optString("id"));
							picBean.setIsrc("http://files.example"
									+ jsonchildpic.getJSONObject(j).optString(
											"pic_path"));
							picBean.setPicwidth(jsonchildpic.getJSONObject(j)
									.optInt("picwidth"));
							picBean.setPicheight(jsonchildpic.getJSONObject(j)
									.optInt("picheight"));
							picList.add(picBean);
						}
						growth.setChildpic(picList);
					}

					JSONArray jsonLikesList = jsonBlogs.getJSONObject(i)
							.optJSONArray("likes_list");
					if (null != jsonLikesList) {
						ArrayList<CircleItem.Like> likeList = new ArrayList<CircleItem.Like>();
						for (int j = 0; j < jsonLikesList.length(); j++) {
							// hasLikes is only set inside the loop, so an empty "likes_list" array
							// leaves it at its default; comments below are handled the same way.
							growth.setHasLikes(true);
							CircleItem.Like like = growth.new Like();
							like.setLikesid(jsonLikesList.getJSONObject(j)
									.optInt("likesid"));
							like.setLikes_type(jsonLikesList.getJSONObject(j)
									.optInt("likes_type"));
							like.setUsername(jsonLikesList.getJSONObject(j)
									.optString("username"));
							like.setUserid(jsonLikesList.getJSONObject(j)
									.optInt("userid"));
							likeList.add(like);
						}
						growth.setLikes_list(likeList);
					}
					JSONArray jsonCommentList = jsonBlogs.getJSONObject(i)
							.optJSONArray("comment_list");
					if (null != jsonCommentList) {
						ArrayList<CircleItem.Comment> commentList = new ArrayList<CircleItem.Comment>();
						for (int j = 0; j < jsonCommentList.length(); j++) {
							growth.setHasComments(true);
							CircleItem.Comment comment = growth.new Comment();
							comment.setId(jsonCommentList.getJSONObject(j)
									.optInt("id"));
							comment.setCommentid(jsonCommentList
									.getJSONObject(j).optInt("commentid"));
							comment.setContent(jsonCommentList.getJSONObject(j)
									.optString("content"));
							comment.setUsername(jsonCommentList
									.getJSONObject(j).optString("username"));
							commentList.add(comment);
						}
						growth.setComment_list(commentList);
					}
					circleItems.add(growth);
				}
				// The cursor comes from the end of the whole list, not just this page, so with an
				// empty page it keeps its previous value.
				if (circleItems.size() != 0) {
					lastCircleId = circleItems.get(circleItems.size() - 1)
							.getId();
				}
				adapter.notifyDataSetChanged();
				if (recyclerView.getAdapter() == null) {
					recyclerView.setAdapter(adapter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The delete goes through postDynamicComment with -1 as the post id, null content and the
	 * comment id as text, while addComment passes the post id and text with a null comment id.
	 */
	private void deleteComment(final CircleItem circle, final CircleItem.Comment comment) {
		circleApi.postDynamicComment(
				PrefsHolder.loginPrefs.getString("parentsid", ""),
				PrefsHolder.loginPrefs.getString("parentspwd", ""), -1, null,
				comment.getId() + "", new StringCallback() {

					public void handleResponse(String response, int id) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.getString("status").equals("success")) {
								showToast(json.getString("info"));
								circle.getComment_list().remove(comment);
								// The count drives hasComments: a post with 1 comment drops to 0
								// and hasComments becomes false.
								circle.setComment_nums(circle.getComment_nums() - 1);
								if(circle.getComment_nums() == 0) {
									circle.setHasComments(false);
								} else {
									circle.setHasComments(true);
								}
								adapter.notifyDataSetChanged();
								// onError is empty, so a failed request leaves the item and the
								// view unchanged.
								EventBus.getDefault().post(
										new UploadEvent(UPLOAD_COMPLETE));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
						handleResponse(response, id);
					}
				});
	}

	/**
	 * Posts a new comment on the given item and, on success, mirrors it locally with the comment
	 * id returned by the server.
	 */
	private void addComment(final CircleItem circle,
			final String commentContent) {
		circleApi.postDynamicComment(
				PrefsHolder.loginPrefs.getString("parentsid", ""),
				PrefsHolder.loginPrefs.getString("parentspwd", ""),
				circle.getId(), commentContent, null, new StringCallback() {

					public void handleResponse(String response, int id) {
						Logger.json(response);
						try {
							JSONObject json = new JSONObject(response);
							// The server's "info" message is shown before the status is checked,
							// so failures show it too.
							showToast(json.getString("info"));
							if (json.getString("status").equals("success")) {
								int commentId = json.optInt("commentid");
								if (circle.isHasComments()) {
									// The shown list only grows while the count is below 3; e.g. a
									// post with 3 comments goes to a count of 4 with its list
									// unchanged.
									if (circle.getComment_nums() < 3) {
										circle.getComment_list().add(
												buildComment(commentId));
										circle.setComment_nums(circle
												.getComment_nums() + 1);
									} else {
										circle.setComment_nums(circle
												.getComment_nums() + 1);
									}
								} else {
									// The first comment on a post gets a new list, since the item
									// may have none from parsing.
									ArrayList<CircleItem.Comment> commentList = new ArrayList<CircleItem.Comment>();
									commentList.add(buildComment(commentId));
									circle.setComment_list(commentList);
									circle.setHasComments(true);
									circle.setComment_nums(1);
								}
								adapter.notifyDataSetChanged();
								EventBus.getDefault().post(
										new UploadEvent(UPLOAD_COMPLETE));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
						handleResponse(response, id);
					}

					// Builds the local copy from the entered text and the stored
					// "dynamic_username", so it matches the ownership check used for deleting.
					private CircleItem.Comment buildComment(int id) {
						CircleItem.Comment comment = circle.new Comment();
						comment.setId(id);
						comment.setContent(commentContent);
						comment.setUsername(PrefsHolder.loginPrefs.getString(
								"dynamic_username", ""));
						return comment;
					}

				});
	}

	/**
	 * Sends a like toggle and, on success, flips is_likes and adds or removes the current user in
	 * the item's like list.
	 */
	private void toggleLike(final CircleItem circle) {
		circleApi.likeDynamic(
				PrefsHolder.loginPrefs.getString("parentsid", ""),
				PrefsHolder.loginPrefs.getString("parentspwd", ""),
				circle.getId(), new StringCallback() {

					public void handleResponse(String response, int id) {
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
						// The flag switches between 1 and 0; e.g. 1 becomes 0 and any other value
						// becomes 1.
						circle.setIs_likes(circle.getIs_likes() == 1 ? 0 : 1);
						// An item without likes may have no list from parsing, so an empty one is
						// set before the search below.
						if (!circle.isHasLikes()) {
							ArrayList<CircleItem.Like> likeList = new ArrayList<CircleItem.Like>();
							circle.setLikes_list(likeList);
						}
						String userName = PrefsHolder.loginPrefs.getString(
								"dynamic_username", "");
						String userid = PrefsHolder.loginPrefs.getString(
								"parentsid", "");
						boolean isExist = false;
						// The current user is matched by comparing the stored "parentsid" with
						// each like's user id turned into text.
						for (CircleItem.Like bean : circle.getLikes_list()) {
							if (userid.equals("" + bean.getUserid())) {
								circle.getLikes_list().remove(bean);
								if (circle.getLikes_list().size() == 0) {
									circle.setHasLikes(false);
								} else {
									circle.setHasLikes(true);
								}
								isExist = true;
								// Leaving the loop right after remove keeps the for-each iterator
								// from moving on over a list that has just changed.
								break;
							}
						}
						// No existing like was found, so this toggle adds one for the current user
						// and marks the item as liked.
						if (!isExist) {
							CircleItem.Like like = circle.new Like();
							like.setUsername(userName);
							like.setUserid(Integer.valueOf(userid));
							circle.getLikes_list().add(like);
							circle.setHasLikes(true);
						}
						adapter.notifyDataSetChanged();
						EventBus.getDefault().post(
								new UploadEvent(UPLOAD_COMPLETE));
					}

					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
						handleResponse(response, id);
					}

				});
	}

	/**
	 * 删除宝贝贴
	 */
	class DeleteTask extends AsyncTask<String, String, String> {

		/**
		 * The post to delete; the same object is looked up in circleItems once the server
		 * confirms.
		 */
		private CircleItem circleItem;

		public DeleteTask(CircleItem growth) {
			this.circleItem = growth;
		}

		@Override
		protected void onPreExecute() {
			// Cancelling before the background work starts means neither the request nor
			// onPostExecute runs, so only the toast appears.
			if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
				showToast(R.string.network_connection_error);
				cancel(true);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return sendDelete(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleDeleteResult(result);
		}

		protected String sendDelete(String... params) {
			return circleApi.deleteDynamic(
					PrefsHolder.loginPrefs.getString("parentsid", ""),
					PrefsHolder.loginPrefs.getString("parentspwd", ""),
					circleItem.getId());
		}

		protected void handleDeleteResult(String result) {
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("success")) {
						showToast(json.getString("info"));
						// The position is read before removal because notifyItemRemoved needs the
						// index the item held while it was still in the list.
						int pos = circleItems.indexOf(circleItem);
						circleItems.remove(circleItem);

						adapter.notifyItemRemoved(pos);
						EventBus.getDefault().post(
								new UploadEvent(UPLOAD_COMPLETE));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
