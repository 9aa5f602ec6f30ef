/*
 * Binds SpecialLessonFragment's content layout and empty-state image fields to the
 * ll_parent_school_content and iv_empty views in the given root. Each lookup fails if its view is
 * missing or has another type. unbind sets both fields back to null and drops the target, so a
 * second call throws IllegalStateException.
 */
package com.draroren.xqjyp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class SpecialLessonFragment_ViewBinding implements Unbinder {
    private SpecialLessonFragment target;

    @UiThread
    public SpecialLessonFragment_ViewBinding(SpecialLessonFragment target, View source) {
        this.target = target;

        target.mLlParentSchoolContent = Utils.findRequiredViewAsType(source, R.id.ll_parent_school_content, "field 'mLlParentSchoolContent'", LinearLayout.class);
        target.mIvEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mIvEmpty'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SpecialLessonFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlParentSchoolContent = null;
        target.mIvEmpty = null;
    }
}
