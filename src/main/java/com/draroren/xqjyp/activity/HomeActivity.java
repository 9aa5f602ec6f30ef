/*
 * Builds the home grid from the CELLS table. Each row becomes a HomeInfoBean for HomeGridAdapter
 * and an activity class kept at the same index in screens. A click at position n opens screens[n]
 * with that cell's text as the title. The grid has three columns. Pull-to-refresh has nothing to
 * reload and only stops the spinner.
 */
package com.draroren.xqjyp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.HomeGridAdapter;
import com.draroren.xqjyp.entity.HomeInfoBean;
import com.draroren.xqjyp.func.home.zxchoosecourse.ZxChooseCourseActivity;
import com.draroren.xqjyp.widget.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The 首页 tab: a grid of the home features. Each cell opens its screen with the cell's text as
 * the "title" extra.
 */
public class HomeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /** One row a cell: text, icon, screen. */
    private static final Object[][] CELLS = {
            {"考勤统计", R.drawable.home_attendance, AttendaceActivity.class},
            {"通知公告", R.drawable.home_notice, Notices.class},
            {"教学计划", R.drawable.home_plan, PlanDetailActivity.class},
            {"膳食", R.drawable.home_diet, FoodDietActivity.class},
            {"评语", R.drawable.home_comment, CommentActivity.class},
            {"通讯录", R.drawable.default_avatar, Teachers.class},
            {"选课", R.drawable.guide_knowledge, ZxChooseCourseActivity.class},
            {"幼儿园活动", R.drawable.home_action, ActionShareActivity.class},
            {"视频监控", R.drawable.home_video, com.draroren.xqjyp.func.home.camera.CameraActivity.class},
            {"室内环境", R.drawable.icon_health_status_up, com.draroren.xqjyp.func.home.iot.IotActivity.class},
            {"园所网站", R.drawable.knowledge_title_icon, com.draroren.xqjyp.func.home.website.WebsiteActivity.class},
            {"考勤卡", R.drawable.tab_attend_n, com.draroren.xqjyp.func.mine.EditCardInfoActivity.class},
            {"人脸注册", R.drawable.camera_default, com.draroren.xqjyp.func.mine.registerface.FaceInfoActivity.class},
            {"请假", R.drawable.btn_header_attandence, com.draroren.xqjyp.func.home.leave.AskForLeaveActivity.class},
            {"健康报告", R.drawable.btn_header_health_tip, com.draroren.xqjyp.func.home.healthreport.FuncChooseActivity.class},
            {"体检", R.drawable.btn_header_health_tip, com.draroren.xqjyp.func.home.physical.PhysicalExaminationActivity.class},
            {"食谱", R.drawable.home_diet, com.draroren.xqjyp.func.home.recipe.RecipeActivity.class},
            {"育儿知识", R.drawable.guide_knowledge, Knowledge.class},
            {"专家问答", R.drawable.tab_know_n, QuestionCateActivity.class},
            {"育儿指导", R.drawable.guide_knowledge, GuidanceActivity.class},
            {"家长问答", R.drawable.home_comment, QuestionNewActivity.class},
            {"问卷调查", R.drawable.guide_judge, QuestionarieActivity.class},
            {"成长测评", R.drawable.guide_judge, EvaluationActivity.class},
            {"故事汇", R.drawable.guide_story, com.draroren.xqjyp.func.home.story.StoryActivity.class},
    };

    /**
     * Parallel to screens: the same index holds a cell's text and icon here and its target
     * activity there.
     */
    private final List<HomeInfoBean> infoList = new ArrayList<HomeInfoBean>();
    private final List<Class<?>> screens = new ArrayList<Class<?>>();
    private MySwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_guidance layout, which supplies swipe_container and guidance_list.
        setContentView(R.layout.activity_guidance);
        setTitleText("首页");
        // A top-level tab, so no back button is shown.
        hideBackButton();

        for (Object[] cell : CELLS) {
            HomeInfoBean info = new HomeInfoBean();
            // Ids start at 1 in table order, so 考勤统计 is 1 and 故事汇 is 24.
            info.id = infoList.size() + 1;
            info.infoText = (String) cell[0];
            // The casts depend on each row holding a String, an Integer and a Class in that order;
            // a row out of order throws ClassCastException when the screen opens.
            info.infoImageRid = (Integer) cell[1];
            infoList.add(info);
            // Added in the same loop pass as the bean, which keeps both lists in step.
            screens.add((Class<?>) cell[2]);
        }

        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.guidance_list);
        // Three columns, so the 24 cells fill 8 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        HomeGridAdapter adapter = new HomeGridAdapter(context, infoList);
        adapter.setOnItemClickListener(new HomeGridAdapter.HomeItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position indexes both lists, so reordering CELLS reorders the grid
                // and its targets together.
                Intent intent = new Intent(context, screens.get(position));
                // Each screen receives its cell's text as the title.
                intent.putExtra("title", infoList.get(position).infoText);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded, so the spinner is stopped at once; otherwise it would keep
        // spinning.
        swipeRefresh.setRefreshing(false);
    }
}
