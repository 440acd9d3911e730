/*
 * Room database holding only the key_value_pair table; Room generates the implementation behind
 * the abstract DAO accessor.
 */
package com.fennodor.tanmi.database.preference

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The settings store behind Settings (settings.db).
 */
@Database(entities = [KeyValuePair::class], version = 1, exportSchema = false)
abstract class KeyValueDatabase : RoomDatabase() {
    abstract fun keyValuePairDao(): KeyValuePair.Dao
}
