/*
 * Shows a pull-to-refresh, endlessly scrolling list of stories for the logged-in parent's child,
 * loaded page by page from ParentApiClient with credentials read from PrefsHolder.loginPrefs.
 * onCreateView builds the views and wires the listeners, then calls onRefresh, which clears the
 * list and starts a StoryLoadTask in first-page mode. Scrolling near the end starts a task in
 * load-more mode, keyed by lastStoryId. Each task fetches on a background thread and parses the
 * JSON on the UI thread, adding rows through the adapter, which was given the same stories list
 * that onRefresh clears and StoryDeleteTask indexes. A long press offers a delete dialog, and a
 * tap opens StoryDetailActivity with the story id.
 */
package com.draroren.xqjyp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.BabyStoryAdapter;
import com.draroren.xqjyp.api.ParentApiClient;
import com.draroren.xqjyp.entity.StoryBean;
import com.draroren.xqjyp.func.home.story.StoryDetailActivity;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.EndlessScrollListener;
import com.draroren.xqjyp.widget.MySwipeRefreshLayout;
import com.draroren.xqjyp.widget.dialog.DialogPlus;
import com.draroren.xqjyp.widget.dialog.OnDialogItemClickListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyStoryFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Handed to the adapter at construction, emptied by onRefresh, and read by position in
	 * StoryDeleteTask, so all three must agree on row order.
	 */
	private ArrayList<StoryBean> stories = new ArrayList<>();
	private MySwipeRefreshLayout refreshLayout;
	/**
	 * Cursor for load-more requests: the id of the last story in the most recent non-empty page,
	 * starting at 0.
	 */
	private int lastStoryId;
	private SuperRecyclerView storyView;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private BabyStoryAdapter adapter;
	private EndlessScrollListener scrollListener;
	private ParentApiClient storyApi;
	/**
	 * Set when a response has no blogs array, which stops further load-more calls; only a
	 * first-page load clears it, and it does so on the background thread.
	 */
	private boolean endReached = false;
	private Context fragmentContext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.baby_note_fragment, container, false);
		fragmentContext = getActivity();
		storyApi = new ParentApiClient(getLanguage());
		initViews(view);
		setupListeners();
		// onRefresh must run after setupListeners, because it calls scrollListener.reset and
		// scrollListener is null until then.
		onRefresh();
		return view;
	}
	private void initViews(View view) {
		storyView = (SuperRecyclerView) view.findViewById(R.id.rv_baby);
		recyclerView = storyView.getRecyclerView();
		refreshLayout = (MySwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		// The layout's pull is off for the notes page, which pulls its own list; this page pulls here.
		refreshLayout.setEnabled(true);
		refreshLayout.setColorSchemeResources(R.color.orange, R.color.green,
				R.color.blue);
		layoutManager = new LinearLayoutManager(fragmentContext);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new BabyStoryAdapter(fragmentContext, stories, 0);
		recyclerView.setAdapter(adapter);
	}
	private void setupListeners() {
		refreshLayout.setOnRefreshListener(this);

		scrollListener = new EndlessScrollListener(layoutManager) {

			@Override
			public void onLoadMore() {
				// Skips paging while a refresh spinner is showing, so a first page and a next page
				// are not both appended, and skips it once endReached is set.
				if (!endReached && !refreshLayout.isRefreshing()) {
					new StoryLoadTask(1).execute();
				}
			}
		};
		recyclerView.setOnScrollListener(scrollListener);

		adapter.setOnItemClickListener(new BabyStoryAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				Intent intent = new Intent(fragmentContext, StoryDetailActivity.class);
				// The position indexes adapter.getData(), whose items are cast to StoryBean to
				// read the id passed as the "storyId" extra.
				intent.putExtra("storyId", ((StoryBean) adapter.getData().get(position)).getId());
				startActivity(intent);
			}
			@Override
			public void onItemLongClick(View v, int position) {
			}
		});
		adapter.setOnItemLongClickListener(new BabyStoryAdapter.OnItemLongClickListener() {

			@Override
			public void onLongClick(final int position,int storyId) {
	             String[] deleteArray = new String[]{getResources().getString(R.string.delete),getResources().getString(R.string.cancel)};
				DialogPlus dialogPlus = DialogPlus.newDialog(fragmentContext)
						.setAdapter(new ArrayAdapter<String>(fragmentContext,R.layout.simple_list_item,deleteArray))
						.setCancelable(true)
						.setOnItemClickListener(new OnDialogItemClickListener(){

							@Override
							public void onItemClick(DialogPlus dialog, Object item, View view, int which) {
								// Index 0 is the delete entry of deleteArray; the cancel entry at
								// index 1 only reaches the dismiss below.
								switch (which){
									case 0: new StoryDeleteTask(position).execute();
										break;
								}
								dialog.dismiss();
							}
						}).create();
				dialogPlus.show();
			}
		});
	}
	@Override
	public void onRefresh() {
		// Emptying the list and resetting the scroll listener lets paging start over from the
		// first page.
		stories.clear();
		adapter.notifyDataSetChanged();
		scrollListener.reset(0, true);
		refreshLayout.setRefreshing(true);
	new	StoryLoadTask(0).execute();
	}

     /**
      * loadMode is fixed at construction: 0 for the first page, 1 for the next page; the
      * background step returns the raw response body, or null.
      */
     private class StoryLoadTask extends AsyncTask<String, Integer, String> {
		     private int loadMode;
		  public StoryLoadTask(int mode){
			     loadMode = mode;
		    }
		@Override
		protected void onPreExecute(){
			   int available = NetworkUtil.getNetworkState(fragmentContext);
			   // A state of 0 means no network: a toast is shown and the spinner stops, but the
			   // task is not cancelled, so the request still runs.
			   if (available == 0) {
					showToast(R.string.network_connection_error);
					refreshLayout.setRefreshing(false);
				}
		}
		   // mode 0 loads the first page, mode 1 loads the stories after lastStoryId
		   protected String fetchStories(String... params){
			   String result =null;
                switch (loadMode){
					// endReached is cleared before the first page is requested, so a refresh
					// re-enables paging.
					case 0: endReached = false;
							result  = storyApi.loadStoryList(PrefsHolder.loginPrefs.getString("parentsid",""),PrefsHolder.loginPrefs.getString("parentspwd",""),
									PrefsHolder.loginPrefs.getInt("childrenid",0));
							break;
					case 1:  result = storyApi.loadMoreStories(PrefsHolder.loginPrefs.getString("parentsid",""),PrefsHolder.loginPrefs.getString("parentspwd",""),
							 PrefsHolder.loginPrefs.getInt("childrenid",0),lastStoryId);
							break;
					default:	break;
				}
			return result;
		   }
		 protected void parseStories(String result) {
			 if (result != null) {
				 try {
					 JSONObject jsonResult = new JSONObject(result);
					 JSONObject data = jsonResult.optJSONObject("data");
					 // A missing "data" object or "blogs" array counts as the end: for example
					 // {"data":{}} sets endReached and adds nothing.
					 JSONArray jsonBlogs = data == null ? null : data.optJSONArray("blogs");
					 if (jsonBlogs == null) {
						 endReached = true;
						 return;
					 }
					 List<StoryBean> addList = new ArrayList<>();
					 for (int i = 0; i < jsonBlogs.length(); i++) {
						 StoryBean story = new StoryBean();
						 story.setId(jsonBlogs.getJSONObject(i).optInt(
								 "id"));
						 story.setTitle(jsonBlogs.getJSONObject(i).optString(
								 "theme"));
						 story.setPid(jsonBlogs.getJSONObject(i).optInt(
								 "pid"));
						 story.setDate(jsonBlogs.getJSONObject(i).optLong(
								 "date"));
						 // The "picurl" value is appended to a fixed image host prefix to form the
						 // full image address.
						 story.setImage("http://images.example"
								 + jsonBlogs.getJSONObject(i).optString(
								 "picurl"));
						 story.setPublisher(jsonBlogs.getJSONObject(i)
								 .optString("pname"));
						 story.setUrl(jsonBlogs.getJSONObject(i).optString(
								 "url"));
						 addList.add(story);
						 adapter.addItem(story);
					 }
					 // For a page with ids 40, 39, 38 the cursor becomes 38; an empty array leaves
					 // lastStoryId unchanged and does not set endReached.
					 if (!addList.isEmpty()) {
						 lastStoryId = addList.get(addList.size() - 1).getId();
					 }
				 } catch (JSONException e) {
					 e.printStackTrace();
				 } finally {
					 // Runs on success, end of data and parse errors; a null result stops the
					 // spinner below.
					 refreshLayout.setRefreshing(false);
					 // The SuperRecyclerView keeps its inner list hidden behind its progress circle
					 // until it gets an adapter itself.
					 storyView.showRecycler();
				 }
			 } else {
				 // A null result, such as from an unknown mode, still stops the spinner and shows
				 // the list.
				 refreshLayout.setRefreshing(false);
				 storyView.showRecycler();
			 }
		 }
		   @Override
		   protected String doInBackground(String... params) {
			   return fetchStories(params);
		   }
		   @Override
		   protected void onPostExecute(String result){
				   parseStories(result);
			      super.onPostExecute(result);
		   }
	   }
      /**
       * Deletes the story at the position captured when the long-press dialog was opened.
       */
      class StoryDeleteTask extends AsyncTask<String, Integer, String> {
		  private int position;
		  public StoryDeleteTask(int position) {
			  this.position = position;
		  }
		  @Override
		  protected void onPreExecute() {
			  int available = NetworkUtil.getNetworkState(fragmentContext);
			  if (available == 0) {
				  showToast(R.string.network_connection_error);
				  refreshLayout.setRefreshing(false);
				  // cancel(true) in onPreExecute means onPostExecute is not called, so no progress
				  // dialog is shown or dismissed on this path.
				  cancel(true);
			  } else {
				  showProgress(fragmentContext, R.string.committing);
			  }

		  }

		  protected String requestDelete(String... params) {

			  // The id is read from stories on the background thread, so the list must still hold
			  // that position when the task runs.
			  return storyApi.deleteStory(PrefsHolder.loginPrefs.getString("parentsid",""), PrefsHolder.loginPrefs.getString("parentspwd",""),
					  PrefsHolder.loginPrefs.getInt("childrenid",0), stories.get(position).getId());
		  }

		  protected void handleDeleteResult(String result) {
			  // The progress dialog is dismissed before the result is checked, so it closes even
			  // for a null or unparsable response.
			  dismissProgress();
			  if (result != null) {
				  JSONObject json;
				  try {
					  json = new JSONObject(result);
					  // The "info" text is shown whenever the body parses as JSON; the row is
					  // removed only when the delete succeeded.
					  showToast(json.optString("info"));
					  // The status must equal "success" exactly; optString gives an empty string
					  // when the key is missing, so a missing status leaves the row in place.
					  if (json.optString("status").equals("success")) {
						  adapter.notifyItemRemoved(position);
						  stories.remove(position);
						  adapter.notifyDataSetChanged();
					  }
				  } catch (JSONException e) {
					  e.printStackTrace();
				  }

			  }
		  }
		  @Override
		  protected String doInBackground(String... params) {
			  return requestDelete(params);
		  }
		  @Override
		  protected void onPostExecute(String result){
			   handleDeleteResult(result);
		  }
	   }
}
