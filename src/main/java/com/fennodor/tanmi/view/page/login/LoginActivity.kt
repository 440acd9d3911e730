/*
 * Runs the login screen: it shows an image captcha, requests an SMS code for a phone number and
 * logs in with that code, all through LoginViewModel. initData asks for the first captcha and
 * observes two LiveData streams. One draws the captcha bitmap, and the other turns status events
 * into toasts or a finished screen. Every click goes through onClick, which checks the inputs and
 * the agreement toggle before calling the view model. The selected states of btnGetCode and
 * btnAgree are the screen's only local state.
 */
package com.fennodor.tanmi.view.page.login

import android.app.Activity
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.base.mvvm.BaseVMActivity
import com.fennodor.tanmi.model.entity.local.StatusBack
import com.fennodor.tanmi.model.entity.response.CaptchaData
import com.fennodor.tanmi.view.widget.AlwaysMarqueeTextView
import com.od.agreement.AgreementLinks
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.Base64

class LoginActivity : BaseVMActivity<LoginViewModel>(), View.OnClickListener {
    /**
     * Each view is looked up by id on first access, so none may be touched before the content view
     * is set.
     */
    val scrollView: SmartRefreshLayout by lazy { findViewById(R.id.scroll_view) }
    val parentGroup: ConstraintLayout by lazy { findViewById(R.id.group_parent) }
    val guideTop: Guideline by lazy { findViewById(R.id.guide_top) }
    private val btnBack: ImageView by lazy { findViewById(R.id.btn_back) }
    val valueTitle: AlwaysMarqueeTextView by lazy { findViewById(R.id.value_title) }
    val tvEndFunction: TextView by lazy { findViewById(R.id.tv_end_function) }
    val ivEndFunction: ImageView by lazy { findViewById(R.id.iv_end_function) }
    val groupPhone: ConstraintLayout by lazy { findViewById(R.id.group_phone) }
    val viewPhoneBg: View by lazy { findViewById(R.id.view_phone_bg) }
    val inputPhone: AppCompatEditText by lazy { findViewById(R.id.input_phone) }
    val btnChangeArea: AppCompatTextView by lazy { findViewById(R.id.btn_change_area) }
    val inputCode: AppCompatEditText by lazy { findViewById(R.id.input_code) }
    val btnGetCode: TextView by lazy { findViewById(R.id.btn_get_code) }
    val inputImgCode: AppCompatEditText by lazy { findViewById(R.id.input_img_code) }
    val btnImgCode: ImageView by lazy { findViewById(R.id.btn_img_code) }
    val labelAgreementStart: AppCompatTextView by lazy { findViewById(R.id.label_agreement_start) }
    val btnLogin: AppCompatButton by lazy { findViewById(R.id.btn_login) }
    val btnAgree: ImageView by lazy { findViewById(R.id.btn_agree) }

    /**
     * The captcha reply is delivered on the main thread, so it cannot arrive before the observer
     * below is registered in this same call.
     */
    override fun initData() {
        viewModel.loadCaptcha()

        // The image may be a data URI such as "data:image/png;base64,...". substringAfter drops
        // everything up to "base64," and returns the whole string unchanged when that marker is
        // absent. The basic decoder throws on characters outside the base64 alphabet, line breaks
        // included.
        viewModel.captchaLiveData.observe(this, Observer<CaptchaData> { t ->
            val arrayBitmap = Base64.getDecoder().decode(t.image.substringAfter("base64,"))
            // decodeByteArray returns null for bytes that are not an image, which leaves the view
            // showing no bitmap.
            val bm = BitmapFactory.decodeByteArray(arrayBitmap, 0, arrayBitmap.size)
            btnImgCode.setImageBitmap(bm)
        })

        // Status kinds not listed in this when are ignored.
        viewModel.statusLiveData.observe(this, Observer<StatusBack> { t ->
            when (t.status) {
                StatusBack.GET_CODE_ERROR -> {
                    // Clearing the selected state lets the next tap on btnGetCode send a request
                    // again.
                    btnGetCode.isSelected = false
                    showToast(t.extra.toString())
                }

                // A failed login (a wrong or expired code) lets the user ask for a new SMS too.
                StatusBack.LOGIN_ERROR -> {
                    btnGetCode.isSelected = false
                    showToast(t.extra.toString())
                }

                StatusBack.LOGIN_SUCCESS -> {
                    // RESULT_OK tells a caller that opened this screen for a result that login
                    // went through.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
        // The runnable is queued to the main thread through the view and runs about 500 ms after
        // initData.
        viewPhoneBg.postDelayed({
            TMApplication.instance.bindActivity(this)
        }, 500)
    }

    override fun initView() {
        valueTitle.text = getString(R.string.login_title)
        btnGetCode.setOnClickListener(this)
        btnBack.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        btnAgree.setOnClickListener(this)
        btnImgCode.setOnClickListener(this)
        AgreementLinks.bind(this, labelAgreementStart)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_get_code -> {
                // Only emptiness is checked, so text made of spaces passes through to the request.
                if (inputPhone.text.toString().isEmpty()) {
                    showToast(getString(R.string.mine_login_tx_phone))
                    return
                }
                if (inputImgCode.text.toString().isEmpty()) {
                    showToast(getString(R.string.top_up_withdraw_input_us))
                    return
                }
                // The selected state of the agreement toggle serves as the consent flag, and only
                // taps on btnAgree change it.
                if (!btnAgree.isSelected) {
                    showToast(getString(R.string.mine_login_no_agree_tx))
                    return
                }
                // The selected state of btnGetCode blocks repeat requests. It is set before the
                // request goes out, and a failed send or login clears it.
                if (!btnGetCode.isSelected) {
                    btnGetCode.isSelected = true
                    viewModel.sendSms(code = inputImgCode.text.toString(), phone = inputPhone.text.toString())
                }
            }

            R.id.btn_back -> {
                finish()
            }

            // Login needs the SMS code but not the image code, which is only used to request the
            // SMS.
            R.id.btn_login -> {
                if (inputPhone.text.toString().isEmpty()) {
                    showToast(getString(R.string.mine_login_tx_phone))
                    return
                }
                if (inputCode.text.toString().isEmpty()) {
                    showToast(getString(R.string.mine_login_tx_code))
                    return
                }
                if (!btnAgree.isSelected) {
                    showToast(getString(R.string.mine_login_no_agree_tx))
                    return
                }

                viewModel.loginByCode(phone = inputPhone.text.toString(), phoneCode = inputCode.text.toString())
            }

            R.id.btn_agree -> {
                // Each tap flips consent, so two taps return it to where it started.
                btnAgree.isSelected = !btnAgree.isSelected

            }

            R.id.btn_img_code -> {
                // A fresh captcha replaces the stored one, so the next sendSms uses its new
                // captcha_id.
                viewModel.loadCaptcha()
            }
        }
    }

    override fun setLayoutResourceID(): Int {
        return R.layout.activity_login
    }

}
