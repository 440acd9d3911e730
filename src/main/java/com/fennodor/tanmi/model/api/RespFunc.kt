package com.fennodor.tanmi.model.api

import io.reactivex.rxjava3.functions.Function

/**
 * Unwraps data from a successful envelope, else throws ApiException. Rx does not allow null, so an
 * empty data (as for ResponseData<Any>) gives Any().
 */
class RespFunc<T : Any> : Function<ResponseData<T>, T> {
    override fun apply(response: ResponseData<T>): T {
        if (response.status_code != 200) {
            throw ApiException(response.status_code, response.message)
        }
        @Suppress("UNCHECKED_CAST")
        return response.data ?: Any() as T
    }
}
