/*
 * Shows video categories as tabs above a ViewPager, with one ParentSchoolFragment page for each
 * category id. Categories are fetched from the server when a network is present and are read from
 * a local cache slot otherwise. Each result is written back to that slot and parsed into the
 * shared categories list, which the pager adapter reads directly. The tab strip gets the matching
 * titles. Either the content area or an empty-state image is shown, depending on the network state
 * and on whether categories were parsed.
 */
package com.draroren.xqjyp.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.UerbParentsApplication;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.cache.CacheFactory;
import com.draroren.xqjyp.cache.CacheStore;
import com.draroren.xqjyp.entity.QuestionCateBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.HorizontalScrollTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialLessonFragment extends BaseFragment {

    // 引用的工具类
    private ParentApi apiClient;
    private CacheStore cacheStore;
    /**
     * Key of the cache entry that holds the raw category response; it is read when offline and
     * written after every load.
     */
    private int cacheSlot = 7;

    Unbinder unbinder;
    // 引用的控件
    @BindView(R.id.ll_parent_school_content)
    LinearLayout mLlParentSchoolContent;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    private HorizontalScrollTabView tabView;
    private ViewPager viewPager;

    // viewPager的条目
    private List<String> titles = new ArrayList<>();
    private Map<String, Fragment> fragmentCache = new HashMap<String, Fragment>();
    private CategoryPagerAdapter pagerAdapter;
    /**
     * Passed by reference to CategoryPagerAdapter, so it is cleared and refilled in place, never
     * reassigned.
     */
    private List<QuestionCateBean> categories = new ArrayList<>();

    // 用户网络加载分类的AsyncTask
    private LoadCategoriesTask loadTask;
    /**
     * Context
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        apiClient = new ParentApi(getLanguage());
        cacheStore = CacheFactory.getInstance(UerbParentsApplication.getContext());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.specail_lesson_fg, container, false);
        unbinder = ButterKnife.bind(this, view);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        // 初始化，获取控件

        tabView = (HorizontalScrollTabView) view.findViewById(R.id.scroll_view);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        // 绑定控件
        tabView.setViewPager(viewPager);
        tabView.setAnim(true);
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);

        // 判读网络状态，如果网络未连接，则显示暂无内容的图片，直到缓存的分类读出
        if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
            com.orhanobut.logger.Logger.d("网络未连接");
            showToast(R.string.network_connection_error);
            mLlParentSchoolContent.setVisibility(View.GONE);
            mIvEmpty.setVisibility(View.VISIBLE);
        } else {
            mLlParentSchoolContent.setVisibility(View.VISIBLE);
            mIvEmpty.setVisibility(View.GONE);
        }
        loadCategories();
    }

    private void loadCategories() {
        // A cancelled task never reaches onPostExecute, so only the newest load fills the lists
        // and tabs.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadCategoriesTask();
        loadTask.execute();
    }

    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        private List<QuestionCateBean> categoryList;

        public CategoryPagerAdapter(FragmentManager fm, List<QuestionCateBean> categoryList) {
            super(fm);
            this.categoryList = categoryList;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keeps created pages in the child FragmentManager, keyed by
            // position. This runs once per position, so a later change of category list does not
            // rebuild a page that already exists.
            return new ParentSchoolFragment(categoryList.get(position).getId());
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return categoryList != null ? categoryList.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryList != null ? categoryList.get(position).getClassInfo() : null;
        }
    }

    /**
     * 加载类别，无网络时读取缓存
     */
    class LoadCategoriesTask extends AsyncTask<String, String, String> {

        boolean useCache = false;

        @Override
        protected void onPreExecute() {
            // The source is chosen on the UI thread before the background work starts, and it
            // stays fixed for this run.
            if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
                useCache = true;
            } else {
                useCache = false;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // When offline, the cached string is returned and no request is made.
            return useCache ? cacheStore.getCache(cacheSlot) : apiClient.getVideoClassList(
                    PrefsHolder.loginPrefs.getString("parentsid", ""),
                    PrefsHolder.loginPrefs.getString("parentspwd", ""));
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result is only reported, and the tabs and pages stay as they were.
            if (result == null) {
                showToast(R.string.network_connection_error);
            } else {
                try {
                    // The raw string is stored before parsing, whichever source it came from, so
                    // the next offline load sees the latest response.
                    if (cacheStore.hasCache(cacheSlot)) {
                        cacheStore.updateCache(cacheSlot, result);
                    } else {
                        cacheStore.insertCache(cacheSlot, result);
                    }
                    JSONObject jsonObj = new JSONObject(result);
                    JSONArray jsonArray = jsonObj.optJSONArray("data");

                    // Without a data array the tabs and pages are left unchanged.
                    if (jsonArray == null) {
                        showToast("暂无分类内容");
                    } else {
                        // Titles and categories are rebuilt in the same loop, so entry i of each
                        // describes the same category, which keeps tab i matched to page i.
                        titles.clear();
                        categories.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            QuestionCateBean category = new QuestionCateBean();
                            category.setId(jsonArray.getJSONObject(i).optInt("id"));
                            category.setClassInfo(jsonArray.getJSONObject(i).optString("class_name"));
                            titles.add(category.getClassInfo());
                            categories.add(category);

                        }
                        // The tabs get their titles before the pager is told about the new page
                        // count.
                        tabView.setAllTitle(titles);
                        pagerAdapter.notifyDataSetChanged();
                        mLlParentSchoolContent.setVisibility(View.VISIBLE);
                        mIvEmpty.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView, and this releases the views bound there.
        unbinder.unbind();
    }
}
