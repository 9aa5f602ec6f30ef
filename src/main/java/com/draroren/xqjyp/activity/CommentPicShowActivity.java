/*
 * Full-screen pager over a list of image URLs from the launching Intent, with one
 * ImageDetailFragment per page, a "position/total" counter and a date line. onCreate reads the
 * extras and sets up the adapter and the page listener. It then lets any saved state override the
 * start page and the pager's lock before moving to that page. onSaveInstanceState writes those
 * same two keys back, so a recreated screen returns to the page and lock state it had.
 */
package com.draroren.xqjyp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.fragment.ImageDetailFragment;
import com.draroren.xqjyp.widget.HackyViewPager;

import java.util.ArrayList;

public class CommentPicShowActivity extends BaseFragmentActivity {

    private TextView dateView;
    private TextView titleView;
    private HackyViewPager pager;
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;
    /**
     * Zero-based page index; the counter shows it plus one, so index 2 of 5 images reads "3/5".
     */
    private int currentIndex;
    private String date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_photo_detail);

        initViews();

        // Defaults to the first image when the extra is missing.
        currentIndex = getIntent().getIntExtra("image_index", 0);
        date = getIntent().getStringExtra("image_date");
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");

        pager = (HackyViewPager) findViewById(R.id.child_pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        pager.setAdapter(adapter);
        titleView.setText((currentIndex + 1) + "/" + urls.size());
        dateView.setText(date);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The counter is only rewritten for an index inside the URL list.
                if (currentIndex < urls.size()) {
                    titleView.setText((currentIndex + 1) + "/" + urls.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Saved state wins over the Intent extras, so after a rotation the page last shown comes
        // back, not the one the screen was opened on.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
            pager.setLocked(isLocked);
            currentIndex = savedInstanceState.getInt("STATE_POSITION");
            titleView.setText((currentIndex + 1) + "/" + urls.size());
        }
        // Called last, after the adapter is set and the index is final, so the pager opens on the
        // right page.
        pager.setCurrentItem(currentIndex);
    }

    private void initViews() {
        dateView = (TextView) findViewById(R.id.activity_date);
        titleView = (TextView) findViewById(R.id.tv_title);
        topBar=(RelativeLayout)findViewById(R.id.rl_top);
        bottomBar=(RelativeLayout)findViewById(R.id.rl_bottom);

        showBackButton("");
    }

    /**
     * True once onCreate has assigned the pager; it guards the lock read while state is saved.
     */
    private boolean hasPager() {
        return pager != null && pager instanceof HackyViewPager;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both keys written here are read back in onCreate when the activity is recreated.
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
        if (hasPager()) {
            boolean isLocked = pager.isLocked();
            outState.putBoolean("isLocked", isLocked);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds each page on demand from its URL; the state adapter lets the fragment manager drop
     * and rebuild off-screen pages.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> urls;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.urls = fileList;
        }

        @Override
        public int getCount() {
            // With no URL list there are no pages.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = urls.get(position);
            // Every page fragment gets both bars along with its URL.
            return ImageDetailFragment.newInstance(url,topBar,bottomBar);
        }
    }
}
