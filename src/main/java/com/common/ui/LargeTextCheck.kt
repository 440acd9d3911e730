package com.common.ui

import android.content.res.Resources

object LargeTextCheck {
    /**
     * True when the system font size is set above normal. The system configuration is read because
     * BaseActivity pins its own resources' fontScale to 1.
     */
    fun isLargeText(): Boolean = Resources.getSystem().configuration.fontScale > 1f
}
