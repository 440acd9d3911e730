/*
 * Shows a centered dialog with confirm and cancel buttons on a dimmed window with a transparent
 * background. Cancel only dismisses the dialog, while confirm first runs an optional callback and
 * then dismisses. Callers supply the callback through setOnConfirmClick, which returns the dialog
 * so the call can be chained before showing it. If no callback is set, confirm simply closes the
 * dialog.
 */
package com.fennodor.tanmi.view.widget

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.ScreenUtils
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.BaseDialogFragment

class NoAdDialog() : BaseDialogFragment() {
    private val titleView by lazy { findViewById<AppCompatTextView>(R.id.title) }
    private val bodyView by lazy { findViewById<AppCompatTextView>(R.id.body_view) }
    val btnConfirm by lazy { findViewById<AppCompatTextView>(R.id.btn_confirm) }
    val btnCancel by lazy { findViewById<AppCompatTextView>(R.id.btn_cancel) }
    /**
     * When this is null, confirm behaves exactly like cancel.
     */
    private var onConfirmListener: (() -> Unit)? = null

    override fun setLayoutResourceID() = R.layout.dialog_no_ad

    override fun initView() {
        btnCancel.setOnClickListener(::onCancelClick)
        btnConfirm.setOnClickListener(::onConfirmClick)
    }

    override fun initData() {

    }

    override fun initWindow(window: Window?) {
        window?.let {
            // With a transparent window background, only the layout's own drawn shapes appear.
            it.setBackgroundDrawable(ColorDrawable(requireContext().getColor(android.R.color.transparent)))
            val layoutParams = it.attributes
            // The width is the full screen width, the height comes from the x630 dimension
            // resource, and 0.4 darkens the content behind the dialog by that fraction.
            layoutParams.width = ScreenUtils.getScreenWidth()
            layoutParams.height = resources.getDimension(R.dimen.x630).toInt()
            layoutParams.gravity = Gravity.CENTER
            layoutParams.dimAmount = 0.4f
            // Plain assignment replaces every existing window flag with FLAG_DIM_BEHIND alone,
            // which is what makes the dimAmount above take effect.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        onConfirmListener?.invoke()
        dismiss()
    }

    /**
     * Only the last callback passed is kept, because each call overwrites the previous one.
     */
    fun setOnConfirmClick(onClick: () -> Unit): NoAdDialog {
        onConfirmListener = onClick
        return this
    }

    override fun onResume() {
        super.onResume()
    }
}
