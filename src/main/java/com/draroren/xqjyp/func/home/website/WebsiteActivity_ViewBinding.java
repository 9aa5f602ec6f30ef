/*
 * Binds the seven views of the website screen's layout into WebsiteActivity's fields. The
 * constructor looks up each id in source and casts the view to the field's type.
 * findRequiredViewAsType fails with the quoted field name when the id is missing or has a
 * different type. unbind() drops the target reference and then nulls each field. A second call
 * finds target already null and throws IllegalStateException.
 */
package com.draroren.xqjyp.func.home.website;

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

public class WebsiteActivity_ViewBinding implements Unbinder {
  private WebsiteActivity target;

  @UiThread
  public WebsiteActivity_ViewBinding(WebsiteActivity target, View source) {
    this.target = target;

    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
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
    WebsiteActivity target = this.target;
    // Clearing twice is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBack = null;
    target.mTvRight = null;
    target.mTvTitle = null;
    target.mHeaderContentTab = null;
    target.mScrollTabView = null;
    target.mViewPager = null;
    target.mLayoutContainor = null;
  }
}
