/*
 * Shows the story categories as a scrollable tab bar above a pager that has one story list page
 * per category. The category list is fetched once the view exists, on a background task, using the
 * saved parent login. The result is parsed into a list that the pager adapter holds by reference.
 * Refilling that list and then notifying the adapter is what changes the pages, so the fragment
 * and its adapter always share one category list.
 */
package com.draroren.xqjyp.func.home.story;

import android.annotation.SuppressLint;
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

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.QuestionCateBean;
import com.draroren.xqjyp.fragment.BaseFragment;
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

/**
 * 宝宝故事-->最新好故事
 */

@SuppressLint("ValidFragment")
public class LatestStoryFragment extends BaseFragment {

    /**
     * Titles kept in the same order as categories, so that tab i and page i name the same
     * category.
     */
    private List<String> tabTitles = new ArrayList<>();
    private Map<String, Fragment> fragmentCache = new HashMap<>();
    private Context context;

    private HorizontalScrollTabView tabView;
    private ViewPager viewPager;
    private StoryPagerAdapter pagerAdapter;

    /**
     * The pager adapter holds this same list object, so it must be cleared and refilled in place,
     * never replaced.
     */
    private List<QuestionCateBean> categories = new ArrayList<>();      //保存故事分类信息的集合
    private ParentApi parentApi;
    private CategoryLoadTask categoryLoadTask;
    /**
     * Only the one-argument constructor sets this; an instance made with the no-argument
     * constructor passes null to every category page.
     */
    private String title;
    public LatestStoryFragment() {
    }

    public LatestStoryFragment(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        parentApi = new ParentApi(getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.specail_lesson_fg, container, false);
        initViews(view);
        return view;
    }

    /**
     * The tab view is tied to the pager before the adapter is set, and the load starts only after
     * both exist, because parsing writes to both.
     */
    private void initViews(View view) {
        tabView = view.findViewById(R.id.scroll_view);
        viewPager = view.findViewById(R.id.view_pager);

        tabView.setViewPager(viewPager);
        tabView.setAnim(true);

        pagerAdapter = new StoryPagerAdapter(getChildFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);

        loadCategories();
    }

    /**
     * A running task is cancelled before a new one starts, so only the newest request refills the
     * shared lists.
     */
    private void loadCategories() {
        if (categoryLoadTask != null) {
            categoryLoadTask.cancel(true);
            categoryLoadTask = null;
        }
        categoryLoadTask = new CategoryLoadTask();
        categoryLoadTask.execute();
    }

    /**
     * Each page is made from the category at its position: its id picks the stories, and its name
     * is the tab title.
     */
    public class StoryPagerAdapter extends FragmentPagerAdapter {
        private List<QuestionCateBean> categories;

        public StoryPagerAdapter(FragmentManager fm, List<QuestionCateBean> categories) {
            super(fm);
            this.categories = categories;

        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position that has no fragment yet; later
            // visits reuse that fragment.
            return new StoryListFragment(categories.get(position).getId(),title);
        }

        @Override
        public int getCount() {
            return categories != null ? categories.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories != null ? categories.get(position).getClassInfo() : null;
        }
    }

    /**
     * 加载分类故事的AsyncTask
     */
    class CategoryLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Cancelling here means onPostExecute is not called, so with no network the tabs stay
            // as they were and no message is shown.
            if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
                cancel(true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return requestCategories(params);
        }

        @Override
        protected void onPostExecute(String result) {
            parseCategories(result);
        }

        protected String requestCategories(String... params) {
            return parentApi.getStoryClassList(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""));
        }

        /**
         * A null result means the request failed. A body without a data array shows a no-content
         * message and leaves the old tabs in place.
         */
        protected void parseCategories(String result) {
            if (result == null) {
                showToast(R.string.network_connection_error);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    if (dataArray == null) {
                        showToast("暂无分类内容");
                    } else {
                        // A view made again for this fragment loads the categories again.
                        tabTitles.clear();
                        categories.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            QuestionCateBean storyCategoryBean = new QuestionCateBean();
                            // optInt and optString give 0 and an empty name when a field is
                            // missing, so an incomplete entry still becomes a tab.
                            storyCategoryBean.setId(dataArray.getJSONObject(i).optInt("id"));
                            storyCategoryBean.setClassInfo(dataArray.getJSONObject(i).optString("class_name"));
                            tabTitles.add(storyCategoryBean.getClassInfo());
                            categories.add(storyCategoryBean);
                        }
                        // The tab count is set only for a non-empty result, but the titles are
                        // always set, even to an empty list.
                        if (categories.size() != 0) {
                            tabView.setTabNum(categories.size());
                        }
                        tabView.setAllTitle(tabTitles);
                        pagerAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
