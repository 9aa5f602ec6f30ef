/*
 * One TextView tab is built per title in an inner horizontal LinearLayout, each tap moves the
 * bound ViewPager, and the indicator bar is drawn after the children. The bar follows position and
 * offset. select sets them on page selection and in setAllTitle, while onPageScrolled updates them
 * continuously only when anim is on. onMeasure gives every tab the same width, the strip's width
 * divided by the number shown at once. If setAllTitle runs before setViewPager, page 0 is
 * highlighted regardless of the pager's current page.
 */
package com.draroren.xqjyp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.xqjyp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable strip of title tabs bound to a ViewPager: a tap on a tab opens its page, and a bar
 * under the current tab follows the pager. tabNum tabs share the strip's width; more scroll.
 */
public class HorizontalScrollTabView extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint();
    /**
     * A bar 3 dp thick in pixels: at density 2 it is 6 px.
     */
    private final float indicatorHeight;
    private ViewPager viewPager;
    private List<String> allTitle = new ArrayList<>();
    /**
     * With the default 4, six titles on a 1080 px strip get 270 px each, and the last two are
     * reached by scrolling.
     */
    private int tabNum = 4;
    private boolean anim;
    private int position;
    private float offset;

    public HorizontalScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        // The wrap_content width lets the row grow wider than the scroll view, which is what makes
        // it scroll.
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.header_bg));
        indicatorHeight = 3 * getResources().getDisplayMetrics().density;
    }

    public void setTabNum(int tabNum) {
        this.tabNum = tabNum;
        requestLayout();
    }

    /** With anim on, a tapped tab's page scrolls in smoothly and the bar slides with the pager. */
    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float pageOffset, int pixels) {
                // With anim off the bar ignores scrolling and jumps to the new tab only when
                // onPageSelected fires.
                if (anim) {
                    position = page;
                    // pageOffset runs from 0 toward 1 as page+1 slides in: page 1 with offset 0.25
                    // draws the bar a quarter of a tab right of tab 1.
                    offset = pageOffset;
                    invalidate();
                }
            }

            @Override
            public void onPageSelected(int page) {
                select(page);
            }
        });
    }

    public List<String> getAllTitle() {
        return allTitle;
    }

    public void setAllTitle(List<String> allTitle) {
        this.allTitle = allTitle;
        tabs.removeAllViews();
        for (int i = 0; i < allTitle.size(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(allTitle.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setOnClickListener(v -> {
                if (viewPager != null) {
                    viewPager.setCurrentItem(page, anim);
                }
            });
            // Width 0 is provisional; onMeasure sets the real width before each layout.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    /** The current tab's title is dark, the others grey, on the strip's light background. */
    private void select(int page) {
        position = page;
        // Clearing offset puts the bar exactly under the selected tab.
        offset = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(), i == page ? R.color.text_main : R.color.text_sub));
        }
        View tab = tabs.getChildAt(page);
        if (tab != null) {
            // This centres the tab in the strip: with a 1080 px strip, a 270 px tab and left 810,
            // the scroll goes to 810 − 405 = 405, clamped at both ends.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The count is kept at least 1 so the division never sees zero when there are no tabs.
        // Fewer titles than tabNum share the full width: two titles on 1080 px get 540 each.
        int shown = Math.max(1, Math.min(tabNum, tabs.getChildCount()));
        int tabWidth = MeasureSpec.getSize(widthMeasureSpec) / shown;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).getLayoutParams().width = tabWidth;
        }
        // Widths are set before super.onMeasure so the row is measured with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, the bar lies over the tabs' bottom edge.
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Shifting by offset times this tab's width lands on the next tab, because every tab
            // has the same width.
            float left = tab.getLeft() + offset * tab.getWidth();
            canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
        }
    }
}
