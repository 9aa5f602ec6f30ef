/*
 * Links the rv_list view of a ZxChooseCourseActivity to its mRvList field and clears that field
 * again on unbind.
 */
package com.draroren.xqjyp.func.home.zxchoosecourse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class ZxChooseCourseActivity_ViewBinding implements Unbinder {
    private ZxChooseCourseActivity activity;

    @UiThread
    public ZxChooseCourseActivity_ViewBinding(ZxChooseCourseActivity target, View source) {
        this.activity = target;

        // Throws if rv_list is missing or is not a SuperRecyclerView, so the layout and the field
        // type must match.
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", SuperRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZxChooseCourseActivity target = this.activity;
        // A second call to unbind throws here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mRvList = null;
    }
}
