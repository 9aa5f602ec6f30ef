/*
 * Connects AnswerQuesActivity's annotated fields to the views in its layout and routes the submit
 * button's clicks to the activity's onClick. The constructor looks up each required view by id and
 * casts it, and unbind reverses this by clearing the fields and the click listener so the
 * activity's views can be released.
 */
package com.draroren.xqjyp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyp.R;

public class AnswerQuesActivity_ViewBinding implements Unbinder {

  private AnswerQuesActivity target;

  private View submitView;

  @UiThread
  public AnswerQuesActivity_ViewBinding(AnswerQuesActivity target, View source) {

    this.target = target;

    View view;
    target.mEtAnswer =
        Utils.findRequiredViewAsType(source, R.id.et_answer, "field 'mEtAnswer'", EditText.class);
    target.mTvTipTextCount = Utils.findRequiredViewAsType(source, R.id.tv_tip_text_count,
        "field 'mTvTipTextCount'", TextView.class);
    // The button is fetched once as a plain View so that it can both fill the typed field and keep
    // the click listener, which unbind later removes.
    view = Utils.findRequiredView(source, R.id.btn_sumbit_answer, "field 'mBtnSumbitAnswer' and method 'onClick'");
    target.mBtnSumbitAnswer = Utils.castView(view, R.id.btn_sumbit_answer,
        "field 'mBtnSumbitAnswer'", Button.class);
    submitView = view;
    // The debouncing listener filters rapid repeat taps before forwarding the click to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * May be called only once: the target is nulled first, so a second call throws
   * IllegalStateException instead of touching cleared fields.
   */
  @Override @CallSuper public void unbind() {
    AnswerQuesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtAnswer = null;
    target.mTvTipTextCount = null;
    target.mBtnSumbitAnswer = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
