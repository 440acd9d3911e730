/*
 * Defines the saved-page row kept in the Room table collect_data and its DAO. The class is
 * Parcelable so a row can be passed between Android components.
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
 * With id 0, Room assigns a new key on insert. editor and selected have no ignore mark, so they
 * are stored as columns too.
 */
@Entity(tableName = "collect_data")
@Parcelize
data class CollectData(

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,

    /*标题*/
    var title: String? = null,

    /*地址*/
    var url: String? = "",

    /*图片*/
    var icon: ByteArray? = null,

    /*true可编辑 false不可编辑*/
    var editor: Boolean = false,

    /*是否选中*/
    var selected: Boolean = false

): Parcelable{

    @androidx.room.Dao
    interface Dao {

        /**
         * Returns the generated row id; the passed instance keeps id 0, so callers must copy it
         * back.
         */
        @Insert
        fun insert(collectData: CollectData): Long

        @Insert
        fun insert(collectData: List<CollectData>)

        /**
         * Update and Delete match rows by primary key and return how many rows changed, which is 0
         * when no row has that id.
         */
        @Update
        fun update(collectData: CollectData): Int

        @Update
        fun update(collectData: List<CollectData>): Int

        @Delete
        fun delete(collectData: CollectData): Int

        @Delete
        fun delete(collectData: List<CollectData>): Int

        @Query("DELETE FROM collect_data")
        fun clear()

        /**
         * Returns null when no row has that id.
         */
        @Query("SELECT * FROM collect_data WHERE id = :collectDataId")
        fun get(collectDataId: Long): CollectData?

        @Query("SELECT * FROM collect_data WHERE url = :url")
        fun find(url: String): CollectData?

        @Query("SELECT * from collect_data")
        fun getAll(): List<CollectData>
    }

}
