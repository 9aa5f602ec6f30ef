/*
 * Binds QuestionNewFragment's mRvQuestions field to the rv_questions view in the given root, and
 * fails if that view is missing or of another type. unbind sets the field back to null and drops
 * the target, so a second call throws IllegalStateException.
 */
package com.draroren.xqjyp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class QuestionNewFragment_ViewBinding implements Unbinder {
    private QuestionNewFragment target;

    @UiThread
    public QuestionNewFragment_ViewBinding(QuestionNewFragment target, View source) {
        this.target = target;

        target.mRvQuestions = Utils.findRequiredViewAsType(source, R.id.rv_questions, "field 'mRvQuestions'", SuperRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionNewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvQuestions = null;
    }
}
