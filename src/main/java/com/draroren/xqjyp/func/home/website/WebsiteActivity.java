/*
 * Shows website categories as swipeable tabs. onCreate binds the views, takes the title from the
 * "title" extra and links the tab strip to the ViewPager, then requests the category list. Each
 * category in a successful answer adds one tab title and one WebsiteFragment, at the same index,
 * to two parallel lists. TypePagerAdapter then serves pages from the fragment list, and takes its
 * page count and titles from the category list. With no network, or on a request error, only a
 * toast appears and the pager stays without an adapter.
 */
package com.draroren.xqjyp.func.home.website;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseFragmentActivity;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.entity.WebsiteTypeBean;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.HorizontalScrollTabView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WebsiteActivity extends BaseFragmentActivity{

    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.header_content_tab)
    LinearLayout mHeaderContentTab;
    @BindView(R.id.scroll_tab_view)
    HorizontalScrollTabView mScrollTabView;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.layout_containor)
    LinearLayout mLayoutContainor;

    private Context context;
    private FamilyApi requester;
    private Gson gson;

    private TypePagerAdapter pagerAdapter;
    /**
     * tabTitles and fragments are filled in the same loop, so index i in each belongs to category
     * i. getItem relies on that match.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<WebsiteFragment> fragments = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website);
        ButterKnife.bind(this);
        context = this;
        requester = new FamilyApi();
        gson = new Gson();

        // The tab strip is linked to the pager here, before any adapter exists. The adapter is set
        // only when the category list arrives.
        setupViews();
        loadWebsiteTypes();
    }

    private void setupViews() {
        String title = getIntent().getStringExtra("title");
        setTitleText(title);
        showBackButton("");
        mScrollTabView.setViewPager(mViewPager);
        mScrollTabView.setAnim(true);
    }

    private void loadWebsiteTypes() {
        // With no connection nothing is requested, and the screen keeps an empty pager.
        if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
            Logger.d("chucuo ");
            showToast(R.string.net_error);
        } else {
            requester.getTypeList(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    WebsiteTypeBean typeBean = gson.fromJson(response, WebsiteTypeBean.class);
                    // Only status "1" counts as success. Any other status shows a message and adds
                    // no tabs.
                    if (typeBean.getStatus().equals("1")) {
                        List<WebsiteTypeBean.TypeBean> types = typeBean.getData();
                        // Runs once, from onCreate, so both lists start empty and end with one
                        // entry per category. Example: three categories give three titles and
                        // three fragments.
                        for (WebsiteTypeBean.TypeBean type : types) {
                            tabTitles.add(type.getClass_name());
                            fragments.add(new WebsiteFragment(type.getId()));
                        }
                        // The adapter keeps the types list itself, so its page count comes from
                        // types while its pages come from fragments.
                        pagerAdapter = new TypePagerAdapter(getSupportFragmentManager(),types);
                        // The tab count and titles are given to the strip before the adapter is
                        // set on the pager.
                        mScrollTabView.setTabNum(tabTitles.size());
                        mScrollTabView.setAllTitle(tabTitles);
                        mViewPager.setAdapter(pagerAdapter);
                        pagerAdapter.notifyDataSetChanged();
                    }else{
                        showMessage("暂无分类内容");
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    Logger.e(e,"chucuo ");
                    showToast(R.string.net_error);
                }
        });
        }
    }

    /**
     * Inner (non-static) class so getItem can read the activity's fragments list. Page i is
     * fragments.get(i), titled by types.get(i).
     */
    public class TypePagerAdapter extends FragmentPagerAdapter {
        private List<WebsiteTypeBean.TypeBean> types;

        public TypePagerAdapter(FragmentManager fm, List<WebsiteTypeBean.TypeBean> entities) {
            super(fm);
            types = entities;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override public int getCount() {
            // A null list gives zero pages. Example: types [A, B, C] gives 3 pages, and position 1
            // returns fragments.get(1), titled B.
            return types != null ? types.size() : 0;
        }

        @Override public CharSequence getPageTitle(int position) {
            // With no list the title is two spaces.
            return types != null ? types.get(position).getClass_name() : "  ";
        }
    }
}
