/*
 * Rx error handler that prints the stack trace; used as the bus subscription's onError.
 */
package com.fennodor.tanmi.base

import io.reactivex.rxjava3.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(t: Throwable) {
        t.printStackTrace()
    }
}
