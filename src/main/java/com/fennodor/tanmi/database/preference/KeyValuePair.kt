package com.fennodor.tanmi.database.preference

import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

/**
 * One setting: every type is stored as its text.
 */
@Entity(tableName = "key_value_pair")
data class KeyValuePair(
    @PrimaryKey val name: String,
    val content: String?
) {
    @androidx.room.Dao
    interface Dao {
        /**
         * Null when the name was never written.
         */
        @Query("SELECT content FROM key_value_pair WHERE name = :name")
        fun get(name: String): String?

        /**
         * Replaces the value stored under the same name.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun put(pair: KeyValuePair)
    }
}
