package com.fennodor.tanmi.model.entity.param

/**
 * code is the SMS code the server sent to phone.
 */
data class LoginByCodeParam(val code: String, val phone: String)
