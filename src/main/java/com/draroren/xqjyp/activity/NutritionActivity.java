/*
 * Shows the nursery's nutrition entries in a pull-to-refresh list. initViews reads the parent id,
 * password and nursery id once from login prefs, and every request sends them. Each refresh shows
 * the progress view and asks ParentApi for the list. It then refills the adapter's list from the
 * response, and it shows the list again on success, on error and when there is no network.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.NutritionAdapter;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.draroren.xqjyp.entity.NutritionListBean;
import com.draroren.xqjyp.entity.NutritionListBean.NutritionEntity;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NutritionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private Context context;
	private String parentsId, parentsPwd;
	private String nurseryId;

	@BindView(R.id.rv_content)
	SuperRecyclerView mRvContent;

	private LinearLayoutManager layoutManager;

	private List<NutritionEntity> nutritionList;
	private NutritionAdapter adapter;

	private ParentApi nutritionApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_include_header_recyclerview);
		// Must follow setContentView so mRvContent is found in the inflated layout.
		ButterKnife.bind(this);
		context = this;
		nutritionApi = new ParentApi(getLanguage());
		initViews();
		onRefresh();
	}

	private void initViews() {

		parentsId = PrefsHolder.loginPrefs.getString("parentsid", "");
		parentsPwd = PrefsHolder.loginPrefs.getString("parentspwd", "");
		nurseryId = PrefsHolder.loginPrefs.getString("nurseryid", "");

		showBackButton("");

		setTitleText(getResources().getString(R.string.title_nutrition));
		layoutManager = new LinearLayoutManager(context);
		mRvContent.setLayoutManager(layoutManager);
		mRvContent.setRefreshingColorResources(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		// The adapter keeps this same list object, so loads clear and refill it rather than
		// replacing it.
		nutritionList = new ArrayList<>();
		adapter = new NutritionAdapter(context, nutritionList);
		mRvContent.setAdapter(adapter);
		mRvContent.setRefreshListener(this);
	}


	@Override
	public void onRefresh() {
		mRvContent.showProgress();
		if (nutritionList != null) {}
		loadNutrition();

	}

	private void loadNutrition() {

		// Offline, no request is made: a toast reports it and showRecycler ends the progress view
		// started in onRefresh.
		if(NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE){
			showToastRes(R.string.net_error);
			mRvContent.showRecycler();
			return ;
		}

		nutritionApi.getNutritionList(parentsId, parentsPwd, nurseryId, new GenericsCallback<NutritionListBean>(new JsonGenericsSerializator()) {
			@Override
			public void onResponse(NutritionListBean response, int id) {
				com.orhanobut.logger.Logger.d(new Gson().toJson(response));
				List<NutritionEntity> list = response.getData();
				// A response without data leaves the previous entries on screen.
				if(list != null){
					nutritionList.clear();
					nutritionList.addAll(list);
					adapter.notifyDataSetChanged();
				}
				mRvContent.showRecycler();
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				mRvContent.showRecycler();
				showToastRes(R.string.network_connection_error);
			}
		});
	}


}
