/*
 * Connects the login screen to CommonRepository. Each public method starts one request, moves its
 * result to the main thread and publishes it through captchaLiveData or statusLiveData. The latest
 * captcha is kept so that sendSms can pair the user's typed code with its captcha_id, which makes
 * a loaded captcha a precondition for sending an SMS. Every subscription is handed to
 * addDisposable.
 */
package com.fennodor.tanmi.view.page.login

import androidx.lifecycle.MutableLiveData
import com.fennodor.tanmi.base.mvvm.AbsViewModel
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.fennodor.tanmi.model.entity.local.StatusBack
import com.fennodor.tanmi.model.entity.param.LoginByCodeParam
import com.fennodor.tanmi.model.entity.param.SendUsSmsParam
import com.fennodor.tanmi.model.entity.response.CaptchaData
import com.fennodor.tanmi.model.source.remote.CommonRepository
import com.od.log.AppLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

class LoginViewModel : AbsViewModel() {
    /**
     * Holds the last captcha received. A failed load leaves the previous value, or null, in place.
     */
    val captchaLiveData = MutableLiveData<CaptchaData>()
    val statusLiveData = MutableLiveData<StatusBack>()

    fun loadCaptcha() {
        // Switching to the main thread is needed because LiveData setValue may only be called
        // there.
        addDisposable(
            CommonRepository.repository.getUserCaptcha()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(captchaLiveData::setValue, { e ->
                    AppLogger.error("getUserCaptcha:${e.message}")
                })
        )
    }


    /**
     * The param takes the SMS code first and the phone second. On failure, the error message
     * travels to the screen as the status extra.
     */
    fun loginByCode(phone: String, phoneCode: String) {
        addDisposable(
            CommonRepository.repository
                .loginByCode(LoginByCodeParam(phoneCode, phone))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The response is stored before LOGIN_SUCCESS is posted, so the screen
                    // that finishes on it never leaves before the data exists.
                    GlobalData.putJsonData(it)
                    statusLiveData.value = StatusBack(StatusBack.LOGIN_SUCCESS)
                }, {
                    statusLiveData.value = StatusBack(StatusBack.LOGIN_ERROR, it.message)
                    AppLogger.error("loginByCode:${it.message}")
                })
        )
    }

    /**
     * Does nothing when no captcha has loaded yet, since the request needs its captcha_id.
     */
    fun sendSms(code: String, phone: String) {
        val captchaData = captchaLiveData.value
        if (captchaData != null) {
            // A successful send posts no status. Only failures reach the screen, as GET_CODE_ERROR
            // carrying the error message.
            addDisposable(
                CommonRepository.repository
                    .sendUserSms(SendUsSmsParam(code, captchaData.captcha_id, phone))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {

                    }, Consumer {
                        statusLiveData.value = StatusBack(StatusBack.GET_CODE_ERROR, it.message)
                        AppLogger.error("sendUserSms:${it.message}")
                    })
            )
        }

    }
}
