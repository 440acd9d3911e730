package com.od.agreement

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.common.agreement.AgreementPages
import com.fennodor.tanmi.R

/**
 * Fills the login screen's agreement label: the two document names are links to their pages,
 * drawn in the same orange as the consent dialog's.
 */
object AgreementLinks {
    fun bind(activity: Activity, textView: TextView) {
        val userAgreement = activity.getString(R.string.user_agreement)
        val privacyPolicy = activity.getString(R.string.privacy_policy)
        val sb = SpannableStringBuilder("我已阅读并同意")
        sb.appendLink(userAgreement, activity) { AgreementPages.openUserAgreement(activity) }
        sb.append("和")
        sb.appendLink(privacyPolicy, activity) { AgreementPages.openPrivacyPolicy(activity) }
        // Without this movement method, taps never reach the spans; no highlight box on tap.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
        textView.text = sb
    }

    private fun SpannableStringBuilder.appendLink(text: String, activity: Activity, onClick: () -> Unit) {
        val start = length
        append(text)
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = activity.getColor(R.color.color_ff8716)
            }
        }, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
