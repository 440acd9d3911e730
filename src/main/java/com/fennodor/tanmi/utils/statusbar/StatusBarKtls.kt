package com.fennodor.tanmi.utils.statusbar

import android.app.Activity
import androidx.annotation.ColorInt
import androidx.core.view.WindowCompat

fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
    activity.window.statusBarColor = color
}

/**
 * true lets the content draw under the status bar (the root view then pads itself, setupRootView).
 */
fun Activity.translucentStatusBar(translucent: Boolean) {
    WindowCompat.setDecorFitsSystemWindows(window, !translucent)
}

/**
 * Clears the light-status-bar look, so the status bar icons are drawn light again.
 */
fun cancelLightStatusBar(activity: Activity) {
    WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        .isAppearanceLightStatusBars = false
}
