package com.od.util

import com.fennodor.tanmi.model.entity.local.GlobalData
import com.od.ad.AdGate

object UserSession {
    /**
     * A user counts as logged in while a user detail is stored; GlobalData.loginOut removes it.
     */
    fun isLoggedIn(): Boolean = GlobalData.userDetailData != null

    /**
     * The "watch a video, no ads for a day" offer only makes sense while ads are on.
     */
    fun isRewardAdEnabled(): Boolean = AdGate.isEnabled()
}
