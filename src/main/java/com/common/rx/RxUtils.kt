package com.common.rx

import android.util.Log

object RxUtils {
    /**
     * Logs each bus message as it reaches a screen, to follow the bus in logcat.
     */
    fun inspect(message: Any) {
        Log.d("RxBus", "received $message")
    }
}
