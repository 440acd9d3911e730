/*
 * Shows one page of hot entries: a category label and a list of up to six titles from the page
 * data. initData sets the label's text and tint by category, attaches the adapter, and passes a
 * tapped entry's title and url to the owning MainFragment's onSearchSubmit. The views and the
 * adapter are lazy, so they are first looked up when initData runs.
 */
package com.fennodor.tanmi.view.page.main.hot

import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.BaseFragment
import com.fennodor.tanmi.model.entity.response.HotPagerData
import com.fennodor.tanmi.view.page.main.MainFragment

class HotFragment(val mainFragment: MainFragment, val data: HotPagerData) : BaseFragment() {
    private val labelTitle: TextView by lazy { findViewById(R.id.label_title) }
    private val btnMore: TextView by lazy { findViewById(R.id.btn_more) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.rv) }
    // Only the first six hot entries (or fewer, when there are fewer) are shown on a page
    private val adapter by lazy { HotAdapter(data.hots.take(6)) }
    @LayoutRes
    override fun setLayoutResourceID(): Int {
        return R.layout.item_hot_page
    }

    override fun initData() {
        super.initData()
        // Categories 1 and 2 each get their own text and tint, and any other value falls back to
        // the third pair; each also block sets the tint while its string becomes the label text.
        labelTitle.text = when (data.category) {
            1 -> getString(R.string.yaoyanzhuan).also {
                labelTitle.backgroundTintList = resources.getColorStateList(R.color.COLOR_E16464, null)
            }

            2 -> getString(R.string.toutiao).also {
                labelTitle.backgroundTintList = resources.getColorStateList(R.color.COLOR_4984D3, null)
            }

            else -> getString(R.string.juran).also {
                labelTitle.backgroundTintList = resources.getColorStateList(R.color.COLOR_E2A637, null)
            }
        }
        recyclerView.adapter = adapter
        adapter.setClickListener {
            mainFragment.onSearchSubmit(it.title, it.url)
        }

    }

    override fun initView() {

    }
}
