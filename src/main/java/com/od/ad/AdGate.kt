package com.od.ad

import com.fennodor.tanmi.model.entity.local.GlobalData

/**
 * The server's ad switch from the stored initialize answer. Until one is stored (first start,
 * offline) ads stay off.
 */
object AdGate {
    fun isEnabled(): Boolean = GlobalData.initializeData?.ad_enable ?: false
}
