/*
 * Binds the seven views of a speaker-row holder: the constructor looks up each view by ID in the
 * row and assigns it to the matching holder field. Utils.findRequiredViewAsType fails if a view is
 * absent or has the wrong type. unbind clears every field and refuses to run a second time.
 */
package com.draroren.xqjyp.func.home.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.widget.CircleImageView;

public class StorySpeakerViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private StorySpeakerViewProvider.ViewHolder target;

  @UiThread
  public StorySpeakerViewProvider$ViewHolder_ViewBinding(
      StorySpeakerViewProvider.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message if this lookup fails.
    target.ivParentAvatar = Utils.findRequiredViewAsType(source, R.id.iv_parent_avatar, "field 'ivParentAvatar'", CircleImageView.class);
    target.ivPlayerStatus = Utils.findRequiredViewAsType(source, R.id.iv_player_status, "field 'ivPlayerStatus'", ImageView.class);
    target.flBtnPlay = Utils.findRequiredViewAsType(source, R.id.fl_btn_play, "field 'flBtnPlay'", FrameLayout.class);
    target.tvDetailParentName = Utils.findRequiredViewAsType(source, R.id.tv_detail_parent_name, "field 'tvDetailParentName'", TextView.class);
    target.tvDetailStoryTime = Utils.findRequiredViewAsType(source, R.id.tv_detail_story_time, "field 'tvDetailStoryTime'", TextView.class);
    target.tvDetailRateScore = Utils.findRequiredViewAsType(source, R.id.tv_detail_rate_score, "field 'tvDetailRateScore'", TextView.class);
    target.llBtnDetailRate = Utils.findRequiredViewAsType(source, R.id.ll_btn_detail_rate, "field 'llBtnDetailRate'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorySpeakerViewProvider.ViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views.
    target.ivParentAvatar = null;
    target.ivPlayerStatus = null;
    target.flBtnPlay = null;
    target.tvDetailParentName = null;
    target.tvDetailStoryTime = null;
    target.tvDetailRateScore = null;
    target.llBtnDetailRate = null;
  }
}
