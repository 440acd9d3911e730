/*
 * Tells apart image picks for the user background (-1) and the icon (1).
 */
package com.fennodor.tanmi.model.entity.local

object UserInfoValue {
    const val PICK_IMAGE_TYPE_USER_BG = -1

    const val PICK_IMAGE_TYPE_ICON = 1
}
