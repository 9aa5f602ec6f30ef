/*
 * Binds the single list view of the website fragment's layout into WebsiteFragment.mRvWebsite, and
 * clears it on unbind(). A second unbind() throws because target is already null.
 */
package com.draroren.xqjyp.func.home.website;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class WebsiteFragment_ViewBinding implements Unbinder {
  private WebsiteFragment target;

  @UiThread
  public WebsiteFragment_ViewBinding(WebsiteFragment target, View source) {
    this.target = target;

    // Fails with the quoted field name if rv_website is missing or is not a SuperRecyclerView.
    target.mRvWebsite = Utils.findRequiredViewAsType(source, R.id.rv_website, "field 'mRvWebsite'", SuperRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebsiteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvWebsite = null;
  }
}
