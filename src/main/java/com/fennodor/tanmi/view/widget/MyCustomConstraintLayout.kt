/*
 * Turns each completed touch on the layout into a click. Every constructor installs a touch
 * listener that calls performClick on ACTION_UP and returns true for all events. Because of this,
 * the view's own onTouchEvent handling never runs, and the only click it produces comes from this
 * listener.
 */
package com.fennodor.tanmi.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

class MyCustomConstraintLayout : ConstraintLayout {

    /**
     * The context must not be null, because the !! operator throws NullPointerException before the
     * parent constructor runs.
     */
    constructor(context: Context?) : super(context!!) {
        initTouchListener()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initTouchListener()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        initTouchListener()
    }

    private fun initTouchListener() {
        // 设置 OnTouchListener
        setOnTouchListener { view, event ->
            when (event.action) {
                // Down, move and cancel events trigger nothing here, but they are still consumed
                // by the listener.
                MotionEvent.ACTION_UP -> {
                    // 处理触摸事件（抬起）
                    performClick()
                }
            }
            true // 表示事件已处理
        }
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }
}
