/*
 * Search engines offered; Settings stores their ordinals, so order matters.
 */
package com.fennodor.tanmi.view.page.main.search

enum class SearchEngine {
    BAIDU,
    S360,
    WUZHUI,
    BING,
    KUAKE,
    GOOGLE,
}
