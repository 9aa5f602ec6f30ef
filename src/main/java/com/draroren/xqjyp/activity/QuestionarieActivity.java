/*
 * Lists questionnaires for the logged-in parent and opens one on tap. Each refresh runs a
 * background task that fetches the list with the parent id, password, class id and nursery id from
 * the login preferences. The task then replaces the contents of the shared items list in place and
 * notifies the adapter. The list loads in onCreate and again on every onResume. Tapping an item
 * opens its detail page, or only shows a toast if it is already answered.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.QuestionaireListAdapter;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.QuestionaireListBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.JsonUtils;
import com.draroren.xqjyp.util.NetworkUtil;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class QuestionarieActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private Context context;
	private ParentApi questionaireApi;
	private SuperRecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private QuestionaireListAdapter listAdapter;
	/**
	 * The adapter is given this same list, and refreshes clear and refill it rather than replace
	 * it, so the adapter and the click handler see the same entries.
	 */
	private List<QuestionaireListBean.QuestionaireBean> items = new ArrayList<QuestionaireListBean.QuestionaireBean>();
	private String pageTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_list);

		context = this;
		questionaireApi = new ParentApi(getLanguage());
		pageTitle = getIntent().getStringExtra("title");

		initViews();
		setListeners();
		onRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	private void initViews() {
		setTitleText(pageTitle);
		showBackButton("");
		recyclerView = (SuperRecyclerView) findViewById(R.id.notice_list);
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		listAdapter = new QuestionaireListAdapter(context, items);
		recyclerView.setAdapter(listAdapter);
		// The progress view stays until a non-null response arrives and handleResult switches to
		// the list.
		recyclerView.showProgress();
	}

	private void setListeners() {
		listAdapter.setOnItemClickListener(new QuestionaireListAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View itemView, int position) {
				Intent intent = new Intent(context, EvaluationDetailActivity.class);
				intent.putExtra("back", pageTitle);
				// The extras are filled before the status check, but the intent is only started
				// when answer_status is not 1.
				intent.putExtra("wjId", items.get(position).getId());
				intent.putExtra("url", items.get(position).getShow_url());
				if (items.get(position).getAnswer_status() == 1) {
					showToast("该问卷已答!");
				} else {
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		new QuestionaireLoadTask().execute();
	}

	class QuestionaireLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
				showToast(R.string.network_connection_error);
				// Cancelling here makes AsyncTask skip doInBackground and onPostExecute, so no
				// request is made and the list stays as it was.
				cancel(true);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// The class id is stored as an int and sent as a string, so a missing one is sent as
			// "0".
			return questionaireApi.getAssessList(PrefsHolder.loginPrefs.getString("parentsid", ""),
					PrefsHolder.loginPrefs.getString("parentspwd", ""),
					"" + PrefsHolder.loginPrefs.getInt("classid", 0), PrefsHolder.loginPrefs.getString("nurseryid", ""));
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected void handleResult(String result) {
			com.orhanobut.logger.Logger.d(result);
			if (result == null) {
				showToast(R.string.network_connection_error);
			} else {
				QuestionaireListBean questionaires = JsonUtils.fromJson(result, QuestionaireListBean.class);
				// An unparsable body or one without data leaves the old items in place, yet the
				// list is still shown.
				if (questionaires != null && questionaires.getData() != null) {
					items.clear();
					items.addAll(questionaires.getData());
					listAdapter.setData(items);
					listAdapter.notifyDataSetChanged();
				}
				recyclerView.showRecycler();
			}
		}

	}

}
