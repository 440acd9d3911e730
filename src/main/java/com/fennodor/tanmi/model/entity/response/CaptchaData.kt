package com.fennodor.tanmi.model.entity.response

/**
 * image is a data URI ("data:image/png;base64,..."); captcha_id goes back with the typed code.
 */
data class CaptchaData(val captcha_id: String, val image: String)
