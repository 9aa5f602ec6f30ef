// Small replacement for the SwipeMenuListView library: a row whose content slides left to show its menu buttons.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SwipeMenuLayout extends FrameLayout {
    private final SwipeMenu menu;
    private final LinearLayout menuView;
    private final int menuWidth;
    private View contentView;
    private int position;

    SwipeMenuLayout(Context context, final SwipeMenu menu, final SwipeMenuListView listView) {
        super(context);
        this.menu = menu;
        menuView = new LinearLayout(context);
        int width = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            ImageView button = new ImageView(context);
            button.setBackground(item.getBackground());
            if (item.getIcon() != 0) {
                button.setImageResource(item.getIcon());
            }
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(v -> listView.onMenuItemClick(this, index));
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            width += item.getWidth();
        }
        menuWidth = width;
        menuView.setVisibility(GONE);
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    SwipeMenu getMenu() {
        return menu;
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (view != contentView) {
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        close();
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /** Slides the content left by -offset (0..menu width); the menu follows in from the right edge. */
    void slideTo(float offset) {
        float x = Math.max(-menuWidth, Math.min(0, offset));
        contentView.setTranslationX(x);
        menuView.setTranslationX(menuWidth + x);
        menuView.setVisibility(x < 0 ? VISIBLE : GONE);
    }

    float getOffset() {
        return contentView.getTranslationX();
    }

    boolean isOpen() {
        return contentView != null && contentView.getTranslationX() < 0;
    }

    /** After a swipe: open fully if more than half the menu shows, otherwise close. */
    void settle() {
        // Snaps into place at once; the library's layout animates with a Scroller and also opens
        // on a fling, not only when more than half the menu shows.
        slideTo(getOffset() < -menuWidth / 2f ? -menuWidth : 0);
    }

    void close() {
        slideTo(0);
    }
}
