/*
 * Shows a consent dialog that cannot be cancelled. Its message text holds two orange links that
 * open the user agreement and the privacy policy through AgreementPages. initView builds the
 * spanned message and wires both buttons to the callback. initWindow sizes the window to the full
 * screen over a dimmed backdrop, and onResume blocks outside taps and the Back key. The host
 * registers an OnClickCallBack through setCallBack: confirm notifies it and then dismisses, while
 * close only notifies it.
 */
package com.fennodor.tanmi.view.widget.common

import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.common.agreement.AgreementPages
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.BaseDialogFragment

class AuthorizationDialog : BaseDialogFragment() {
    val messageView by lazy { findViewById<TextView>(R.id.message) }
    private val confirmButton by lazy { findViewById<TextView>(R.id.confirm) }
    val closeButton by lazy { findViewById<TextView>(R.id.close) }

    private var callBack: OnClickCallBack? = null

    override fun initData() {}

    override fun initView() {
        val content = getString(R.string.message_authorization_dialog_content)
        val sb = SpannableStringBuilder(content)
        val foregroundColorSpan = ForegroundColorSpan(requireActivity().getColor(R.color.color_ff8716))
        val userAgreement = getString(R.string.user_agreement)
        // Both link titles must appear inside the content string, because indexOf gives -1 when a
        // title is missing and setSpan rejects a negative start.
        val userAgreementIndex = content.indexOf(string = userAgreement)
        // The end is exclusive, so a title found at 5 with 14 characters spans 5 up to 19.
        val userAgreementLastIndex = userAgreementIndex + userAgreement.length
        val userAgreementClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                (widget as TextView).highlightColor = requireActivity().getColor(R.color.transparent)
                AgreementPages.openUserAgreement(requireActivity())
            }

            // Removes the default link underline and keeps the orange color, so the link reads as
            // colored text rather than a standard link.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = requireActivity().getColor(R.color.color_ff8716)
            }
        }
        val privacyPolicy = getString(R.string.privacy_policy)
        val privacyPolicyIndex = content.indexOf(string = privacyPolicy)
        val privacyPolicyLastIndex = privacyPolicyIndex + privacyPolicy.length
        val privacyPolicyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                (widget as TextView).highlightColor = requireActivity().getColor(R.color.transparent)
                AgreementPages.openPrivacyPolicy(requireActivity())
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = requireActivity().getColor(R.color.color_ff8716)
            }
        }
        // Only the user agreement run gets a separate ForegroundColorSpan; the privacy policy run
        // is colored only by its clickable span's updateDrawState.
        sb.setSpan(foregroundColorSpan, userAgreementIndex, userAgreementLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(userAgreementClickableSpan, userAgreementIndex, userAgreementLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(privacyPolicyClickableSpan, privacyPolicyIndex, privacyPolicyLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        messageView.movementMethod = LinkMovementMethod.getInstance()
        messageView.text = sb
        closeButton.setOnClickListener { onCancelClick(view = it) }
        confirmButton.setOnClickListener { onConfirmClick(view = it) }
    }

    override fun initWindow(window: Window?) {
        window?.let {
            // The transparent background lets the layout draw its own shape over the 0.4 dim;
            // assigning flags below replaces any flags already set with FLAG_DIM_BEHIND alone.
            it.setBackgroundDrawable(ColorDrawable(requireContext().getColor(android.R.color.transparent)))
            it.attributes.width = ScreenUtils.getScreenWidth()
            it.attributes.height = ScreenUtils.getScreenHeight()
            it.attributes.gravity = Gravity.CENTER
            it.attributes.dimAmount = 0.4f
            it.attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            isCancelable = false
        }
    }

    fun setCallBack(onClick: OnClickCallBack): AuthorizationDialog {
        this.callBack = onClick
        return this
    }

    override fun setLayoutResourceID(): Int = R.layout.dialog_authorization

    override fun onResume() {
        super.onResume()
        dialog?.let {
            if (it.window != null) {
                // Repeats the non-cancelable setup on every resume and installs BackKeyListener,
                // so releasing Back is swallowed.
                it.setCanceledOnTouchOutside(false)
                it.setCancelable(false)
                it.setOnKeyListener(BackKeyListener())
            }
        }
    }

    /**
     * Does not dismiss, so the callback decides whether the dialog stays open.
     */
    fun onCancelClick(view: View) {
        callBack?.onCancel()
    }

    /**
     * With no callback registered, confirm still dismisses the dialog.
     */
    fun onConfirmClick(view: View) {
        callBack?.onConfirm()
        dismiss()
    }

    interface OnClickCallBack {
        fun onConfirm()
        fun onCancel()
    }

}
