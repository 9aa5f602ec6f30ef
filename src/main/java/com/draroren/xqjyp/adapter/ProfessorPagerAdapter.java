/*
 * Supplies a ViewPager with one ProfessorFragment page per ProfessorBean, built from the bean's id
 * and picture, with the bean's name as the page title. It implements IconPagerAdapter for the
 * indicator but returns icon id 0 for every page.
 */
package com.draroren.xqjyp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draroren.xqjyp.entity.ProfessorBean;
import com.draroren.xqjyp.fragment.ProfessorFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class ProfessorPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private List<ProfessorBean> professors;
    /**
     * Size taken at construction; getItem returns null when the list was empty then, while
     * getCount reads the current size.
     */
    private int pageCount;

    public ProfessorPagerAdapter(FragmentManager fm, List<ProfessorBean> professors) {
        super(fm);
        this.professors = professors;
        pageCount = this.professors.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Position modulo size keeps the index inside the list; with 3 professors, position 4 maps
        // to index 1.
        return pageCount != 0 ? ProfessorFragment.newInstance(professors.get(position % professors.size()).id, professors.get(position % professors.size()).professorPic) : null;
    }

    @Override
    public int getCount() {
        return professors.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return professors.get(position % professors.size()).professorName;
    }

    @Override
    public int getIconResId(int index) {
        return 0;
    }

}
