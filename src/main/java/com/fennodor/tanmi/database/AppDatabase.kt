package com.fennodor.tanmi.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.model.entity.bean.CollectData
import com.fennodor.tanmi.model.entity.bean.HistoryData

/**
 * Favourites and history. The web page and list screens read and write them on the main thread,
 * so main-thread queries are allowed.
 */
@Database(entities = [CollectData::class, HistoryData::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun collectDao(): CollectData.Dao
    abstract fun historyDao(): HistoryData.Dao

    companion object {
        val instance: AppDatabase by lazy {
            Room.databaseBuilder(TMApplication.context, AppDatabase::class.java, "browser.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
