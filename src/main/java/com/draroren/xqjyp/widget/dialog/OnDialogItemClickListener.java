/*
 * Gets the clicked item from the adapter, its row view and position.
 */
package com.draroren.xqjyp.widget.dialog;

import android.view.View;

public interface OnDialogItemClickListener {
    void onItemClick(DialogPlus dialog, Object item, View view, int position);
}
