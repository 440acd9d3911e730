package com.fennodor.tanmi.database

import com.fennodor.tanmi.model.entity.bean.HistoryData

/**
 * Browsing history: every finished page load is a row.
 */
object HistoryDataManager {
    private val dao get() = AppDatabase.instance.historyDao()

    fun add(data: HistoryData) {
        dao.insert(data)
    }

    fun clear() {
        dao.clear()
    }

    fun getAll(): List<HistoryData> = dao.getAll()

    fun deleteList(list: List<HistoryData>) {
        dao.delete(list)
    }
}
