package com.fennodor.tanmi.ktls

import com.fennodor.tanmi.database.preference.RoomPreferenceDataStore
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegates over the store: each read asks the store, each write saves at once, and the
 * default applies while the key was never written.
 */
fun RoomPreferenceDataStore.stringPreference(key: String, default: () -> String) =
    preference({ getString(key, default()) }, { putString(key, it) })

fun RoomPreferenceDataStore.intPreference(key: String, default: () -> Int) =
    preference({ getInt(key, default()) }, { putInt(key, it) })

fun RoomPreferenceDataStore.booleanPreference(key: String, default: () -> Boolean) =
    preference({ getBoolean(key, default()) }, { putBoolean(key, it) })

private fun <T> preference(read: () -> T, write: (T) -> Unit): ReadWriteProperty<Any?, T> =
    object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = read()
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = write(value)
    }
