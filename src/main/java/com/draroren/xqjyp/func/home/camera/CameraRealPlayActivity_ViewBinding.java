/*
 * Connects CameraRealPlayActivity to its layout. The constructor looks up three views under the
 * given root, stores them in the activity's fields, and wires the fullscreen button to the
 * activity's click handler. unbind undoes this only once: it nulls those fields and detaches the
 * listener, and a second call throws.
 */
package com.draroren.xqjyp.func.home.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class CameraRealPlayActivity_ViewBinding implements Unbinder {
  private CameraRealPlayActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View viewFullscreenButton;

  @UiThread
  public CameraRealPlayActivity_ViewBinding(final CameraRealPlayActivity target, View source) {
    this.target = target;

    View view;
    target.mRealplayControlRl = Utils.findRequiredViewAsType(source, R.id.realplay_control_rl, "field 'mRealplayControlRl'", LinearLayout.class);
    target.mRealPlayFlowTv = Utils.findRequiredViewAsType(source, R.id.realplay_flow_tv, "field 'mRealPlayFlowTv'", TextView.class);
    target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'mRlHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fullscreen_button, "method 'onFullscreenButtonClicked'");
    viewFullscreenButton = view;
    // The debouncing listener filters out rapid repeat clicks before it calls
    // onFullscreenButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullscreenButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraRealPlayActivity target = this.target;
    // Clearing target first makes a repeat unbind fail here instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRealplayControlRl = null;
    target.mRealPlayFlowTv = null;
    target.mRlHeader = null;

    viewFullscreenButton.setOnClickListener(null);
    viewFullscreenButton = null;
  }
}
