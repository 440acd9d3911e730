package com.fennodor.tanmi.model.entity.response

/**
 * contact is shown as a QR code in settings; ad_enable is the server's ad switch (AdGate).
 */
data class InitializeData(val contact: String?, val ad_enable: Boolean)
