/*
 * Fills a list row holder's name and time TextViews and its check LinearLayout from the row view
 * by id, and nulls them in unbind. It is reached through the ButterKnife.bind call in
 * PhysicalExaminationViewProvider.ViewHolder's constructor.
 */
package com.draroren.xqjyp.func.home.physical;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class PhysicalExaminationViewProvider$ViewHolder_ViewBinding implements Unbinder {
    private PhysicalExaminationViewProvider.ViewHolder target;

    @UiThread
    public PhysicalExaminationViewProvider$ViewHolder_ViewBinding(PhysicalExaminationViewProvider.ViewHolder target, View source) {
        this.target = target;

        target.mTvHealthName = Utils.findRequiredViewAsType(source, R.id.tv_health_name, "field 'mTvHealthName'", TextView.class);
        target.mTvHealthTime = Utils.findRequiredViewAsType(source, R.id.tv_health_time, "field 'mTvHealthTime'", TextView.class);
        // mBtnCheck is a LinearLayout, not a Button; the provider uses it as the row's tap target.
        target.mBtnCheck = Utils.findRequiredViewAsType(source, R.id.ll_btn_check, "field 'mBtnCheck'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhysicalExaminationViewProvider.ViewHolder target = this.target;
        // Calling unbind twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvHealthName = null;
        target.mTvHealthTime = null;
        target.mBtnCheck = null;
    }
}
