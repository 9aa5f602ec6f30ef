/*
 * Connects AttendPhotoDetailActivity's image field to the view in its layout. The constructor
 * looks up the required view by id with a type check, and unbind clears the field so the view can
 * be released.
 */
package com.draroren.xqjyp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class AttendPhotoDetailActivity_ViewBinding implements Unbinder {

  private AttendPhotoDetailActivity target;

  @UiThread
  public AttendPhotoDetailActivity_ViewBinding(AttendPhotoDetailActivity target, View source) {

    this.target = target;

    target.ivAttendPhoto =
        Utils.findRequiredViewAsType(source, R.id.iv_attend_photo, "field 'ivAttendPhoto'", ImageView.class);
  }

  /**
   * May be called only once: the target reference is cleared first, so a second call throws
   * IllegalStateException.
   */
  @Override @CallSuper public void unbind() {
    AttendPhotoDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field drops the activity's reference to the ImageView.
    target.ivAttendPhoto = null;
  }
}
