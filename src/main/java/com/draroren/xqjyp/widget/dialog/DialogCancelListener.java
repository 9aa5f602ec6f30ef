/*
 * Called with the wrapping DialogPlus when its dialog is cancelled.
 */
package com.draroren.xqjyp.widget.dialog;

public interface DialogCancelListener {
    void onCancel(DialogPlus dialog);
}
