/*
 * Shows a paged list of activity posts for one nursery and lets the user switch nursery or open a
 * post. onCreate sets up the views and listeners, then calls onRefresh. onRefresh runs a type-0
 * LoadShareTask that fetches the first page through ParentApiClient, or reads the cache when
 * offline. The more-listener runs type-1 tasks that page after lastId until an empty page sets
 * loadingFinished. The switch dialog replaces nurseryId, clears shareList and reloads. shareList
 * is shared by the adapter, the item click handler, onActivityResult and the task callbacks.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.ActionDetailActivity;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.ActionShareAdapter;
import com.draroren.xqjyp.api.ParentApiClient;
import com.draroren.xqjyp.cache.CacheFactory;
import com.draroren.xqjyp.cache.CacheStore;
import com.draroren.xqjyp.entity.ActionShareBean;
import com.draroren.xqjyp.entity.ClassBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.util.ViewScaler;
import com.draroren.xqjyp.widget.dialog.DialogCancelListener;
import com.draroren.xqjyp.widget.dialog.DialogClickListener;
import com.draroren.xqjyp.widget.dialog.DialogDismissListener;
import com.draroren.xqjyp.widget.dialog.DialogPlus;
import com.draroren.xqjyp.widget.dialog.OnDialogItemClickListener;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionShareActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private Context activityContext;
	private LinearLayoutManager layoutManager;
	private SuperRecyclerView recyclerView;
	private ActionShareAdapter adapter;
	private CacheStore cache;
	private TextView titleView;

	private TextView rightButton;

	private String title;
	private ParentApiClient apiClient;
	private List<ActionShareBean> shareList = new ArrayList<ActionShareBean>();
	/**
	 * Slot in CacheStore that holds the last refresh response; offline tasks read it back whatever
	 * nurseryId is current.
	 */
	private int cacheKey = 6;

	private LoadShareTask loadTask;
	/**
	 * Id of the last bean in shareList after each parsed response; loadMoreActivities gets it so
	 * the server returns the page after it.
	 */
	private int lastId;
	/**
	 * Set true by an empty page or by any offline load, and reset by each online refresh; while
	 * true the more-listener only hides its progress.
	 */
	private boolean loadingFinished = false;

	private String nurseryId;

	private Button switchButton;

	private List<ClassBean> classList = new ArrayList<ClassBean>();

	/**
	 * Row opened in the detail screen; -1 means none yet, and onActivityResult then leaves every
	 * count unchanged.
	 */
	private int selectedPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_share);
		title = getIntent().getStringExtra("title");
		activityContext = this;
		apiClient = new ParentApiClient(getLanguage());
		nurseryId = PrefsHolder.loginPrefs.getString("nurseryid", "");
		cache = CacheFactory.getInstance(getApplicationContext());
		initViews();
		initListeners();
		// The first load happens here, so apiClient, nurseryId, cache and the adapter must all be
		// set up before this call.
		onRefresh();
	}

	private void initViews() {
		recyclerView = (SuperRecyclerView) findViewById(R.id.lv_action_share);
		rightButton = (TextView) findViewById(R.id.tv_right);
		rightButton.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(title);
		
		layoutManager = new LinearLayoutManager(activityContext);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ActionShareAdapter(activityContext, shareList);
		switchButton = (Button) findViewById(R.id.btn_switch);

		// classList must be filled before the size check: if the "otherclass" JSON fails to parse,
		// the list stays empty because the array is parsed before the primary entry is added. With
		// "[]" it holds one entry, so the button is hidden; with one extra class it holds two, so
		// the button is shown.
		loadClassList();
		if (classList.size() <= 1) {
			switchButton.setVisibility(View.GONE);
		}
		
		ViewScaler.scaleView(activityContext, switchButton, 0.127f, 0.127f);
	}

	private void initListeners() {
		recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
				android.R.color.holo_green_light, android.R.color.holo_red_light);
		recyclerView.setRefreshListener(this);
		recyclerView.setupMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
				if (!loadingFinished) {
					// This task is not stored in loadTask, so onStop and a nursery switch do not
					// cancel it.
					new LoadShareTask(1).execute();
				} else {
					recyclerView.hideMoreProgress();
				}
			}
		}, 1);
		
		adapter.setOnItemClickListener(new ActionShareAdapter.ItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// Passes the tapped bean's url, enroll flag, id and count, plus the screen title,
				// to the detail screen.
				Intent i = new Intent(activityContext, ActionDetailActivity.class);
				i.putExtra("url", shareList.get(position).getUrl());
				i.putExtra("isEnroll", shareList.get(position).getIs_baoming());
				i.putExtra("pid", shareList.get(position).getId());
				i.putExtra("title", title);
				i.putExtra("cnt", shareList.get(position).getCnt());
				
				// Remembered so the count that comes back in onActivityResult can be written to
				// this row.
				selectedPosition = position;
				startActivityForResult(i, 0);
			}
		});
		
		showBackButton("");
		switchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilt from prefs on every click and shadows the field, so the dialog shows the
				// current prefs. Entry 0 is the logged-in class, read from single keys; then there
				// is one entry per JSON object, with its int nurseryid turned into a String so it
				// can be compared with the String pref.
				final List<ClassBean> classList = new ArrayList<ClassBean>();
				String otherClass = PrefsHolder.loginPrefs
						.getString("otherclass", "");

				try {
					JSONArray jsonClass = new JSONArray(otherClass);
					ClassBean classBean = new ClassBean();
					classBean.setClassId(PrefsHolder.loginPrefs
							.getInt("classid", 0));
					classBean.setClassName(PrefsHolder.loginPrefs.getString(
							"className", ""));
					classBean.setNurseryName(PrefsHolder.loginPrefs.getString(
							"nurseryName", ""));
					classBean.setNurseryId(PrefsHolder.loginPrefs.getString(
							"nurseryid", ""));
					classList.add(classBean);
					for (int i = 0; i < jsonClass.length(); i++) {
						ClassBean bean = new ClassBean();
						bean.setNurseryId(""
								+ jsonClass.optJSONObject(i).optInt("nurseryid"));
						bean.setClassId(jsonClass.optJSONObject(i).optInt(
								"classid"));
						bean.setType(jsonClass.optJSONObject(i).optInt("type"));
						bean.setNurseryName(jsonClass.optJSONObject(i).optString(
								"nurseryname"));
						bean.setClassName(jsonClass.optJSONObject(i).optString(
								"classname"));
						classList.add(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Each label is the nursery name, a space and the class name; the entry whose
				// nurseryId equals the current one also gets a trailing marker.
				if (classList.size() > 0) {
					String[] className;
					className = new String[classList.size()];

					for (int i = 0; i < classList.size(); i++) {
						if (nurseryId.equals(classList.get(i).getNurseryId())) {
							className[i] = classList.get(i).getNurseryName()
									+ " " + classList.get(i).getClassName()+"  \u221a";
						} else {
							className[i] = classList.get(i).getNurseryName()
									+ " " + classList.get(i).getClassName();
						}

					}

					DialogPlus dialogPlus = DialogPlus
							.newDialog(activityContext)
							.setAdapter(new ArrayAdapter(activityContext, R.layout.simple_list_item, className))
							.setCancelable(true).setOnItemClickListener(new OnDialogItemClickListener() {

										@Override
										public void onItemClick(DialogPlus dialog,
												Object item, View view,
												int position) {
											dialog.dismiss();
											
											// Choosing the current nursery only closes the dialog.
											// Otherwise nurseryId is changed before the new
											// refresh task starts, because doInBackground reads
											// that field. The task being tracked is cancelled so
											// its results cannot reach the cleared list.
											if (nurseryId.equals(classList.get(position).getNurseryId())) {
												dialog.dismiss();
											} else {
												nurseryId = classList.get(position).getNurseryId();
												shareList.clear();
												if (loadTask != null) {
													loadTask.cancel(true);
													loadTask = null;
												}
												loadTask = new LoadShareTask(0);
												loadTask.execute();
											}
											
										}
									})
							.setOnCancelListener(new DialogCancelListener() {

								@Override
								public void onCancel(DialogPlus dialog) {
								}
							})
							.setOnDismissListener(new DialogDismissListener() {

								@Override
								public void onDismiss(DialogPlus dialog) {
								}
							})
							.setOnClickListener(new DialogClickListener() {

								@Override
								public void onClick(DialogPlus dialog) {
								}
							}).create();
					dialogPlus.show();
				}
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// A refresh task resets loadingFinished when online and replaces the list only if the
		// response has items.
		new LoadShareTask(0).execute();
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 with data copies the returned "cnt" (default 0) into the opened row, and
		// code 1 sets that row's count to 1. Other codes change nothing, but the list is still
		// redrawn.
		if (resultCode == 0) {
			if (data != null) {
				int cnt = data.getIntExtra("cnt", 0);
				if (selectedPosition != -1) {
					shareList.get(selectedPosition).setCnt(cnt);
				}
			}
		} else if (resultCode == 1) {
			if (selectedPosition != -1) {
				shareList.get(selectedPosition).setCnt(1);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same parsing as the switch dialog, but it writes to the field so that initViews can decide
	 * whether to show the switch button.
	 */
	private void loadClassList() {
		String otherClass = PrefsHolder.loginPrefs
				.getString("otherclass", "");

		try {
			JSONArray jsonClass = new JSONArray(otherClass);
			ClassBean classBean = new ClassBean();
			classBean.setClassId(PrefsHolder.loginPrefs
					.getInt("classid", 0));
			classBean.setClassName(PrefsHolder.loginPrefs.getString(
					"className", ""));
			classBean.setNurseryName(PrefsHolder.loginPrefs.getString(
					"nurseryName", ""));
			classBean.setNurseryId(PrefsHolder.loginPrefs.getString(
					"nurseryid", ""));
			classList.add(classBean);
			for (int i = 0; i < jsonClass.length(); i++) {
				ClassBean bean = new ClassBean();
				bean.setNurseryId(""
						+ jsonClass.optJSONObject(i).optInt("nurseryid"));
				bean.setClassId(jsonClass.optJSONObject(i).optInt(
						"classid"));
				bean.setType(jsonClass.optJSONObject(i).optInt("type"));
				bean.setNurseryName(jsonClass.optJSONObject(i).optString(
						"nurseryname"));
				bean.setClassName(jsonClass.optJSONObject(i).optString(
						"classname"));
				classList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels only loadTask, which is set only by a nursery switch.
		cancelTask(loadTask);
	};

	class LoadShareTask extends AsyncTask<String, Integer, String> {

		private int type;
		boolean offline = false;

		/**
		 * @param type
		 *            0-refresh, 1-load more
		 */
		public LoadShareTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background step; the offline flag alone decides
			// whether data comes from the cache or the network.
			int networkType = NetworkUtil.getNetworkType(activityContext);
			if (networkType == NetworkUtil.NETWORK_NONE) {
				offline = true;
			} else {
				offline = false;
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// Offline, both refresh and load-more read the same cached response and mark paging
			// finished.
			if (offline) {
				loadingFinished = true;
				result = cache.getCache(cacheKey);
			} else {
				switch(type){
				case 0:
					loadingFinished = false;
					result = apiClient.loadActivityList(
							PrefsHolder.loginPrefs.getString("parentsid", ""),
							PrefsHolder.loginPrefs.getString("parentspwd","" ),
							nurseryId);
					break;
				case 1:
					result = apiClient.loadMoreActivities(PrefsHolder.loginPrefs.getString("parentsid", ""),
							PrefsHolder.loginPrefs.getString("parentspwd", ""), nurseryId, lastId);
					break;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Logger.d(result);
			
			// With no result, only the adapter is attached, so an empty list is shown instead of
			// no adapter.
			if (result == null) {
				if (recyclerView.getAdapter() == null) {
					recyclerView.setAdapter(adapter);
				}
			} else {
				try {
					// Only refresh responses are stored, and they are written before parsing, so
					// text that fails to parse is cached too. An offline refresh writes the cached
					// text back to the same slot.
					if (type == 0) {
						if (cache.hasCache(cacheKey)) {
							cache.updateCache(cacheKey, result);
						} else {
							cache.insertCache(cacheKey, result);
						}
					}
					JSONObject json = new JSONObject(result);
					if(json != null){
						JSONObject jsonData = json.optJSONObject("data");
						if (jsonData != null) {
							JSONArray jsonArray = jsonData.optJSONArray("blogs");
							if(jsonArray != null && jsonArray.length() != 0){
								// A refresh clears old rows only when the new page has items; an
								// empty refresh keeps the old rows and sets loadingFinished.
								if(type == 0){
									shareList.clear();
								}
								for(int i=0;i<jsonArray.length();i++){
									ActionShareBean bean = new ActionShareBean();
									bean.setId(jsonArray.getJSONObject(i).optInt("id"));
									bean.setTitle(jsonArray.getJSONObject(i).optString("title"));
									bean.setNurseryid(jsonArray.getJSONObject(i).optInt("nurseryid"));
									bean.setIs_baoming(jsonArray.getJSONObject(i).optInt("is_baoming"));
									bean.setStartdate(jsonArray.getJSONObject(i).optLong("startdate"));
									bean.setEnddate(jsonArray.getJSONObject(i).optLong("enddate"));
									// A non-empty picurl is treated as a path and prefixed with a
									// fixed host; an empty one gives "".
									if(!TextUtils.isEmpty(jsonArray.getJSONObject(i).optString("picurl"))){
										bean.setPicurl("http://kinderapp.example"+jsonArray.getJSONObject(i).optString("picurl"));
									}else{
										bean.setPicurl("");
									}
									bean.setCnt(jsonArray.getJSONObject(i).optInt("cnt"));
									bean.setName(jsonArray.getJSONObject(i).optString("name"));
									bean.setUrl(jsonArray.getJSONObject(i).optString("url"));
									shareList.add(bean);
								}
							}else{
								loadingFinished = true;
							}
							
							// lastId keeps its old value when the list is empty.
							if(shareList.size()!=0)
							lastId = shareList.get(shareList.size() - 1).getId();
							adapter.notifyDataSetChanged();
							// The adapter is attached on the first response, and later ones only
							// notify it.
							if (recyclerView.getAdapter() == null) {
								recyclerView.setAdapter(adapter);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
