package com.fennodor.tanmi.model.api

/**
 * A non-200 answer of the server, keeping its code and message for the screens.
 */
class ApiException(val status_code: Int, message: String?) : RuntimeException(message)
