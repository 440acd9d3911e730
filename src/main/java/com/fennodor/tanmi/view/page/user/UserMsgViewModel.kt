/*
 * Sends the account-deletion request and reports the outcome to UserMsgActivity through
 * statusLiveData, along with the error message on failure.
 */
package com.fennodor.tanmi.view.page.user

import androidx.lifecycle.MutableLiveData
import com.fennodor.tanmi.base.mvvm.AbsViewModel
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.fennodor.tanmi.model.entity.local.StatusBack
import com.fennodor.tanmi.model.source.remote.CommonRepository
import com.od.log.AppLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class UserMsgViewModel : AbsViewModel() {

    var statusLiveData: MutableLiveData<StatusBack> = MutableLiveData()

    fun cancelUser() {
        // Results are moved to the main thread because setting LiveData.value from another thread
        // is not allowed.
        val subscribe = CommonRepository.repository.cancelUser()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // 注销成功
                    GlobalData.loginOut()
                    // The local session is cleared before success is posted, so the screen closes
                    // in a signed-out state.
                    statusLiveData.value = StatusBack(StatusBack.CANCEL_USER_SUCCESS)
                },
                {
                    statusLiveData.value = StatusBack(StatusBack.CANCEL_USER_ERROR, it.message)

                    AppLogger.log("cancelUser:${it.message}")
                }
            )

        addDisposable(subscribe)
    }

}
