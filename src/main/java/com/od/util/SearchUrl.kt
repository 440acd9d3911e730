package com.od.util

import com.fennodor.tanmi.database.Settings
import com.fennodor.tanmi.view.page.main.search.SearchEngine
import java.net.URLEncoder

/**
 * The result page of the engine stored in Settings.searchEngine (a SearchEngine ordinal) for
 * query. An unknown ordinal falls back to Baidu, the default engine.
 */
fun buildSearchUrl(query: String): String {
    val base = when (SearchEngine.values().getOrNull(Settings.searchEngine)) {
        SearchEngine.S360 -> "https://www.so.com/s?q="
        SearchEngine.WUZHUI -> "https://www.wuzhuiso.com/s?q="
        SearchEngine.BING -> "https://cn.bing.com/search?q="
        SearchEngine.KUAKE -> "https://quark.sm.cn/s?q="
        SearchEngine.GOOGLE -> "https://www.google.com/search?q="
        else -> "https://www.baidu.com/s?wd="
    }
    return base + URLEncoder.encode(query, "UTF-8")
}
