package com.fennodor.tanmi.model.api

/**
 * The server's envelope around every answer; status_code 200 means success.
 */
data class ResponseData<T>(
    val status_code: Int,
    val message: String?,
    val data: T?
)
