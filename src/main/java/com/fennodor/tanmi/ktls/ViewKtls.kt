package com.fennodor.tanmi.ktls

import android.app.Activity
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Screens draw under the transparent status bar (BaseActivity.initFullscreen), so the root view is
 * padded by the system bars to keep its content clear of them. Layouts without root_activity pass
 * null and keep the full window.
 */
fun setupRootView(rootView: View?) {
    if (rootView == null) return
    val left = rootView.paddingLeft
    val top = rootView.paddingTop
    val right = rootView.paddingRight
    val bottom = rootView.paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom)
        insets
    }
}

/**
 * A short vibration telling the user the scan was read.
 */
fun systemFeedback(activity: Activity) {
    val vibrator = activity.getSystemService(Vibrator::class.java) ?: return
    vibrator.vibrate(VibrationEffect.createOneShot(80, VibrationEffect.DEFAULT_AMPLITUDE))
}
