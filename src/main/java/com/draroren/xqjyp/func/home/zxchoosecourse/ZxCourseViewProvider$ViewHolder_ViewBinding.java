/*
 * Links the five views of one item_zx_course row to the fields of a
 * ZxCourseViewProvider.ViewHolder and releases them on unbind. The ButterKnife.bind call in the
 * ViewHolder constructor fills these fields. Every one of them is therefore set before
 * bindViewHolder reads it.
 */
package com.draroren.xqjyp.func.home.zxchoosecourse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class ZxCourseViewProvider$ViewHolder_ViewBinding implements Unbinder {
    private ZxCourseViewProvider.ViewHolder holder;

    @UiThread
    public ZxCourseViewProvider$ViewHolder_ViewBinding(ZxCourseViewProvider.ViewHolder target, View source) {
        this.holder = target;

        // Lookups search only this row's root view, so the same ids in other rows never clash; a
        // missing id or a wrong view type throws when the holder is created.
        target.mTvCourseTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_title, "field 'mTvCourseTitle'", TextView.class);
        target.mTvCourseTimeRange = Utils.findRequiredViewAsType(source, R.id.tv_course_time_range, "field 'mTvCourseTimeRange'", TextView.class);
        target.mTvCourseMaxLimit = Utils.findRequiredViewAsType(source, R.id.tv_course_max_limit, "field 'mTvCourseMaxLimit'", TextView.class);
        target.mTvCourseStatus = Utils.findRequiredViewAsType(source, R.id.tv_course_status, "field 'mTvCourseStatus'", TextView.class);
        target.mRlCourseItem = Utils.findRequiredViewAsType(source, R.id.rl_course_item, "field 'mRlCourseItem'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZxCourseViewProvider.ViewHolder target = this.holder;
        // Unbinding twice throws; the holder reference is cleared before its fields are set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        target.mTvCourseTitle = null;
        target.mTvCourseTimeRange = null;
        target.mTvCourseMaxLimit = null;
        target.mTvCourseStatus = null;
        target.mRlCourseItem = null;
    }
}
