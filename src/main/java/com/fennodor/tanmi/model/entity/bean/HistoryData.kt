/*
 * Defines a history record that is Parcelable and stored by Room, plus the Room DAO whose calls
 * run the given SQL against the history_data table.
 */
package com.fennodor.tanmi.model.entity.bean

import android.os.Parcelable
import androidx.room.Delete
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Update
import kotlinx.parcelize.Parcelize

/**
 * An id of 0 lets Room assign a new key on insert; icon is kept as a byte blob.
 */
@Parcelize
@Entity(tableName = "history_data")
data class HistoryData(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var title: String? = null,
    var url: String? = "",
    var icon: ByteArray? = null,
    var editor: Boolean = false,
    var selected: Boolean = false
) : Parcelable {
    @androidx.room.Dao
    interface Dao {

        @Query("SELECT * from history_data")
        fun getAll(): List<HistoryData>

        /**
         * Returns the row id Room assigned.
         */
        @Insert
        fun insert(historyData: HistoryData): Long

        @Insert
        fun insert(historyData: List<HistoryData>)

        /**
         * Deletes rows matched by primary key and returns how many were removed.
         */
        @Delete
        fun delete(historyData: List<HistoryData>): Int

        @Delete
        fun delete(historyData: HistoryData): Int

        /**
         * Matches by primary key and returns the count of changed rows, which is 0 if none match.
         */
        @Update
        fun update(historyData: HistoryData): Int

        @Update
        fun update(historyData: List<HistoryData>): Int

        @Query("DELETE FROM history_data")
        fun clear()

        /**
         * Returns null when no row has this id.
         */
        @Query("SELECT * FROM history_data WHERE id = :historyDataId")
        fun get(historyDataId: Long): HistoryData?

        @Query("SELECT * FROM history_data WHERE url = :url")
        fun find(url: String): HistoryData?
    }

}
