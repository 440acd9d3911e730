/*
 * Forwards CommonDialog clicks to a BaseActivity callback, then dismisses whichever confirmDialog
 * the activity holds at click time; used by the first showConfirmDialog overload.
 */
package com.fennodor.tanmi.base

import com.fennodor.tanmi.view.widget.common.CommonDialog

internal class CancelableCallbackAdapter(
    private val back: BaseActivity.OnClickCallBack,
    private val activity: BaseActivity
) :
    CommonDialog.OnClickCallBack {
    override fun onConfirm() {
        back.onConfirm()
        activity.confirmDialog?.dismiss()
    }

    override fun onCancel() {
        back.onCancel()
        activity.confirmDialog?.dismiss()
    }
}
