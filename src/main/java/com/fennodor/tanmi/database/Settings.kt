/*
 * Exposes app settings as delegated properties backed by key-value rows in a lazily built Room
 * database, with each property's default supplied by its lambda.
 */
package com.fennodor.tanmi.database

import androidx.room.Room
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.database.preference.KeyValueDatabase
import com.fennodor.tanmi.database.preference.RoomPreferenceDataStore
import com.fennodor.tanmi.ktls.booleanPreference
import com.fennodor.tanmi.ktls.intPreference
import com.fennodor.tanmi.ktls.stringPreference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object Settings {
    /**
     * Built when Settings is first touched, because the dataStore initializer reads it; mkdirs
     * first creates the database directory.
     */
    private val instance by lazy {
        val dbFile = TMApplication.context.getDatabasePath("settings.db")
        dbFile.parentFile?.mkdirs()
        // Main-thread queries are allowed so property reads can run synchronously from any caller,
        // and a schema version change wipes stored settings instead of migrating them.
        Room.databaseBuilder(
            TMApplication.context, KeyValueDatabase::class.java, "settings.db"
        ).allowMainThreadQueries()
            .fallbackToDestructiveMigration().enableMultiInstanceInvalidation()
            // Room queries are dispatched onto coroutines instead of a dedicated thread pool
            .setQueryExecutor { GlobalScope.launch { it.run() } }.build()
    }


    val dataStore = RoomPreferenceDataStore(instance.keyValuePairDao())

    var oaid by dataStore.stringPreference("oaid") { "" }

    var searchEngine by dataStore.intPreference("searchEngine") { 0 }

    var isPrivateBrowsing by dataStore.booleanPreference("isPrivateBrowsing") { false }

    var isNoPicture by dataStore.booleanPreference("isNoPicture") { false }

    var fontSize by dataStore.intPreference("fontSize") { 4 }

    var fragmentStyle by dataStore.intPreference("fragmentStyle") { 0 }


}
