/*
 * Swallows the release of the Back key so the dialog does not react to Back, while other keys pass
 * through.
 */
package com.fennodor.tanmi.view.widget.common

import android.content.DialogInterface
import android.view.KeyEvent

class BackKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP
    }
}
