/*
 * Holds the favourites and history lists as LiveData of mutable lists, and applies selection,
 * edit-mode and delete operations to them. Bulk operations change the items inside the current
 * list in place, then post that same list again so observers redraw. The load methods instead
 * replace each list with a fresh copy read from the data managers. Deletion removes the selected
 * rows from storage first and then from the in-memory list. Every access goes through a null-safe
 * value, so each method does nothing until its list has been loaded.
 */
package com.fennodor.tanmi.view.page.collect

import androidx.lifecycle.MutableLiveData
import com.fennodor.tanmi.base.mvvm.AbsViewModel
import com.fennodor.tanmi.database.CollectDataManager
import com.fennodor.tanmi.database.HistoryDataManager
import com.fennodor.tanmi.model.entity.bean.CollectData
import com.fennodor.tanmi.model.entity.bean.HistoryData

class CollectHistoryViewModel : AbsViewModel() {
    val collectLiveData = MutableLiveData<MutableList<CollectData>>()

    /**
     * The editor flag follows the selected flag, so selecting all also shows the checkboxes, and
     * deselecting all also leaves edit mode for these rows.
     */
    fun setAllCollectSelected(selected: Boolean) {
        collectLiveData.value?.forEach {
            it.selected = selected
            it.editor = selected
        }
        // Posting the same list instance still notifies observers, even though the reference is
        // unchanged.
        collectLiveData.postValue(collectLiveData.value)
    }

    fun setAllHistorySelected(selected: Boolean) {
        historyLiveData.value?.forEach {
            it.selected = selected
            it.editor = selected
        }
        historyLiveData.postValue(historyLiveData.value)
    }

    fun deleteSelectedCollects() {
        // filter builds a separate list of the selected items, so deleteList gets its own list,
        // unaffected by the removeIf that follows; when nothing is selected, deleteList receives
        // an empty list.
        collectLiveData.value?.filter { it.selected }
            ?.also {
                CollectDataManager.deleteList(it)
                collectLiveData.value?.removeIf { it.selected }
                collectLiveData.postValue(collectLiveData.value)
            }
    }

    fun deleteSelectedHistories() {
        historyLiveData.value?.filter { it.selected }
            ?.also {
                HistoryDataManager.deleteList(it)
                historyLiveData.value?.removeIf { it.selected }
                historyLiveData.postValue(historyLiveData.value)
            }
    }

    /**
     * Copies only the selected flag onto the stored item with the same id; nothing is posted, so
     * observers are not notified.
     */
    fun updateCollectSelection(data: CollectData) {
        collectLiveData.value?.find { it.id == data.id }?.let {
            it.selected = data.selected
        }
    }

    /**
     * Switches edit mode on both lists while keeping every selected flag as it was.
     */
    fun setEditMode(isEditor: Boolean) {
        collectLiveData.value?.forEach {
            it.editor = isEditor
        }
        collectLiveData.postValue(collectLiveData.value)

        historyLiveData.value?.forEach {
            it.editor = isEditor
        }
        historyLiveData.postValue(historyLiveData.value)
    }

    fun updateHistorySelection(data: HistoryData) {
        historyLiveData.value?.find { it.id == data.id }?.let {
            it.selected = data.selected
        }
    }
    val historyLiveData = MutableLiveData<MutableList<HistoryData>>()

    /**
     * Assigns value directly rather than posting it, so observers see the new list at once;
     * LiveData requires this to run on the main thread.
     */
    fun loadCollects() {
        val allCollects = CollectDataManager.getAll()
        collectLiveData.value = allCollects.toMutableList()
    }

    fun loadHistories() {
        val allHistories = HistoryDataManager.getAll()
        historyLiveData.value = allHistories.toMutableList()
    }
}
