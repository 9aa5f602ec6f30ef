/*
 * Connects the list screen's title TextView and SuperRecyclerView fields to the views with
 * matching ids under the given root, and clears them again in unbind.
 */
package com.draroren.xqjyp.func.home.physical;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class PhysicalExaminationActivity_ViewBinding implements Unbinder {
    private PhysicalExaminationActivity target;

    @UiThread
    public PhysicalExaminationActivity_ViewBinding(PhysicalExaminationActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the quoted field, when the id is missing from the
        // layout or the view is of another type.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mRvHealthList = Utils.findRequiredViewAsType(source, R.id.rv_health_list, "field 'mRvHealthList'", SuperRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhysicalExaminationActivity target = this.target;
        // A second unbind throws, since the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mRvHealthList = null;
    }
}
