/*
 * Shows the parent's relation list in a recycler view and deletes an entry when it is tapped.
 * initViews creates the relationDetails list and hands it to the adapter before the first fetch.
 * Every fetch replaces that list's contents in place and notifies the adapter, so the adapter
 * keeps reading the same list object. A successful delete triggers a fresh fetch.
 */
package com.draroren.xqjyp.func.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.adapter.RelationListAdapter;
import com.draroren.xqjyp.adapter.RelationListAdapter.OnRelationClickListener;
import com.draroren.xqjyp.api.KindergartenNetApi;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.draroren.xqjyp.entity.RelationListBean;
import com.draroren.xqjyp.entity.RelationListBean.RelationDetailBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationListActivity extends BaseActivity {

	private SuperRecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	
	private Context context;
	/**
	 * The adapter holds this same instance, so giving the field a new list would leave the adapter
	 * showing stale rows; refreshes must clear and refill it.
	 */
	private List<RelationDetailBean> relationDetails;
	private RelationListAdapter adapter;
	private KindergartenNetApi api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_list);
		context = this;
		api = new KindergartenNetApi(getLanguage());
		initViews();
		bindListeners();
	}
	
	private void initViews() {
		this.showBackButton("");
		this.setTitleText(R.string.relation_list);
		relationDetails = new ArrayList<RelationDetailBean>();
		recyclerView = (SuperRecyclerView) this.findViewById(R.id.notice_list);
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new RelationListAdapter(context, relationDetails);
		recyclerView.setAdapter(adapter);
		// The fetch starts after the adapter is attached, so the reply can notify the adapter.
		loadRelations();
	}
	
	private void bindListeners() {
		adapter.setOnRelationClickListener(
				new OnRelationClickListener() {
					@Override
					public void onRelationClick(View view, RelationDetailBean relationDetail) {
						selectRelation(relationDetail);
					}
				});
	}
	
	/**
	 * A tap sends the delete request at once, with no confirmation, passing the entry id as a
	 * string.
	 */
	private void selectRelation(RelationDetailBean relationDetail) {
		api.deleteCp(PrefsHolder.loginPrefs.getString("parentsid", ""), 
				PrefsHolder.loginPrefs.getString("parentspwd", ""), 
				relationDetail.getId() + "", new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						handleDeleteResponse(response, id);
					}
					
					private void handleDeleteResponse(String response, int id) {
						if(response != null) {
							try {
								JSONObject json = new JSONObject(response);
								// optString gives "" for a missing key, so only malformed JSON
								// reaches the catch, and an absent status simply skips the reload.
								showToast(json.optString("info"));
								if(json.optString("status").equals("success")) {
									// The list is reloaded from the server rather than edited
									// locally, so it shows what the server now holds.
									loadRelations();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						showToast(R.string.network_connection_error);
					}
				});
	}
	
	private void loadRelations() {
		api.getChildCpList(PrefsHolder.loginPrefs.getString("parentsid", ""), 
				PrefsHolder.loginPrefs.getString("parentspwd", ""), 
				new GenericsCallback<RelationListBean>(new JsonGenericsSerializator()) {
					@Override
					public void onResponse(RelationListBean response, int id) {
						handleRelations(response, id);
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						// A failed fetch leaves the rows already on screen unchanged.
						showToast(R.string.network_connection_error);
						
					}
					
					private void handleRelations(RelationListBean response, int id) {
						if(response != null && response.getData() != null) {
							// The list is cleared before the refill so that a reload replaces the
							// rows instead of duplicating them; a null response or null data keeps
							// the current rows.
							relationDetails.clear();
							relationDetails.addAll(response.getData());
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

}
