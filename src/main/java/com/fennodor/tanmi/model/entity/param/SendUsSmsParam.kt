package com.fennodor.tanmi.model.entity.param

/**
 * code is the typed image captcha, checked against the captcha captcha_id names.
 */
data class SendUsSmsParam(val code: String, val captcha_id: String, val phone: String)
