/*
 * Wraps a platform Dialog whose only content is a ListView over the builder's adapter, and hands
 * every listener the DialogPlus rather than the inner Dialog. The Builder gathers settings and
 * create() passes it to the constructor. The constructor reads the adapter, cancelable, expanded
 * and the presence of cancel and dismiss listeners once. The item and click listeners are looked
 * up on the builder at each click.
 */
package com.draroren.xqjyp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list dialog that sits at the bottom of the screen across its full width. Built with
 * newDialog(context)...create().
 */
public class DialogPlus {
    private final Dialog dialog;

    private DialogPlus(final Builder builder) {
        dialog = new Dialog(builder.context);
        // Must precede setContentView; requesting a window feature after content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView list = new ListView(builder.context);
        list.setAdapter(builder.adapter);
        // On a row click the item listener runs first, then the general click listener; neither
        // closes the dialog, so a caller that wants it closed calls dismiss().
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (builder.itemClickListener != null) {
                // The item comes from the adapter through the list, so the listener gets the data
                // object as well as the row view and position.
                builder.itemClickListener.onItemClick(this, parent.getItemAtPosition(position), view, position);
            }
            if (builder.clickListener != null) {
                builder.clickListener.onClick(this);
            }
        });
        dialog.setContentView(list);
        dialog.setCancelable(builder.cancelable);
        // Cancel and dismiss listeners are hooked up only if set before create(); one set on the
        // builder afterwards is never registered.
        if (builder.cancelListener != null) {
            dialog.setOnCancelListener(d -> builder.cancelListener.onCancel(this));
        }
        if (builder.dismissListener != null) {
            dialog.setOnDismissListener(d -> builder.dismissListener.onDismiss(this));
        }
        Window window = dialog.getWindow();
        // The white background replaces the theme's window background, and bottom gravity with
        // full width pins the list to the screen's lower edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        // Height is MATCH_PARENT only when expanded; otherwise WRAP_CONTENT, so the window is
        // sized to the list.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                builder.expanded ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private ListAdapter adapter;
        /**
         * Defaults to true, as for a plain Dialog; expanded defaults to false.
         */
        private boolean cancelable = true;
        private boolean expanded;
        private OnDialogItemClickListener itemClickListener;
        private DialogCancelListener cancelListener;
        private DialogDismissListener dismissListener;
        private DialogClickListener clickListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /** Whether back and a touch outside close the dialog. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** An expanded dialog takes the full screen height. */
        public Builder setExpanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        public Builder setOnItemClickListener(OnDialogItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnClickListener(DialogClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public DialogPlus create() {
            return new DialogPlus(this);
        }
    }
}
