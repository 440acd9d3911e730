/*
 * Opens one of the two agreement documents in WebViewActivity: each public method picks a page
 * path and its localized title, and open puts both into the intent extras and starts the screen
 * from the caller's activity.
 */
package com.common.agreement

import android.app.Activity
import android.content.Intent
import com.fennodor.tanmi.R
import com.fennodor.tanmi.model.entity.local.Extra
import com.fennodor.tanmi.view.page.webview.WebViewActivity

/**
 * Opens the agreement pages in WebViewActivity. It prefixes the site address itself, so only the
 * page paths are passed.
 */
object AgreementPages {
    /**
     * Each path begins with a slash, so that it can follow the site address WebViewActivity puts
     * in front of it.
     */
    private const val USER_AGREEMENT_PATH = "/user_agreement.html"
    private const val PRIVACY_POLICY_PATH = "/privacy_policy.html"

    fun openUserAgreement(activity: Activity) {
        open(activity, USER_AGREEMENT_PATH, activity.getString(R.string.user_agreement))
    }

    fun openPrivacyPolicy(activity: Activity) {
        open(activity, PRIVACY_POLICY_PATH, activity.getString(R.string.privacy_policy))
    }

    private fun open(activity: Activity, path: String, title: String) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra(Extra.WEB_VIEW_URL, path)
        intent.putExtra(Extra.WEB_VIEW_TITLE, title)
        activity.startActivity(intent)
    }
}
