/*
 * Shows a week of recipes as seven ViewPager pages, one RecipeFragment per weekday. A scrolling
 * tab strip is bound to the pager and titled with the weekday names. The adapter turns a page
 * position straight into the week number that the fragment requests. The order of weekdayNames
 * therefore decides which number each tab sends.
 */
package com.draroren.xqjyp.func.home.recipe

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.draroren.xqjyp.R
import com.draroren.xqjyp.activity.BaseActivity
import com.draroren.xqjyp.widget.HorizontalScrollTabView

class RecipeActivity : BaseActivity() {

    lateinit var mScrollTabView: HorizontalScrollTabView
    lateinit var mViewPager: ViewPager
    lateinit var mAdapter: RecipePagerAdapter

    val weekdayNames = listOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")
    /**
     * Only its size is read, as the page count. It must stay as long as weekdayNames, or
     * getPageTitle reads past the end of the list.
     */
    val weekdayIndexes = listOf(0, 1, 2, 3, 4, 5, 6)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe)
        setTitleText(intent.getStringExtra("title"));
        showBackButton("");

        mScrollTabView = findViewById(R.id.scroll_tab_view)
        mViewPager = findViewById(R.id.view_pager)
        mScrollTabView.viewPager = mViewPager
        mScrollTabView.setAnim(true)
        mScrollTabView.allTitle = weekdayNames

        mAdapter = RecipePagerAdapter(supportFragmentManager)
        mViewPager.adapter = mAdapter
        mAdapter.notifyDataSetChanged()
    }

    inner class RecipePagerAdapter constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // FragmentPagerAdapter calls this only when it has no fragment yet for a position.
            // Position 0, the first tab, gets week 0.
            return RecipeFragment.newInstance(position);
        }

        override fun getCount(): Int {
            return weekdayIndexes.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return weekdayNames[position]
        }

    }
}
