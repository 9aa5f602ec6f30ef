/*
 * Links the WebView and Button of a ZxCourseDetailActivity to its two fields and clears both
 * fields again on unbind.
 */
package com.draroren.xqjyp.func.home.zxchoosecourse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class ZxCourseDetailActivity_ViewBinding implements Unbinder {
    private ZxCourseDetailActivity activity;

    @UiThread
    public ZxCourseDetailActivity_ViewBinding(ZxCourseDetailActivity target, View source) {
        this.activity = target;

        // Each lookup throws if its id is missing or the view has the wrong type, so
        // activity_zx_course_detail must contain both views.
        target.mWvActionShare = Utils.findRequiredViewAsType(source, R.id.wv_action_share, "field 'mWvActionShare'", WebView.class);
        target.mBtnSubscribe = Utils.findRequiredViewAsType(source, R.id.btn_subscribe, "field 'mBtnSubscribe'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZxCourseDetailActivity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The activity reference is dropped before the fields are nulled, so any later unbind call
        // hits the exception above.
        this.activity = null;

        target.mWvActionShare = null;
        target.mBtnSubscribe = null;
    }
}
