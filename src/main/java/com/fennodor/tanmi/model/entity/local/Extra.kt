/*
 * Holds string key constants for id, login, pager position and web view title and URL values.
 */
package com.fennodor.tanmi.model.entity.local

object Extra {

    const val id = "id"

    const val login = "login"

    const val pagerPosition = "page_position"

    const val WEB_VIEW_TITLE = "WEB_VIEW_TITLE"
    const val WEB_VIEW_URL = "WEB_VIEW_URL"
}
