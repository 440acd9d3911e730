package com.fennodor.tanmi.database

import com.fennodor.tanmi.model.entity.bean.CollectData

/**
 * Favourites, one row per url.
 */
object CollectDataManager {
    private val dao get() = AppDatabase.instance.collectDao()

    fun add(data: CollectData) {
        // A url already collected is not stored twice, so one delete(url) un-collects it.
        if (data.url?.let { dao.find(it) } == null) {
            dao.insert(data)
        }
    }

    fun delete(url: String) {
        dao.find(url)?.let { dao.delete(it) }
    }

    fun find(url: String): Boolean = dao.find(url) != null

    fun getAll(): List<CollectData> = dao.getAll()

    fun deleteList(list: List<CollectData>) {
        dao.delete(list)
    }
}
