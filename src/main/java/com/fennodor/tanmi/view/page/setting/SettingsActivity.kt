/*
 * Shows the settings screen, with a title, a back button, a privacy-policy link and a button that
 * opens QRCodeDialog. initData asks the view model for the user captcha, observes statusResult and
 * registers this activity with TMApplication. A GET_CODE_ERROR status shows its extra as a toast,
 * while LOGIN_SUCCESS returns RESULT_OK to the caller and closes the screen.
 */
package com.fennodor.tanmi.view.page.setting

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.fennodor.tanmi.R
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.base.mvvm.BaseVMActivity
import com.fennodor.tanmi.model.entity.local.StatusBack
import com.fennodor.tanmi.view.widget.AlwaysMarqueeTextView
import com.common.agreement.AgreementPages

class SettingsActivity : BaseVMActivity<SettingsViewModel>(), View.OnClickListener {

    private val parentGroup by lazy { findViewById<ConstraintLayout>(R.id.parent) }
    private val guideTop by lazy { findViewById<Guideline>(R.id.guideTop) }
    private val btnBack by lazy { findViewById<ImageView>(R.id.btn_back) }
    private val valueTitle by lazy { findViewById<AlwaysMarqueeTextView>(R.id.value_title) }

    private val tvEndFunction by lazy { findViewById<TextView>(R.id.tv_end_function) }
    private val ivEndFunction by lazy { findViewById<ImageView>(R.id.iv_end_function) }

    private val btnUserPrivacy by lazy { findViewById<TextView>(R.id.btn_user_privacy) }
    private val btnUserContract by lazy { findViewById<TextView>(R.id.btn_user_contract) }

    override fun initData() {
        viewModel.requestUserCaptcha()
        viewModel.statusResult.observe(this) {
            // An error shows extra as a toast; success returns RESULT_OK to the caller and
            // closes. Other values are ignored.
            when (it.status) {
                StatusBack.GET_CODE_ERROR -> {
                    showToast(it.extra.toString())
                }
                StatusBack.LOGIN_SUCCESS -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
        TMApplication.instance.bindActivity(this)


    }

    override fun initView() {
        // The title comes from a string resource, and all three buttons share this activity's
        // onClick.
        valueTitle.text = getString(R.string.title_profile_settings)
        btnBack.setOnClickListener(this)
        btnUserPrivacy.setOnClickListener(this)
        btnUserContract.setOnClickListener(this)
    }

    override fun setLayoutResourceID(): Int {
        return R.layout.activity_settings
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_back -> {
                finish()
            }
            R.id.btn_user_privacy -> {
                // Hands the privacy page to AgreementPages with this activity as its context.
                AgreementPages.openPrivacyPolicy(this)
            }
            R.id.btn_user_contract -> {
                // The user-contract button opens the QR code dialog; showNow commits the fragment
                // transaction at once rather than scheduling it.
                val dialog = QRCodeDialog()
                dialog.showNow(supportFragmentManager, "QRCodeDialog")
            }
        }
    }

}
