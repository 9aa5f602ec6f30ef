/*
 * Shows question categories as swipeable tabs. On creation it reads the login credentials from
 * preferences, binds the views, links the tab strip to the pager and then requests the category
 * list. When the response parses, each category gives one tab title and one QuestionNewFragment
 * built from its id. The category entries go to a pager adapter that takes page count and titles
 * from them and takes pages from the parallel fragments list. With no network, or on a failed or
 * unparsable response, only a toast is shown and the pager stays empty.
 */
package com.draroren.xqjyp.activity;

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

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.cache.CacheFactory;
import com.draroren.xqjyp.cache.CacheStore;
import com.draroren.xqjyp.entity.QuesNewClassBean;
import com.draroren.xqjyp.fragment.QuestionNewFragment;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.JsonUtils;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.HorizontalScrollTabView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class QuestionNewActivity extends BaseFragmentActivity {
    /**
     * Filled from the login preferences in onCreate; the child id is stored as an int and turned
     * into a string, so a missing one becomes "0".
     */
    String parentsId, parentsPwd, childrenId, nurseryId;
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
    /**
     * Built in the same loop as classTitles and classEntities, so index i in each list refers to
     * the same category, and the adapter depends on that.
     */
    private List<QuestionNewFragment> fragments;
    private List<String> classTitles = new ArrayList<String>();
    private List<QuesNewClassBean.QuesNewClassEntity> classEntities = new ArrayList<QuesNewClassBean.QuesNewClassEntity>();
    private QuestionClassPagerAdapter pagerAdapter;
    private ParentApi questionNewApi;
    private Context context;
    private int maxTabs = 11;
    private CacheStore dataStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_new);
        ButterKnife.bind(this);

        parentsId = PrefsHolder.loginPrefs.getString("parentsid", "");
        parentsPwd = PrefsHolder.loginPrefs.getString("parentspwd", "");
        childrenId = PrefsHolder.loginPrefs.getInt("childrenid", 0) + "";
        nurseryId = PrefsHolder.loginPrefs.getString("nurseryid", "");

        questionNewApi = new ParentApi(getLanguage());
        context = this;
        dataStore = CacheFactory.getInstance(getApplicationContext());

        // initViews links the tab strip to the pager before any adapter exists; the adapter is
        // only attached later, when the category response arrives.
        initViews();
        loadClassList();
    }

    /**
     * 加载分类信息
     */
    private void loadClassList() {
        // Only a total lack of network skips the request; any other network type goes ahead.
        if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
            showToast(R.string.net_error);
        } else {
            questionNewApi.getQuestionNewClassList(parentsId, parentsPwd, new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    handleClassResponse(response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast(R.string.net_error);
                }

                public void handleClassResponse(String response, int id) {
                    QuesNewClassBean classBean = JsonUtils.fromJson(response, QuesNewClassBean.class);
                    // An empty or non-JSON body is a failed request.
                    if (classBean == null) {
                        showToast(R.string.net_error);
                        return;
                    }
                    // A null list shows a toast and leaves the pager empty, while an empty list
                    // still builds an adapter that then reports zero pages.
                    List<QuesNewClassBean.QuesNewClassEntity> classList = classBean.getData();
                    if (classList == null) {
                        showToast("暂无分类内容");
                    } else {
                        // Example: categories A and B give titles [A, B], two fragments built from
                        // their ids, and an adapter count of 2.
                        fragments = new ArrayList<QuestionNewFragment>();
                        for (QuesNewClassBean.QuesNewClassEntity classEntity : classList) {
                            classTitles.add(classEntity.getQuestionClassName());
                            fragments.add(new QuestionNewFragment(classEntity.getQuestionClassId()));
                        }
                        mScrollTabView.setAllTitle(classTitles);
                        classEntities.addAll(classList);
                        // The adapter keeps a reference to classEntities itself, so later changes
                        // to that list change its page count.
                        pagerAdapter = new QuestionClassPagerAdapter(getSupportFragmentManager(), classEntities);
                        mViewPager.setAdapter(pagerAdapter);
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            });

        }

    }

    private void initViews() {
        showBackButton("");
        String title = getIntent().getStringExtra("title");
        mTvTitle.setText(title);
        mScrollTabView.setViewPager(mViewPager);
        mScrollTabView.setAnim(true);
    }

    /**
     * Serves pages from the activity's fragments list but counts and titles them from its own
     * entity list, so the two must stay the same length or getItem can be asked for a position
     * that fragments does not hold.
     */
    public class QuestionClassPagerAdapter extends FragmentPagerAdapter {

        private List<QuesNewClassBean.QuesNewClassEntity> entities;

        public QuestionClassPagerAdapter(FragmentManager fm, List<QuesNewClassBean.QuesNewClassEntity> quesNewClassEntities) {
            super(fm);
            this.entities = quesNewClassEntities;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages rather than an exception.
            return entities != null ? entities.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return entities != null ? entities.get(position).getQuestionClassName() : null;
        }
    }
}
