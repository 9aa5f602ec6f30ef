// Small replacement for the ViewPagerIndicator library's IconPagerAdapter: a pager adapter that also names an icon per page.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
