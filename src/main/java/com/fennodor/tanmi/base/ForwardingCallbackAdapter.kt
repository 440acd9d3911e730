/*
 * Forwards CommonDialog clicks to the caller's callback, then dismisses the activity's current
 * confirmDialog; used by the SpannableStringBuilder showConfirmDialog overload.
 */
package com.fennodor.tanmi.base

import com.fennodor.tanmi.view.widget.common.CommonDialog

internal class ForwardingCallbackAdapter(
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
