/*
 * Shows a three-page tabbed screen: class notes, the logged-in child's notes and a story page,
 * shown in a ViewPager through an indicator library. It also reacts to upload events from EventBus
 * by updating an upload overlay, showing toasts and refreshing the note pages. onCreate registers
 * with EventBus, then builds the two note fragments from the intent's "title" before initViews,
 * which puts those same instances into the page list. initListeners needs the views that initViews
 * finds, so it must run after it. The header add button opens a grid dialog of four post kinds and
 * starts the matching screen for a result; a result code of 1 refreshes the child's note page.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.DialogGridAdapter;
import com.draroren.xqjyp.entity.DialogBean;
import com.draroren.xqjyp.entity.UploadEvent;
import com.draroren.xqjyp.fragment.BabyNoteFragment;
import com.draroren.xqjyp.fragment.BabyStoryFragment;
import com.draroren.xqjyp.fragment.ClassNoteFragment;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.DateFormatUtils;
import com.draroren.xqjyp.util.ViewScaler;
import com.draroren.xqjyp.widget.dialog.DialogPlus;
import com.draroren.xqjyp.widget.dialog.OnDialogItemClickListener;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GrowthNoteActivity extends BaseFragmentActivity {
	
    private List<Fragment> fragments = new ArrayList<Fragment>();
    
    private FrameLayout uploadProgressLayout;
    private ImageView progressImage;
    private TextView uploadNumText;
    private LinearLayout tabHeader;
    private TextView rightText;
    private int currentPage;
    private String title;
    private FixedIndicatorView indicatorView;
    private IndicatorViewPager indicatorHelper;
    private ViewPager viewPager;
    private DialogGridAdapter dialogAdapter;
    private List<DialogBean> dialogBeans;
    private Context context;
    private BabyNoteFragment babyNoteFragment;
    private ClassNoteFragment classNoteFragment;
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_story);
		
		//注册事件
		EventBus.getDefault().register(this);
		
		context = this;
		title = getIntent().getStringExtra("title");
		
		// Both note fragments are created before initViews because initViews adds these exact
		// instances to the page list, and the event and result handlers refresh them through these
		// fields.
		babyNoteFragment = new BabyNoteFragment(title);
		
		classNoteFragment = new ClassNoteFragment(title);
		
		initViews();
		
		initListeners();
		
	}
    
    
    /**
     * 接收EVENTBUS发来的请求，加载数据，显示视图
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(UploadEvent event){
    	
            Logger.d("收到事件：" + event.toString());

    		// Type 1 events drive the upload overlay, and their visibility values are applied as
    		// given. Toast code 0 or 2 shows a failure message, 1 shows success and 3 shows a
    		// network failure. A code of -1, or any other value, shows no toast.
    		if(event.getType() == 1){
    			uploadProgressLayout.setVisibility(event.getProgressVisibility());
    			uploadNumText.setVisibility(event.getNumVisibility());
    			uploadNumText.setText(event.getCount());
    			if(event.getToast() != -1){
    				switch(event.getToast()){
    				case 0: showToast("上传失败"); break;
    				case 1: showToast("上传成功"); break;
    				case 2: showToast("上传失败"); break;
    				case 3: showToast("网络不稳定，上传失败"); break;
    				}
    			}
    		}
    		
    		
    		//班级、宝宝记事实时更新
    		if(event.getMsg() == 0){
    			// The msg value is checked separately from the type. A msg of 0 refreshes both
    			// note pages, 1 only the class page and 2 only the child page. The story page is
    			// never refreshed from an event.
    			if(babyNoteFragment != null){
    				babyNoteFragment.onRefresh();
    			}
    			if(classNoteFragment != null){
    				classNoteFragment.onRefresh();
    			}
    		}
    		
    		//班级记事更新
    		if(event.getMsg() == 1){
    			if(classNoteFragment != null){
    				classNoteFragment.onRefresh();
    			}
    		}
    		
    		
    		//宝宝记事更新
    		if(event.getMsg() == 2){
    			if(babyNoteFragment != null){
    				babyNoteFragment.onRefresh();
    			}
    		}

	}
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the register call in onCreate; without it, EventBus would keep this
		// destroyed activity subscribed and keep touching its views.
		EventBus.getDefault().unregister(this);
	}




	private void initViews() {
		
		uploadProgressLayout = (FrameLayout) findViewById(R.id.fl_upload_progress);
		progressImage = (ImageView) findViewById(R.id.customProgressBar);
	    // The layout must give this image an AnimationDrawable background, or the cast throws. The
	    // spinner starts here and keeps running whether or not the overlay is visible.
	    AnimationDrawable animationDrawable = (AnimationDrawable)progressImage.getBackground();
	    animationDrawable.start();
	    uploadNumText = (TextView) findViewById(R.id.tv_upload_num);
	    
        initTitleBar();
		rightText = (TextView) findViewById(R.id.tv_right2);
		rightText.setBackgroundResource(R.drawable.btn_header_add);
		// The button starts hidden because page 0 is shown first; onPageSelected makes it visible
		// only on page 1.
		rightText.setVisibility(View.INVISIBLE);
		
		tabHeader = (LinearLayout) findViewById(R.id.ll_tab_header);
		ViewScaler.scaleView(context, uploadProgressLayout, 0.076f, 0.076f);
		ViewScaler.scaleView(context, progressImage, 0.07f, 0.07f);

		ViewScaler.scaleView(context, rightText, 0.06f, 0.06f);
		
		//装fragment的list
		fragments.add(classNoteFragment);
		// Page order is class notes at 0, child notes at 1 and story at 2. getViewForTab,
		// onPageSelected and the event handler all rely on these positions.
		fragments.add(babyNoteFragment);
		fragments.add(new BabyStoryFragment());
		
        //初始化dialog数据
        dialogBeans = new ArrayList<DialogBean>();
        DialogBean textBean = new DialogBean();
        textBean.imageResId = R.drawable.growth_icon_text;
        textBean.textResId = R.string.growth_text;
        
        DialogBean photoBean = new DialogBean();
        photoBean.imageResId = R.drawable.growth_icon_photo;
        photoBean.textResId = R.string.growth_photo;
        
        DialogBean audioBean = new DialogBean();
        audioBean.imageResId = R.drawable.growth_icon_audio;
        audioBean.textResId = R.string.growth_audio;
        
        DialogBean videoBean = new DialogBean();
        videoBean.imageResId = R.drawable.growth_icon_video;
        videoBean.textResId = R.string.growth_video;
        
        // The order text, photo, audio, video sets the dialog positions 0 to 3 that the item click
        // handler maps to screens.
        dialogBeans.add(textBean);
        dialogBeans.add(photoBean);
        dialogBeans.add(audioBean);
        dialogBeans.add(videoBean);
        
        //初始化Adapter
        dialogAdapter = new DialogGridAdapter(context, dialogBeans);
        
        
        //初始化indicator
		initIndicator();
	}

	
    private void initIndicator() {
    	
		indicatorView = (FixedIndicatorView) findViewById(R.id.fiv_tab);
		viewPager = (ViewPager)findViewById(R.id.story_view_pager);
		indicatorView.setScrollBar(new ColorBar(context, getResources().getColor(R.color.header_title_color), DateFormatUtils.dp2px(context, 3f), ScrollBar.Gravity.BOTTOM));
		indicatorView.setSplitMethod(2);
		// The selected and unselected colors and sizes are identical, so tab text looks the same
		// whether or not its page is selected.
		indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.header_title_color), getResources().getColor(R.color.header_title_color)).setSize(16f, 16f));
		// With three pages, a limit of 2 keeps all fragments alive, so onRefresh() from events
		// reaches pages not on screen.
		viewPager.setOffscreenPageLimit(2);
		indicatorHelper = new IndicatorViewPager(indicatorView, viewPager);
		// Setting the adapter binds the tabs to the pager, so tapping a tab switches pages and
		// swiping moves the scroll bar.
		indicatorHelper.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
	}
   
	
	/**
	 * 设置监听
	 */
	private void initListeners() {
		
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				switch(position){
				case 0: case 2: rightText.setVisibility(View.INVISIBLE); break;
				case 1: rightText.setVisibility(View.VISIBLE); break;
				}
				
			}
			
		});
		
        //宝宝记事
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
                // The add dialog opens only while currentPage holds 0.
                if (currentPage == 0) {
                	DialogPlus.newDialog(context).setAdapter(dialogAdapter).setOnItemClickListener(new OnDialogItemClickListener() {
                		@Override
                		public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                			dialog.dismiss();
                			// Text, photo, audio, video: photos and videos are both published from TakeChildPhoto.
                			Intent intent = new Intent(context, position == 0 ? Notepad.class
                					: position == 2 ? MakeAudio.class : TakeChildPhoto.class);
                			// Every choice sends type "album" with request code 0.
                			// onActivityResult ignores the request code and refreshes only when
                			// the result code is 1.
                			intent.putExtra("type", "album");
                			startActivityForResult(intent, 0);
                		}
                	}).create().show();
                }
                
            }
        });
		
	}


	public class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows the fragments list, which holds three entries after
            // initViews. Pages are the same fragment instances that the event and result handlers
            // refresh.
            return fragments.size();
        }
        
        @Override
        public Fragment getFragmentForPage(int position) {
            return fragments.get(position);
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tab_top, container, false);
            }
            // The tab_top layout's root must be a TextView, or this cast fails. A reused
            // convertView simply gets its text replaced.
            TextView textView = (TextView) convertView;
            // Tab 1 shows the logged-in child's name from login prefs, or an empty label if none
            // is stored. Tabs 0 and 2 show fixed strings.
            if (position == 1) {
                textView.setText(PrefsHolder.loginPrefs.getString("childrenname", ""));
            } else if (position == 2) {
                textView.setText(R.string.baby_story);
            } else {
                textView.setText(R.string.class_album);
            }

            return convertView;
        }
    }
	
	
	//添加照片返回更新
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// This checks result code 1 rather than RESULT_OK, for any request code, so only a child
		// that returns 1 triggers a reload of the child's note page.
		if(resultCode == 1){
			if(babyNoteFragment != null){
				babyNoteFragment.onRefresh();
			}
		}
	}
    
}
