/*
 * One hot search entry, a title paired with its url, grouped by HotPagerData.
 */
package com.fennodor.tanmi.model.entity.response

data class HotData(val title: String, val url: String)
