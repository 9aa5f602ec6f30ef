/*
 * Binds and releases the views of QuestionNewActivity. The constructor, reached through
 * ButterKnife.bind, looks up each annotated view id in the given root and stores it in the
 * matching activity field, and unbind clears those fields again.
 */
package com.draroren.xqjyp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.widget.HorizontalScrollTabView;

public class QuestionNewActivity_ViewBinding implements Unbinder {
  private QuestionNewActivity target;

  @UiThread
  public QuestionNewActivity_ViewBinding(QuestionNewActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view has
    // another type, so a layout without any of these ids cannot be bound.
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mHeaderContentTab = Utils.findRequiredViewAsType(source, R.id.header_content_tab, "field 'mHeaderContentTab'", LinearLayout.class);
    target.mScrollTabView = Utils.findRequiredViewAsType(source, R.id.scroll_tab_view, "field 'mScrollTabView'", HorizontalScrollTabView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mLayoutContainor = Utils.findRequiredViewAsType(source, R.id.layout_containor, "field 'mLayoutContainor'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionNewActivity target = this.target;
    // Clearing target first makes a second unbind fail instead of repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRight = null;
    target.mTvTitle = null;
    target.mHeaderContentTab = null;
    target.mScrollTabView = null;
    target.mViewPager = null;
    target.mLayoutContainor = null;
  }
}
