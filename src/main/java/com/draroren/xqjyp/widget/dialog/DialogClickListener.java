package com.draroren.xqjyp.widget.dialog;

/** Told of every click in the dialog's list, after the item listener. */
public interface DialogClickListener {
    void onClick(DialogPlus dialog);
}
