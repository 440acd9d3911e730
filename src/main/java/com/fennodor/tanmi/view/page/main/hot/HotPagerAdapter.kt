package com.fennodor.tanmi.view.page.main.hot

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fennodor.tanmi.model.entity.response.HotPagerData
import com.fennodor.tanmi.view.page.main.MainFragment

class HotPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private val fragments = mutableListOf<() -> Fragment>()
    // Each update gives its pages new ids, so the pager drops the old fragments even at the same size.
    private val itemIds = mutableListOf<Long>()
    private var nextItemId = 0L
    fun updateFragments(
        mainFragment: MainFragment,
        data: List<HotPagerData>
    ) {
        // Builds one page per entry in list order. An empty list leaves zero pages.
        fragments.clear()
        itemIds.clear()
        data.forEach {
            fragments.add { HotFragment(mainFragment, it) }
            itemIds.add(nextItemId++)
        }
        notifyDataSetChanged()
    }


    /**
     * Creates a new fragment each time the pager asks, as a removed fragment is not added again.
     */
    override fun createFragment(position: Int) = fragments[position]()

    override fun getItemCount(): Int = fragments.size

    override fun getItemId(position: Int) = itemIds[position]

    override fun containsItem(itemId: Long) = itemId in itemIds

}
