/*
 * Connects ThemeStoryActivity's four view fields to their views by id and routes taps on iv_enter
 * to the activity's onClick. unbind undoes both and can run only once per binding.
 */
package com.draroren.xqjyp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class ThemeStoryActivity_ViewBinding implements Unbinder {

  private ThemeStoryActivity target;

  private View enterView;

  @UiThread
  public ThemeStoryActivity_ViewBinding(final ThemeStoryActivity target, View source) {

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRvThemeStory = Utils.findRequiredViewAsType(source, R.id.rv_theme_story, "field 'mRvThemeStory'",
        SuperRecyclerView.class);
    enterView = Utils.findRequiredView(source, R.id.iv_enter, "method 'onClick'");
    // The debouncing listener drops a repeated tap that arrives before the previous one has been
    // handled.
    enterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override @CallSuper public void unbind() {
    ThemeStoryActivity target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBack = null;
    target.mTvRight = null;
    target.mTvTitle = null;
    target.mRvThemeStory = null;

    // Removing the listener drops its reference to the activity, along with the nulled fields.
    enterView.setOnClickListener(null);
    enterView = null;
  }
}
