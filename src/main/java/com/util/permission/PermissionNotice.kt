package com.util.permission

object PermissionNotice {
    /**
     * Whether to show why a permission is asked beside the system prompt. It is shown with every
     * request, as app stores here require the purpose to be stated at the moment of asking.
     */
    fun shouldShow(): Boolean = true
}
