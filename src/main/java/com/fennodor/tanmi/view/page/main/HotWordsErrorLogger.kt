/*
 * Acts as the RxJava error consumer for the hot-word request, and writes each failure message to
 * AppLogger with a getHotWords prefix.
 */
package com.fennodor.tanmi.view.page.main

import com.od.log.AppLogger
import io.reactivex.rxjava3.functions.Consumer

object HotWordsErrorLogger : Consumer<Throwable> {
    fun handleError(throwable: Throwable) {
        AppLogger.log("getHotWords:" + throwable.message)
    }

    @Throws(Throwable::class)
    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }
}
