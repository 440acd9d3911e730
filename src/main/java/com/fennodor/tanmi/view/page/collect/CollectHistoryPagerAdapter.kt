package com.fennodor.tanmi.view.page.collect

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 收藏夹与历史Tab页的ViewPager适配器。
 */
class CollectHistoryPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /** 固定的两个Tab页面，按顺序展示。Each request builds a new page, as a removed one is not added again. */
    private val fragments = listOf<() -> Fragment>(::CollectFragment, ::HistoryFragment)

    override fun getItemCount(): Int = fragments.size

    /**
     * Position 0 must stay the collect page and 1 history; the activity's tab buttons rely on this
     * order.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]()

}
