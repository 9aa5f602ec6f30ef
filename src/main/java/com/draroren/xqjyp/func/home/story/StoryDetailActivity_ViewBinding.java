/*
 * Binds StoryDetailActivity's header, story text, list and seek bar views, and routes the back and
 * right header clicks to one handler. A view missing from the layout, or of the wrong class, makes
 * the constructor throw. unbind() clears every field and detaches both listeners.
 */
package com.draroren.xqjyp.func.home.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.widget.PlayerUnableSeekBar;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class StoryDetailActivity_ViewBinding implements Unbinder {

  private StoryDetailActivity target;

  private View backView;

  private View rightView;

  @UiThread
  public StoryDetailActivity_ViewBinding(final StoryDetailActivity target, View source) {

    this.target = target;

    // Unlike the other views, back and right are kept in fields because unbind() must detach their
    // click listeners.
    backView = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
    target.mTvBack = Utils.castView(backView, R.id.tv_back, "field 'mTvBack'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    rightView = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onViewClicked'");
    target.mTvRight = Utils.castView(rightView, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvStoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_story_title, "field 'mTvStoryTitle'", TextView.class);
    target.mTvStoryContent = Utils.findRequiredViewAsType(source, R.id.tv_story_content, "field 'mTvStoryContent'",
        TextView.class);
    target.mRvParentStoryList = Utils.findRequiredViewAsType(source, R.id.rv_parent_story_list,
        "field 'mRvParentStoryList'", SuperRecyclerView.class);
    // The view at skbProgress must be a PlayerUnableSeekBar, or findRequiredViewAsType throws.
    target.mSkbProgress = Utils.findRequiredViewAsType(source, R.id.skbProgress, "field 'mSkbProgress'",
        PlayerUnableSeekBar.class);
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Both clicks call the same method with the clicked view, so the activity tells back from
        // right by the view it receives.
        target.onViewClicked(p0);
      }
    });
    rightView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override @CallSuper public void unbind() {
    StoryDetailActivity target = this.target;
    // Calling unbind twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvStoryTitle = null;
    target.mTvStoryContent = null;
    target.mRvParentStoryList = null;
    target.mSkbProgress = null;

    // Removing the listeners drops their captured reference to the activity, along with the
    // cleared fields.
    backView.setOnClickListener(null);
    backView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
