/*
 * Fetches the user captcha from CommonRepository on each call, delivering it on the main thread
 * into captchaData, while errors are only logged through CaptchaErrorConsumer. Each subscription
 * is passed to addDisposable. statusResult is exposed for SettingsActivity to observe, but nothing
 * here sets it.
 */
package com.fennodor.tanmi.view.page.setting

import androidx.lifecycle.MutableLiveData

import com.fennodor.tanmi.base.mvvm.AbsViewModel
import com.fennodor.tanmi.model.entity.local.StatusBack
import com.fennodor.tanmi.model.entity.response.CaptchaData
import com.fennodor.tanmi.model.source.remote.CommonRepository
import com.od.log.AppLogger

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

class SettingsViewModel : AbsViewModel(){

    val captchaData = MutableLiveData<CaptchaData>()
    fun requestUserCaptcha() {
        val disposable = CommonRepository.repository.getUserCaptcha()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Setting value rather than posting it requires the main thread, which
                    // observeOn above guarantees.
                    captchaData.value = it

                },
                CaptchaErrorConsumer
            )
        addDisposable(disposable)
    }

    val statusResult = MutableLiveData<StatusBack>()

    /**
     * A single object handles errors for every captcha request and logs only the throwable's
     * message.
     */
    object CaptchaErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(it: Throwable?) {
            AppLogger.log("getUserCaptcha:"+it?.message)
        }
    }
}
