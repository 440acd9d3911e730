/*
 * Bundles the state of one pager page: selection, title, bitmaps and its MainFragment.
 */
package com.fennodor.tanmi.model.entity.bean

import android.graphics.Bitmap
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.view.page.main.MainFragment

/**
 * The default tag is "tag" plus the current milliseconds, so entries created within the same
 * millisecond share a tag.
 */
data class FragmentPagerData(
    var isSelected: Boolean = false,
    var title: String = TMApplication.instance.getString(R.string.homePage),
    var icon: Bitmap? = null,

    var screen: Bitmap? = null,

    var fragment: MainFragment? = null,

    var tag: String = "tag" + System.currentTimeMillis()


)
