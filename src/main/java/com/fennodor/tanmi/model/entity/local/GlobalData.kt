/*
 * Persists app-wide data in the shared key-value store. This covers search history as a JSON list,
 * user detail and initialize data as JSON objects, an authorization flag and a no-ad timestamp.
 * The getters read the store and parse JSON with Gson on every access, so they keep no in-memory
 * copy. putJsonData picks the storage key from the data's type for known types, so the matching
 * getters find what it wrote. loginOut removes the login and user detail entries.
 */
package com.fennodor.tanmi.model.entity.local

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.fennodor.tanmi.model.entity.response.InitializeData
import com.fennodor.tanmi.model.entity.response.UserDetailData
import com.fennodor.tanmi.model.entity.response.VersionData
import com.od.log.AppLogger
import com.od.storage.KeyValueStore

object GlobalData {

    const val keyVersionData = "versionData"
    private const val NO_AD_DATE="noad_date"
    // Search history; the stored key keeps its first name
    const val keySearchHistory = "keyPushEnable"

    const val keyAndroidID = "new_keyAndroidID"

    private const val keyLoginData = "login_data"

    const val keyUserDetailData = "keyUserDetailData"

    // 登录凭证
    const val keyAuthorization = "authorization"

    private const val initializeDataKey = "initializeData"

    val androidId: String?
        get() = KeyValueStore.INSTANCE.getString(keyAndroidID, "")

    private var token: String? = null

    /**
     * Used by putJsonData to serialize, so Date fields are written in this pattern.
     */
    val gson: Gson =
        GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

    /**
     * Writes an empty string instead of removing the key. Gson reads an empty string as null, so
     * the next save starts a fresh list.
     */
    fun clearSearchHistory(){
        KeyValueStore.INSTANCE.putString(keySearchHistory,"")
    }

    /**
     * The newest entry goes first, and the list is capped at 10. For example, with 10 stored,
     * adding one makes 11, and the oldest at the end is dropped. Duplicate terms are not removed.
     */
    fun saveSearchHistory(msg: String) {
        val tempList = searchHistory ?: ArrayList()

        tempList.add(0, msg)
        if (tempList.size > 10) {
            tempList.removeAt(tempList.size - 1)
        }

        val gson = Gson()

        val data: String = gson.toJson(tempList)
        KeyValueStore.INSTANCE.putString(keySearchHistory, data)

    }

    /**
     * Returns null when nothing is stored, because Gson returns null for null input. Each read
     * builds a new list.
     */
    val searchHistory: ArrayList<String>?
        get() {
            val data: String? = KeyValueStore.INSTANCE.getString( keySearchHistory, null)
            val gson = Gson()
            return gson.fromJson(data, object : TypeToken<ArrayList<String>>() {}.type)
        }


    /**
     * Holds the time in milliseconds of the last saveNoAdReward call, or 0 if it was never saved.
     */
    val noAdReward: Long
        get() = KeyValueStore.INSTANCE.getLong(NO_AD_DATE, 0L)

    /**
     * Returns null when the stored JSON is missing or empty.
     */
    val userDetailData: UserDetailData?
        get() {
            val json = KeyValueStore.INSTANCE.getString(keyUserDetailData, "")
            if (json.isNullOrEmpty()) {
                return null
            }
            val gson = Gson()

            return gson.fromJson(json, UserDetailData::class.java)
        }


    fun saveNoAdReward() {
        KeyValueStore.INSTANCE.putLong(NO_AD_DATE, System.currentTimeMillis())
    }


    fun getIsAuthorization(): Boolean =
        KeyValueStore.INSTANCE.getBoolean(keyAuthorization, false)

    /**
     * Only ever sets the flag to true here, and loginOut does not clear it.
     */
    fun putIsAuthorization() {
        KeyValueStore.INSTANCE.putBoolean(keyAuthorization, true)
    }

    /**
     * Returns null when nothing was stored under initializeDataKey.
     */
    val initializeData: InitializeData?
        get() {
            val dataStr = KeyValueStore.INSTANCE.getString(initializeDataKey, null)
            if (dataStr != null) {
                val gson = Gson()
                return gson.fromJson(dataStr, InitializeData::class.java)
            }
            return null
        }

    fun loginOut() {
        KeyValueStore.INSTANCE.remove(keyLoginData)
        KeyValueStore.INSTANCE.remove(keyUserDetailData)
    }

    /**
     * @param data object数据
     * @param key key值
     * 用于json全局保存 缓存 ， 其他业务逻辑 全局保存不要用。
     */
    fun <T> putJsonData(data: T?, key: String? = "") {
        // A null value is logged and skipped, so an existing stored value stays as it was.
        if (data == null) {
            AppLogger.log("数据为空，取消保存")
            return
        }
        // A null key becomes an empty string, which the else branch rejects.
        var saveKey: String = key ?: ""
        // Known types override any caller key so their getters find them. For example,
        // putJsonData(userDetail, "x") still saves under keyUserDetailData.
        when (data) {
            is UserDetailData -> {
                saveKey = keyUserDetailData
            }
            is VersionData -> {
                saveKey = keyVersionData
            }
            is InitializeData -> {
                saveKey = initializeDataKey
            }
            else -> {
                // Any other type needs a non-empty key, or nothing is saved.
                if (saveKey.isNullOrEmpty()) {
                    AppLogger.log("key 错误，取消保存")
                    return
                }
            }
        }

        val result = gson.toJson(data)
        KeyValueStore.INSTANCE.putString(saveKey, result)
    }

}
