/*
 * The story screen: two tabs, latest stories and the parent's own stories, in a swipeable pager,
 * with a header button that opens the rating page. Both fragments are created once in onCreate and
 * served by position from one list. The title from the launching intent is stored in a static
 * field and passed to the latest-stories fragment and to the rating page. initHeader must run
 * before initRightButton, because it finds the button that initRightButton wires up.
 */
package com.draroren.xqjyp.func.home.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseFragmentActivity;
import com.draroren.xqjyp.activity.PeopleRatingActivity;
import com.draroren.xqjyp.util.ViewScaler;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝故事模块
 */
public class StoryActivity extends BaseFragmentActivity {
    private Context context;
    /**
     * Static, so each new StoryActivity replaces the value seen by every reader.
     */
    public static String title;
    private Indicator indicatorView;
    private ViewPager viewPager;
    private IndicatorViewPager tabIndicator;
    private TextView rightButton;

    private FragmentManager fragmentManager;
    /**
     * Index 0 is the latest-stories fragment and index 1 is the user's own stories. The tab labels
     * in getViewForTab rely on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private LatestStoryFragment latestFragment;
    private MyStoryFragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_story);
        context = this;
        title=getIntent().getStringExtra("title");
        latestFragment = new LatestStoryFragment(title);
        myFragment = new MyStoryFragment();

        fragments.add(latestFragment);
        fragments.add(myFragment);
        fragmentManager = getSupportFragmentManager();
        initHeader();
        initRightButton();
    }

    //头部标题
    private void initHeader() {
        rightButton = findViewById(R.id.tv_right2);
        rightButton.setBackgroundResource(R.drawable.btn_header_story_rate);
        ViewScaler.scaleView(context,rightButton,0.06f,0.06f);
        initTabs();
    }

    //设置两个tab即最新好故事，我的故事
    private void initTabs() {
        indicatorView = findViewById(R.id.fiv_tab);
        viewPager = findViewById(R.id.story_view_pager);

        indicatorView.setScrollBar(new ColorBar(context, getResources().getColor(R.color.header_title_color), 4, ScrollBar.Gravity.BOTTOM));
        // The selected and unselected colours and sizes are the same, so only the bottom bar marks
        // the current tab.
        int selectColor = getResources().getColor(R.color.header_title_color);
        int unSelectColor = getResources().getColor(R.color.header_title_color);
        float selectSize = 16;
        float unSelectSize = 16;
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));

        // With only two pages, this keeps both fragments alive, so switching tabs does not reload
        // them.
        viewPager.setOffscreenPageLimit(2);     //预加载两个界面

        tabIndicator = new IndicatorViewPager(indicatorView, viewPager);
        tabIndicator.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

    }

    /**
     * tabs的适配器
     */
    public class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at the size of the fragments list built in onCreate.
            return 2;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return fragments.get(position);
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused and only relabelled. The tab_top layout must have a
            // TextView as its root for the cast below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            if (position == 0) {
                textView.setText(R.string.story_latest);
            } else {
                textView.setText(R.string.story_mine);
            }
            return convertView;
        }
    }

    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.commit();
        }
    };

    /**
     * 开启宝宝故事个人评级界面
     */
    private void initRightButton() {
        showBackButton("");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored title is passed on so that the rating page can show it.
                Intent intent = new Intent(context, PeopleRatingActivity.class);
                intent.putExtra("title",title);
                startActivity(intent);
            }
        });
    }


}
