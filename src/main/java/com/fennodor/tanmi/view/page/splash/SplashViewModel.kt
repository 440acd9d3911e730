/*
 * Fetches initialization data from CommonRepository, saves it in GlobalData and passes it to the
 * splash screen through LiveData on the main thread.
 */
package com.fennodor.tanmi.view.page.splash

import androidx.lifecycle.MutableLiveData
import com.fennodor.tanmi.base.mvvm.AbsViewModel
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.fennodor.tanmi.model.entity.response.InitializeData
import com.fennodor.tanmi.model.source.remote.CommonRepository
import com.od.ad.AdGate
import com.od.log.AppLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 描述：引导页
 */
class SplashViewModel : AbsViewModel() {
    private var initializeLiveData: MutableLiveData<InitializeData> = MutableLiveData<InitializeData>()

    fun fetchInitialize() {
        CommonRepository.repository
            .getInitialize()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    AppLogger.log("getInitialize_success")
                    GlobalData.putJsonData(it)
                    // Data is published only when the user is unauthorized or ads are off;
                    // otherwise it is only stored. Failures are dropped, so the observer never
                    // fires after an error.
                    if (!GlobalData.getIsAuthorization() || !AdGate.isEnabled()) getInitializeData().value = it
                },
                {
                    // 忽略错误
                },
            )
    }

    fun getInitializeData(): MutableLiveData<InitializeData> = initializeLiveData
}
