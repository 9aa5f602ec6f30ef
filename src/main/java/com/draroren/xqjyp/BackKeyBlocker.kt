/*
 * Swallows a dialog's Back key press when its repeat count is zero, while other keys and repeated
 * Back events return false for default handling.
 */
package com.draroren.xqjyp

import android.content.DialogInterface
import android.view.KeyEvent

internal object BackKeyBlocker : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.repeatCount == 0) {
                return true
            }
        }

        return false
    }
}
