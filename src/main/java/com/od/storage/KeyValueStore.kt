package com.od.storage

import android.content.Context
import android.content.SharedPreferences
import com.fennodor.tanmi.TMApplication

/**
 * Small values the app keeps between starts (GlobalData's JSON, flags, dates) in one
 * SharedPreferences file.
 */
class KeyValueStore private constructor() {

    // Looked up on each use rather than held, so it always follows the current application context.
    private val prefs: SharedPreferences
        get() = TMApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getString(key: String, default: String?): String? = prefs.getString(key, default)

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    companion object {
        private const val FILE_NAME = "tanmi_store"

        @JvmField
        val INSTANCE = KeyValueStore()
    }
}
