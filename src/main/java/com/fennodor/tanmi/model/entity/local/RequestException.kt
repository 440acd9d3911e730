/*
 * Pairs an integer request code, such as the companion constants, with an optional extra payload.
 */
package com.fennodor.tanmi.model.entity.local

data class RequestException(
    var requestCode:Int,
    var extra: Any? = null
) {
    companion object {
        const val REQUEST_SEARCH_CONTENT = 1

        const val REQUEST_SEARCH_USER = 2

        const val REQUEST_FOLLOW_USER=3
    }

}
