package com.fennodor.tanmi.view.page.main.hot

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fennodor.tanmi.model.entity.response.HotPagerData
import com.fennodor.tanmi.view.page.main.MainFragment

class HotPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private val fragments = mutableListOf<Fragment>()
    fun updateFragments(
        mainFragment: MainFragment,
        data: List<HotPagerData>
    ) {
        // Builds one page per entry in list order. An empty list leaves zero pages.
        fragments.clear()
        data.forEach {
            fragments.add(HotFragment(mainFragment, it))
        }
        notifyDataSetChanged()
    }


    /**
     * Returns the prebuilt fragment for this position instead of creating a new one.
     */
    override fun createFragment(position: Int) = fragments[position]

    override fun getItemCount(): Int = fragments.size

}
