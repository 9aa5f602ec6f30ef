/*
 * Binds the avatar, title and date views of a story-list row holder by ID in its constructor,
 * failing if any view is missing or has the wrong type. unbind clears the three fields and throws
 * if the bindings were already cleared.
 */
package com.draroren.xqjyp.func.home.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.widget.CircleImageView;

public class StoryUserStoryListDetailViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private StoryUserStoryListDetailViewProvider.ViewHolder target;

  @UiThread
  public StoryUserStoryListDetailViewProvider$ViewHolder_ViewBinding(
      StoryUserStoryListDetailViewProvider.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name appears only in the error raised when the view is missing.
    target.mIvParentAvatar = Utils.findRequiredViewAsType(source, R.id.iv_parent_avatar, "field 'mIvParentAvatar'", CircleImageView.class);
    target.mTvStoryName = Utils.findRequiredViewAsType(source, R.id.tv_story_name, "field 'mTvStoryName'", TextView.class);
    target.mTvStoryTime = Utils.findRequiredViewAsType(source, R.id.tv_story_time, "field 'mTvStoryTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryUserStoryListDetailViewProvider.ViewHolder target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvParentAvatar = null;
    target.mTvStoryName = null;
    target.mTvStoryTime = null;
  }
}
