/*
 * A loading dialog that inflates R.layout.wait_dialog and shows an optional message in its wait_tv
 * text view, hiding that view when the message is null or empty. setMessage may be called before
 * or after onCreate: the text is always stored, and applied to the view at once only if the view
 * already exists. show, dismiss and cancel do nothing when the stored context is null or its
 * activity is finishing, and they discard any exception from the base calls. Because these methods
 * cast the context to Activity, it must be an Activity.
 */
package com.draroren.xqjyp.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draroren.xqjyp.R;

public class WaitDialog extends Dialog {
    private TextView waitView = null;
    private String message=null;
    /**
     * Kept only for the finishing checks in show, dismiss and cancel.
     */
    private Context context ;
    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_dialog);
        waitView = (TextView) findViewById(R.id.wait_tv);
        // Applies a message set before the dialog was created; an empty string is treated like
        // null.
        if(message != null && !message.isEmpty()){
            waitView.setVisibility(View.VISIBLE);
            waitView.setText(message);
        }else{
            waitView.setVisibility(View.GONE);
        }
    }
    /**
     * 设置提示框要显示的内容
     */
    public void setMessage(String message) {
        this.message = message;
        // Before onCreate the view has not been looked up yet, so the stored message is applied
        // later by onCreate.
        if(waitView == null)
        {
            return;
        }
        if(this.message != null && !this.message.isEmpty()){
            waitView.setVisibility(View.VISIBLE);
            waitView.setText(message);
        }else{
            waitView.setVisibility(View.GONE);
        }
    }
    @Override
    public void show() {
        // Skips showing for an activity that is finishing; the cast throws ClassCastException for
        // a non-Activity context.
        if(context == null || ((Activity)context).isFinishing())
        {
            return;
        }
        // Any exception from the base show is discarded, so the caller is never told whether the
        // dialog appeared.
        try {
            super.show();
        }catch (Exception e)
        {

        }
    }
    @Override
    public void dismiss() {
        if(context == null || ((Activity)context).isFinishing())
        {
            return;
        }
        try {
            super.dismiss();
        }catch (Exception e)
        {

        }
    }
    @Override
    public void cancel() {
        if(context == null || ((Activity)context).isFinishing())
        {
            return;
        }
        try {
            super.cancel();
        }catch (Exception e)
        {

        }
    }
}
