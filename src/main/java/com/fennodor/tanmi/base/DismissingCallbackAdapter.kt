/*
 * Forwards CommonDialog clicks to the caller's callback first, then dismisses the activity's
 * current confirmDialog; used by the body-only showConfirmDialog overload.
 */
package com.fennodor.tanmi.base

import com.fennodor.tanmi.view.widget.common.CommonDialog

internal class DismissingCallbackAdapter(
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
