/*
 * Binds the detail screen's three TextViews and attachment Button by id, and routes clicks on that
 * button to onViewClicked through a listener that drops rapid repeat clicks. unbind nulls the
 * fields and removes the listener.
 */
package com.draroren.xqjyp.func.home.physical;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class PhysicalExaminationDetailActivity_ViewBinding implements Unbinder {
    private PhysicalExaminationDetailActivity target;
    /**
     * The button is kept here so unbind can detach its listener after the target's fields are
     * cleared.
     */
    private View checkAttachView;

    @UiThread
    public PhysicalExaminationDetailActivity_ViewBinding(PhysicalExaminationDetailActivity target, View source) {
        this.target = target;

        target.mTvHealthHeight = Utils.findRequiredViewAsType(source, R.id.tv_health_height, "field 'mTvHealthHeight'", TextView.class);
        target.mTvHealthWeight = Utils.findRequiredViewAsType(source, R.id.tv_health_weight, "field 'mTvHealthWeight'", TextView.class);
        target.mTvHealthContent = Utils.findRequiredViewAsType(source, R.id.tv_health_content, "field 'mTvHealthContent'", TextView.class);
        View view;
        // The view is looked up once and then cast, so one lookup serves both the field and the
        // click handler; a missing id fails with the quoted message naming both.
        view = Utils.findRequiredView(source, R.id.btn_check_attach, "field 'mBtnCheckAttach' and method 'onViewClicked'");
        target.mBtnCheckAttach = Utils.castView(view, R.id.btn_check_attach, "field 'mBtnCheckAttach'", Button.class);
        checkAttachView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PhysicalExaminationDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvHealthHeight = null;
        target.mTvHealthWeight = null;
        target.mTvHealthContent = null;
        target.mBtnCheckAttach = null;

        // Removing the listener drops the anonymous class's hold on target, the activity.
        checkAttachView.setOnClickListener(null);
        checkAttachView = null;
    }
}
