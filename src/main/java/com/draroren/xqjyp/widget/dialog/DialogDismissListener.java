/*
 * Called with the wrapping DialogPlus whenever its dialog is dismissed.
 */
package com.draroren.xqjyp.widget.dialog;

public interface DialogDismissListener {
    void onDismiss(DialogPlus dialog);
}
