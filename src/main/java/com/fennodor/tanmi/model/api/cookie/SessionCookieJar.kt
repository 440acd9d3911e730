/*
 * Keeps session cookies in memory for OkHttp. Cookies from responses whose encoded path contains
 * "login" are stored, and any request whose path does not contain "login" gets the whole stored
 * list back. Expired cookies are dropped each time new ones are saved, not when they are loaded.
 */
package com.fennodor.tanmi.model.api.cookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class SessionCookieJar: CookieJar {

    private val pathLogin = "login"
    private val pathRegister = "register"
    /**
     * Shared by both callbacks and held only in this instance, so a new jar starts empty.
     */
    private val cookiesStore = mutableListOf<Cookie>()

    private val whiteList = listOf(pathLogin, pathRegister)

    //移除过期的cookie
    private fun checkAllCookies() {
        cookiesStore.removeAll { cookie -> isCookieExpired(cookie) }
    }
    //判断cookie是否过期
    private fun isCookieExpired(cookie: Cookie): Boolean{
        // expiresAt is in epoch milliseconds, so a cookie counts as expired only once its expiry
        // is strictly before now.
        return cookie.expiresAt < System.currentTimeMillis()
    }
    //在每次请求时调用 用于给指定的域名加上符合条件的 cookies
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // 如果不是登陆接口，就把之前保存的cookie给回去...
        return if (!url.encodedPath.contains(pathLogin)) cookiesStore else ArrayList()
    }

    //在每收到一个响应是调用，用于接收服务端发送过来的 cookie
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // 只保存登陆接口返回的cookie
        if (url.encodedPath.contains(whiteList.first())) {
            checkAllCookies()
            // New cookies are appended to what is already stored; existing entries are not
            // replaced.
            cookiesStore.addAll(cookies)
        }
    }
}
