/*
 * Fills the two view fields of CameraBeanViewProvider.ViewHolder from a row view and clears them
 * again. The constructor looks up tv_camera_name as a TextView and ll_camera_item as a
 * LinearLayout in the source view, and each of them must be present. unbind sets both fields to
 * null.
 */
package com.draroren.xqjyp.func.home.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class CameraBeanViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private CameraBeanViewProvider.ViewHolder target;

  @UiThread
  public CameraBeanViewProvider$ViewHolder_ViewBinding(CameraBeanViewProvider.ViewHolder target, View source) {
    this.target = target;

    target.mTvCameraName = Utils.findRequiredViewAsType(source, R.id.tv_camera_name, "field 'mTvCameraName'", TextView.class);
    target.mLlCameraItem = Utils.findRequiredViewAsType(source, R.id.ll_camera_item, "field 'mLlCameraItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraBeanViewProvider.ViewHolder target = this.target;
    // Calling unbind a second time throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCameraName = null;
    target.mLlCameraItem = null;
  }
}
