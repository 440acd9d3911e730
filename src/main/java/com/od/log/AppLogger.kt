package com.od.log

import android.util.Log

/**
 * The app's one log front; every screen and the APK download write through it under one tag.
 */
object AppLogger {
    private const val TAG = "TanMi"

    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun error(msg: String) {
        Log.e(TAG, msg)
    }
}
