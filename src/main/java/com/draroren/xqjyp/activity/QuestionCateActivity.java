/*
 * Shows question categories in a pull-to-refresh list and opens QuestionActivity for the tapped
 * one. onCreate removes the stored voice "infile" setting, builds the views, wires the listeners,
 * then calls onRefresh. onRefresh shows the spinner and starts LoadCategoriesTask. The task checks
 * the network and fetches categories through ParentApi with the stored parent id and password.
 * Back on the main thread, it refills the cates list that the adapter reads and notifies the
 * adapter.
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
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.adapter.QuestionCateAdapter;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.QuestionCateBean;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题分类页面
 */
public class QuestionCateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    private String backTitle;     // 返回按钮上的文字
    
    /**
     * The adapter and the click handler share this same list instance; it is refilled with clear
     * and add, never reassigned, so the adapter sees each update.
     */
    private List<QuestionCateBean> cates = new ArrayList<QuestionCateBean>();   // 问题分类列表
    
    private RecyclerView recyclerView;
    private QuestionCateAdapter adapter;
    private LinearLayoutManager layoutManager;
    private MySwipeRefreshLayout swipeRefresh;          // 上下拉刷新

    private ParentApi questionApi;  // 家长模块Api
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_category);
        
        // 清除语音输入文件设置
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes synchronously, so "infile" is gone before QuestionAddActivity builds its
        // recognizer extras, and that key is then left out of the extras.
        sp.edit().remove("infile").commit();
        
        context = this;
        questionApi = new ParentApi(getLanguage());
        // Not used on this screen; it is forwarded unchanged to QuestionActivity.
        backTitle = getIntent().getStringExtra("back");                // 获取上个页面传过来的返回按钮标题
        
        initViews();
        setListeners();

        // Called after the adapter and listeners exist, because handleCategories notifies the
        // adapter.
        onRefresh();    // 进入页面后立即加载数据
    }
    
    private void initViews() {
        setTitleText(R.string.question_cate);  // 设置标题
        showBackButton("");         // 显示返回按钮
        
        recyclerView = (RecyclerView) findViewById(R.id.rv_question_cate);
        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefresh.setRefreshing(false);  // 默认不刷新，从服务器加载数据时再显示刷新效果
        
        // 初始化列表
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        
        // The adapter wraps the cates list itself, not a copy.
        adapter = new QuestionCateAdapter(context, cates);
        recyclerView.setAdapter(adapter);
    }
    
    private void setListeners() {
        adapter.setOnItemClickListener(new QuestionCateAdapter.QuestionCateItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 列表项点击事件，显示该类别下的所有问题
                Intent intent = new Intent(context, QuestionActivity.class);  
                // position indexes cates directly, which stays valid because the adapter shows
                // this same list.
                intent.putExtra("cate", cates.get(position).getId());              // 传入问题类别id
                intent.putExtra("back", backTitle);           // 传入上个界面过来的返回按钮的标题
                intent.putExtra("title", cates.get(position).getClassName());  // 传入问题类别名称
                startActivity(intent);
            }
        });
        
        // 下拉刷新数据
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Also runs on a manual pull; the spinner is stopped in handleCategories, or in
        // onPreExecute when offline.
        swipeRefresh.setRefreshing(true);
        // 获取问题分类信息
        new LoadCategoriesTask().execute(new String[0]);
    }
    
    /**
     * 获取问题分类信息
     */
    class LoadCategoriesTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // The empty String[] from execute arrives as params; requestCategories does not use
            // it.
            return requestCategories((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleCategories((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
                // The spinner is stopped here because cancelling skips onPostExecute and so
                // handleCategories.
                swipeRefresh.setRefreshing(false);
                cancel(true);
            }
        }

        protected String requestCategories(String... params) {
            return questionApi.getQuestionClassList(
                    PrefsHolder.loginPrefs.getString("parentsid", ""),      // 家长id
                    PrefsHolder.loginPrefs.getString("parentspwd", ""));    // 家长密码
        }

        protected void handleCategories(String result) {
            // Stopped first, so the spinner ends whatever the outcome.
            swipeRefresh.setRefreshing(false);
            if (result == null) {
                showToast(R.string.network_connection_error);

            } else {
                JSONObject jsonObj;
                JSONArray jsonArray;

                try {
                    jsonObj = new JSONObject(result);
                    // optJSONArray returns null when the key is missing or not an array; the
                    // current list is then kept and a toast is shown.
                    jsonArray = jsonObj.optJSONArray("question_class");
                    
                    if (jsonArray == null) {
                        showToast("暂无分类内容");

                    } else {
                        // Cleared only when an array is present, so an empty array empties the
                        // list.
                        cates.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            QuestionCateBean bean = new QuestionCateBean();
                            // Missing fields fall back to 0 for the id and "" for the text fields.
                            bean.setId(jsonArray.getJSONObject(i).optInt("id"));
                            bean.setClassName(jsonArray.getJSONObject(i).optString("classname"));
                            bean.setClassPic(jsonArray.getJSONObject(i).optString("classpic"));
                            bean.setClassInfo(jsonArray.getJSONObject(i).optString("classinfo"));
                            cates.add(bean);
                        }
                        
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // On a parse error, the previous list stays on screen.
                    e.printStackTrace();

                }
            }
        }
    }
}
