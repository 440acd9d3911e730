/*
 * Reports itself as always focused and selected, so a marquee-ellipsized label keeps scrolling
 * even while another view holds focus. The three constructors only pass their arguments to the
 * parent.
 */
package com.fennodor.tanmi.view.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * 让文字一直滚动的控件
 */

class AlwaysMarqueeTextView : AppCompatTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    override fun isFocused(): Boolean {
        return true
    }

    override fun isSelected(): Boolean {
        return true
    }
}
