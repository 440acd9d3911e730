package com.fennodor.tanmi.database.preference

/**
 * Typed reads and writes over the key-value table. A key never written gives the default.
 */
class RoomPreferenceDataStore(private val dao: KeyValuePair.Dao) {

    fun getString(key: String, defValue: String): String = dao.get(key) ?: defValue

    fun putString(key: String, value: String) = dao.put(KeyValuePair(key, value))

    fun getInt(key: String, defValue: Int): Int = dao.get(key)?.toIntOrNull() ?: defValue

    fun putInt(key: String, value: Int) = dao.put(KeyValuePair(key, value.toString()))

    fun getBoolean(key: String, defValue: Boolean): Boolean =
        dao.get(key)?.toBooleanStrictOrNull() ?: defValue

    fun putBoolean(key: String, value: Boolean) = dao.put(KeyValuePair(key, value.toString()))
}
