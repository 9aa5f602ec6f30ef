/*
 * Shows three fixed guidance entries in a three-column grid; tapping one opens the parenting,
 * story or evaluation screen, passing the entry's text as "title". The entries are built locally,
 * so pull-to-refresh just stops the spinner at once. The click listener is attached after
 * initViews because the adapter is created there.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.HomeGridAdapter;
import com.draroren.xqjyp.entity.HomeInfoBean;
import com.draroren.xqjyp.func.home.story.StoryActivity;
import com.draroren.xqjyp.widget.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GuidanceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private HomeGridAdapter guideAdapter;
    private MySwipeRefreshLayout swipeRefresh;
    private List<HomeInfoBean> infoList = new ArrayList<HomeInfoBean>();
    private Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_guidance);
        initViews();
        
        guideAdapter.setOnItemClickListener(new HomeGridAdapter.HomeItemClickListener(){
        	
			@Override
			public void onItemClick(View view, int position) {
				

				Intent intent = null;
				// The position maps to a screen by its order in initData: 0 parenting, 1 story, 2
				// evaluation. Any other position does nothing.
				switch(position){
				
				case 0: intent = new Intent(context, ParentSchoolActivity.class);
						intent.putExtra("title", infoList.get(position).infoText);
						startActivity(intent);
				break;
				
				case 1: intent = new Intent(context, StoryActivity.class);
				intent.putExtra("title", infoList.get(position).infoText);
				startActivity(intent);
				break;
				
				case 2: intent = new Intent(context, EvaluationActivity.class);
				intent.putExtra("title", infoList.get(position).infoText);
				startActivity(intent);
				break;
				
				}
                
			}
        	
        });
        
    }

    
    private void initViews() {

        
    	
    	setTitleText(R.string.tab_guidance);
    	hideBackButton();
    	
    	// The list is filled before the adapter is created, so the first layout already shows all
    	// three entries.
    	initData();

        recyclerView = (RecyclerView) findViewById(R.id.guidance_list);
        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefresh.setOnRefreshListener(this);

        layoutManager = new GridLayoutManager(context,3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        guideAdapter = new HomeGridAdapter(context, infoList);
        recyclerView.setAdapter(guideAdapter);
    }
    
    
	/**
	 * 传递文字和资源图
	 */
	private void initData() {
		HomeInfoBean guideBean = new HomeInfoBean();
		guideBean.id = 1;
		guideBean.infoImageRid = R.drawable.guide_knowledge;
		guideBean.infoImage = null;
		guideBean.infoText = "育儿指导";
		
		HomeInfoBean storyBean = new HomeInfoBean();
		storyBean.id = 2;
		storyBean.infoImageRid = R.drawable.guide_story;
		storyBean.infoImage = null;
		storyBean.infoText = "故事汇";
		
		HomeInfoBean evaluationBean = new HomeInfoBean();
		evaluationBean.id = 3;
		evaluationBean.infoImageRid = R.drawable.guide_judge;
		evaluationBean.infoImage = null;
		evaluationBean.infoText = "测评";
		
        infoList.add(guideBean);
        infoList.add(storyBean);
        infoList.add(evaluationBean);
		
	}

    @Override
    public void onRefresh() {
        // There is no remote data to reload, so the refresh indicator is cleared immediately.
        swipeRefresh.setRefreshing(false);
    }


}
