/*
 * Shows one parenting-school item: a video player on top, sized to a 16:9 box, and below it a
 * two-tab pager with a content page and a question page. The intent extras id, cateId, url,
 * content and title feed both the player and the pages. The playback position lives in
 * seekPosition: it is recorded when playback pauses (onPause or a PAUSE message), carried through
 * saved instance state, and applied on resume by seekTo followed by start. onScaleChange switches
 * the video container between full height and the computed height, hiding the bottom area in
 * fullscreen, and back leaves fullscreen first. PlaybackHandler reaches the activity through a
 * static weak reference that onCreate sets.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.fragment.BaseFragment;
import com.draroren.xqjyp.fragment.ParentSchoolCommentFragment;
import com.draroren.xqjyp.fragment.ParentSchoolDetailContentFragment;
import com.draroren.xqjyp.widget.HorizontalScrollTabView;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 育儿学校详情
 */
public class ParentSchoolDetailActivity extends BaseFragmentActivity implements UniversalVideoView.VideoViewCallback {

    /**
     * Static so the static PlaybackHandler can reach the activity, and weak so it does not keep a
     * destroyed activity alive; each onCreate overwrites it with the newest instance.
     */
    public  static WeakReference<ParentSchoolDetailActivity> activityRef;
    public  Handler                                           handler;
    public  ParentSchoolDetailActivity                        thisActivity;

    private UniversalVideoView                                videoView;
    private UniversalMediaController                          mediaController;
    private View                                              bottomLayout;
    private View                                              videoLayout;

    private boolean                                           fullscreen       = false;
    private int                                               videoHeight, seekPosition;
    private String                                            htmlContent, videoUrl, title;
    private int                                               itemId, categoryId;
    private TextView                                          detailText;

    private HorizontalScrollTabView                           tabView;
    private ViewPager                                         viewPager;
    private DetailPagerAdapter                                pagerAdapter;

    private Context                                           context;

    public ParentSchoolDetailActivity() {
        // Created in the constructor, so it exists before onCreate; its messages act on whatever
        // instance activityRef points to, not necessarily this one.
        handler = new PlaybackHandler();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_school_detail);

        thisActivity = this;
        activityRef = new WeakReference<ParentSchoolDetailActivity>(this);

        // Both ids default to -1 when the extra is absent and are passed unchanged to the question
        // page.
        itemId = getIntent().getIntExtra("id", -1);
        categoryId = getIntent().getIntExtra("cateId", -1);
        videoUrl = getIntent().getStringExtra("url");
        htmlContent = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        context = this;
        // initViews must run before setListeners, because the listeners attach to videoView and
        // mediaController, which are looked up there.
        initViews();
        setListeners();
    }

    private void initViews() {
        videoLayout = findViewById(R.id.video_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);
        // Sizing and setVideoPath are deferred to a posted runnable, so the path is set only after
        // start() below has already been called.
        setupVideoLayout();
        videoView.setVideoViewCallback(this);
        videoView.start();
        mediaController.setTitle(title);

        tabView = (HorizontalScrollTabView) findViewById(R.id.scroll_view);
        // Two tabs, matching the two titles added below and the two pages of DetailPagerAdapter.
        tabView.setTabNum(2);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabView.setViewPager(viewPager);
        tabView.setAnim(true);

        List<String> titleList = new ArrayList<String>();
        titleList.add(getResources().getString(R.string.detail));
        titleList.add(getResources().getString(R.string.question));
        tabView.setAllTitle(titleList);
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        detailText = (TextView) findViewById(R.id.tv_school_detail);
        // The content string is shown here as plain text; the same string also goes to the content
        // page.
        detailText.setText(htmlContent);
    }

    private void setListeners() {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mp) {
                Log.d("ParentSchoolDetail", "onCompletion ");
            }
        });

        mediaController.setOnBackClick(new UniversalMediaController.OnBackButtonClick() {
            @Override public void onBackClick() {
                finish();
            }
        });
    }

    /**
     * Maps page 0 to the content fragment built from htmlContent and page 1 to the question
     * fragment built from itemId and categoryId, reading those fields when each fragment is first
     * created.
     */
    public class DetailPagerAdapter extends FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The pager calls this only for positions below getCount, so only 0 and 1 reach it; any
         * other position would yield null.
         */
        @Override public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new ParentSchoolDetailContentFragment(htmlContent);
                    break;

                case 1:
                    fragment = new ParentSchoolCommentFragment(itemId, categoryId);
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override public int getCount() {
            return 2;
        }

        @Override public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = "详情";
                    break;
                case 1:
                    title = "问答";
                    break;
                default:
                    break;
            }
            return title;
        }
    }

    @Override protected void onPause() {
        super.onPause();
        Log.d("ParentSchoolDetail", "onPause ");
        // The position is recorded only while playing; if playback was already paused,
        // seekPosition keeps its earlier value and onResume seeks there.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            Log.d("ParentSchoolDetail", "onPause mSeekPosition=" + seekPosition);
            videoView.pause();
        }
    }

    private void setupVideoLayout() {
        // Posting defers the work until the container has been laid out, so getWidth returns the
        // real width rather than 0.
        videoLayout.post(new Runnable() {
            @Override public void run() {
                int layoutWidth = videoLayout.getWidth(); // 播放控件的宽度
                // Example: a width of 1080 gives 1080 * 405 / 720 = 607.5, cast down to 607.
                // onScaleChange reuses videoHeight to restore the non-fullscreen height.
                videoHeight = (int) ((layoutWidth * 405f) / 720f); // 设置播放控件为16:9
                ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = videoHeight;
                videoLayout.setLayoutParams(videoLayoutParams);
                videoView.setVideoPath(videoUrl);
                videoView.requestFocus();
            }
        });
    }

    /**
     * Saves seekPosition, the last recorded pause position, not the current position that is
     * logged.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("ParentSchoolDetail", "onSaveInstanceState Position=" + videoView.getCurrentPosition());
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs before onResume, so this restored value is what onResume
        // passes to seekTo.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
        Log.d("ParentSchoolDetail", "onRestoreInstanceState Position=" + seekPosition);
    }

    /**
     * Called by the video view when fullscreen changes; the stored flag decides what onBackPressed
     * does.
     */
    @Override public void onScaleChange(boolean isFullscreen) {
        this.fullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // videoHeight comes from the posted runnable in setupVideoLayout; it stays 0 until
            // that has run.
            layoutParams.height = this.videoHeight;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override protected void onResume() {
        super.onResume();

        videoLayout.performClick();
        videoView.performClick();

        // On first launch seekPosition is 0, so playback starts at the beginning; after a pause it
        // continues from the recorded position.
        videoView.seekTo(seekPosition);
        videoView.start();
    }

    @Override public void onStart(final MediaPlayer mediaPlayer) {
        Log.d("ParentSchoolDetail", "onStart UniversalVideoView callback");
    }

    @Override public void onBufferingStart(MediaPlayer mediaPlayer) {
        Log.d("ParentSchoolDetail", "onBufferingStart UniversalVideoView callback");
    }

    @Override public void onBufferingEnd(MediaPlayer mediaPlayer) {
        Log.d("ParentSchoolDetail", "onBufferingEnd UniversalVideoView callback");
    }

    @Override public void onPause(MediaPlayer mediaPlayer) {
    }

    @Override public void onBackPressed() {
        // In fullscreen, back only asks the video view to leave fullscreen; a second press closes
        // the screen.
        if (this.fullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static nested, so it holds no implicit reference to an activity. START resumes playback;
     * PAUSE records the position and pauses, mirroring onPause.
     */
    private static class PlaybackHandler extends Handler {

        public static final int START   = 0;
        public static final int PAUSE   = 1;

        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case PlaybackHandler.START:
                    // activityRef.get() is read anew on each use; the checks skip the action when
                    // the activity has been collected or has no video view.
                    if (activityRef.get() != null && activityRef.get().videoView != null) {
                        activityRef.get().videoView.start();
                    }
                    break;
                case PlaybackHandler.PAUSE:
                    if (activityRef.get() != null && activityRef.get().videoView != null) {
                        if (activityRef.get().videoView.isPlaying()) {
                            activityRef.get().seekPosition = activityRef.get().videoView.getCurrentPosition();
                            activityRef.get().videoView.pause();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
