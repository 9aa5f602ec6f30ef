/*
 * Holds the ButterKnife view binding for EditCardInfoActivity. The constructor finds the list and
 * the empty image in the source view and assigns them to the activity's fields; a missing or
 * wrongly typed view throws. unbind clears those fields and drops the target.
 */
package com.draroren.xqjyp.func.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.draroren.xqjyp.R;

public class EditCardInfoActivity_ViewBinding implements Unbinder {
  private EditCardInfoActivity target;

  @UiThread
  public EditCardInfoActivity_ViewBinding(EditCardInfoActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", SwipeMenuListView.class);
    target.mIvEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mIvEmpty'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditCardInfoActivity target = this.target;
    // Clearing target on the first unbind makes a second call throw instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mIvEmpty = null;
  }
}
