/*
 * Lists evaluation categories for the logged-in parent and opens the chosen one's URL in
 * EvaluationDetailActivity. Each refresh runs LoadEvaluationsTask, whether it is the first refresh
 * from onCreate or a later pull. The task checks the network on the UI thread, makes the API call
 * in the background, then parses the "data" array into the items list that the adapter draws. The
 * list is replaced only when a response carries that array, so a failed load leaves the previous
 * entries on screen.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.EvaluationAdapter;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.EvaluationBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String title;
    private Context context;
    private ParentApi api;
    /**
     * Shared with the adapter by reference, so clearing and refilling it here, followed by
     * notifyDataSetChanged, is how the list updates.
     */
    private List<EvaluationBean> items=new ArrayList<>();
    private EvaluationAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MySwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_category);

        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
        // The "infile" key is removed from the default preferences each time this screen is
        // created; commit writes it synchronously.
        sp.edit().remove("infile").commit();

        context = this;
        api = new ParentApi(getLanguage());

        title = getIntent().getStringExtra("title");
        initViews();
        setupListeners();
        onRefresh();
    }

    private void initViews() {

        setTitleText(title);

        showBackButton("");

        recyclerView = (RecyclerView) findViewById(R.id.rv_question_cate);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_container);

        // 设置刷新圆圈的色彩
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        refreshLayout.setRefreshing(false);
        layoutManager =new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EvaluationAdapter(context, items);

        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {

        adapter.setOnItemClickListener(new EvaluationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent it = new Intent(context, EvaluationDetailActivity.class);
                // The detail screen gets this screen's title as "back" and the tapped row's URL.
                // position indexes items directly because the adapter draws that same list.
                it.putExtra("back", title);
                it.putExtra("url", items.get(position).getUrl());
                startActivity(it);
            }
        });

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {

        // Shown by hand because onRefresh is also called from onCreate, where no pull gesture
        // started it.
        refreshLayout.setRefreshing(true);
        new LoadEvaluationsTask().execute();
    }

    class LoadEvaluationsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            // AsyncTask skips onPostExecute for a cancelled task, so the spinner has to be stopped
            // here and not in showResult.
            if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
                refreshLayout.setRefreshing(false);
                cancel(true);
            }
        }

        @Override
        protected String doInBackground(String... param) {

            return requestEvaluations(param);
        }

        protected String requestEvaluations(String... param) {

            // Runs off the UI thread; the params are unused, and the id and password come from the
            // stored login prefs.
            return api.getGrowthClassList(PrefsHolder.loginPrefs.getString("parentsid",""),PrefsHolder.loginPrefs.getString("parentspwd",""));
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected void showResult(String result) {
            com.orhanobut.logger.Logger.d(result);
            // Stopped before any parsing, so it also stops for null and malformed responses.
            refreshLayout.setRefreshing(false);
            if(result==null){
                showToast("暂无数据!");
            }else{
                try {
                    JSONArray jsonItems=new JSONObject(result).optJSONArray("data");

                    // A reply without a "data" array keeps the current items.
                    if(jsonItems==null){
                        showToast("暂无分类内容");
                    }else{
                        items.clear();
                        for(int i=0;i<jsonItems.length();i++){
                            EvaluationBean bean=new EvaluationBean();
                            bean.setId(jsonItems.getJSONObject(i).optString("id"));
                            bean.setName(jsonItems.getJSONObject(i).optString("class_name"));
                            bean.setUrl(jsonItems.getJSONObject(i).optString("url"));

                            items.add(bean);
                        }
                        // A JSON error in the loop skips this redraw, leaving the entries parsed
                        // so far in items.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
