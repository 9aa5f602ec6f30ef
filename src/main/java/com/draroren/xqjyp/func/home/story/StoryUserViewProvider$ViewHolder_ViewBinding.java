/*
 * Wires the two views of a story-user row holder: the constructor finds the avatar image and name
 * text in the row's root view and stores them in the holder, and unbind() clears them. The binding
 * can be cleared only once.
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

public class StoryUserViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private StoryUserViewProvider.ViewHolder target;

  @UiThread
  public StoryUserViewProvider$ViewHolder_ViewBinding(StoryUserViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    target.mCivParent = Utils.findRequiredViewAsType(source, R.id.civ_parent, "field 'mCivParent'", CircleImageView.class);
    target.mTvParentName = Utils.findRequiredViewAsType(source, R.id.tv_parent_name, "field 'mTvParentName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryUserViewProvider.ViewHolder target = this.target;
    // target is set to null before the fields are cleared, so a second unbind() call reaches this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCivParent = null;
    target.mTvParentName = null;
  }
}
