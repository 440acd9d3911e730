/*
 * Acts as the RxJava error consumer for the user-hots request, and logs each failure message with
 * a getUserHots prefix.
 */
package com.fennodor.tanmi.view.page.main

import com.od.log.AppLogger
import io.reactivex.rxjava3.functions.Consumer

object UserHotsErrorLogger : Consumer<Throwable> {
    fun handleError(throwable: Throwable) {
        AppLogger.log("getUserHots:" + throwable.message)
    }

    @Throws(Throwable::class)
    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }
}
