/*
 * Holds the scan screen's login status for ScanQRActivity to observe; nothing in this class sets
 * it.
 */
package com.fennodor.tanmi.view.page.scan

import androidx.lifecycle.MutableLiveData

import com.fennodor.tanmi.base.mvvm.AbsViewModel
import com.fennodor.tanmi.model.entity.local.StatusBack

class ScanLoginViewModel : AbsViewModel() {

    val loginResult = MutableLiveData<StatusBack>()

}
