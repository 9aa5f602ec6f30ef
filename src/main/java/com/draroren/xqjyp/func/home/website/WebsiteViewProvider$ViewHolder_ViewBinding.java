/*
 * Wires the four views of a website row holder: time text, title text, image and the clickable row
 * container. The constructor finds each by id in the row's root view and casts it to the field's
 * type. unbind() drops the target reference and then nulls each field. The binding can be cleared
 * only once; a second call throws IllegalStateException.
 */
package com.draroren.xqjyp.func.home.website;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class WebsiteViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private WebsiteViewProvider.ViewHolder target;

  @UiThread
  public WebsiteViewProvider$ViewHolder_ViewBinding(WebsiteViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvWebnewsTime = Utils.findRequiredViewAsType(source, R.id.tv_webnews_time, "field 'mTvWebnewsTime'", TextView.class);
    target.mTvWebnewsTitle = Utils.findRequiredViewAsType(source, R.id.tv_webnews_title, "field 'mTvWebnewsTitle'", TextView.class);
    target.mIvWebnewsImage = Utils.findRequiredViewAsType(source, R.id.iv_webnews_image, "field 'mIvWebnewsImage'", ImageView.class);
    target.mRlWebnewsItem = Utils.findRequiredViewAsType(source, R.id.rl_webnews_item, "field 'mRlWebnewsItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebsiteViewProvider.ViewHolder target = this.target;
    // Being null here means unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvWebnewsTime = null;
    target.mTvWebnewsTitle = null;
    target.mIvWebnewsImage = null;
    target.mRlWebnewsItem = null;
  }
}
