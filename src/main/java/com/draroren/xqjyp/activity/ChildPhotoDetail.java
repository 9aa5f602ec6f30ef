/*
 * Builds a pager over the static pictures list as it stands at onCreate. It makes one
 * PhotoDetailFragment per page, handing each the top and bottom bars. The title shows
 * "page/total", set once for the starting page and again on every page change.
 */
package com.draroren.xqjyp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.PictureBean;
import com.draroren.xqjyp.fragment.PhotoDetailFragment;
import com.draroren.xqjyp.widget.HackyViewPager;

import java.util.List;

/**
 * Pages through a note's pictures, starting at the "position" extra; each page zooms one picture.
 * The caller sets {@link #pictures} before starting it.
 */
public class ChildPhotoDetail extends BaseFragmentActivity {
    /**
     * Static, so it must be assigned before this screen starts; a null list fails in onCreate.
     */
    public static List<PictureBean> pictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_photo_detail);
        showBackButton("");
        // Reassigning pictures later doesn't change this pager's list.
        final List<PictureBean> list = pictures;
        final TextView titleView = (TextView) findViewById(R.id.tv_title);
        final RelativeLayout topBar = (RelativeLayout) findViewById(R.id.rl_top);
        final RelativeLayout bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
        HackyViewPager pager = (HackyViewPager) findViewById(R.id.child_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentStatePagerAdapter may drop and recreate these fragments as pages scroll
                // away and back.
                return PhotoDetailFragment.newInstance(list.get(position), topBar, bottomBar);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are 1-based in the title: position 0 of 5 shows "1/5".
                titleView.setText((position + 1) + "/" + list.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // Set directly because setCurrentItem(0) on a new pager changes nothing, so the listener
        // doesn't fire.
        titleView.setText((position + 1) + "/" + list.size());
        pager.setCurrentItem(position);
    }
}
