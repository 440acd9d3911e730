/*
 * Bottom-sheet callback that only logs: each state change is logged, and reaching STATE_HIDDEN
 * logs one more line; slide events are ignored.
 */
package com.fennodor.tanmi.base

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.od.log.AppLogger

class SheetStateCallback : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        AppLogger.d("MyBottomSheetDialog-onStateChanged:42 $newState")
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            AppLogger.d("MyBottomSheetDialog-onStateChanged:47 隐藏")

        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}
