/*
 * Connects CameraActivity's mRvCamera field to the rv_camera view. The constructor looks the view
 * up by id in the given source, requires it to exist and be a SuperRecyclerView, and unbind clears
 * the field again.
 */
package com.draroren.xqjyp.func.home.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    target.mRvCamera = Utils.findRequiredViewAsType(source, R.id.rv_camera, "field 'mRvCamera'", SuperRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCamera = null;
  }
}
