/*
 * Lists the collected pages and links taps to the view model or to the calling screen. initData
 * wires the adapter, asks the view model to load, then observes collectLiveData. Each emitted list
 * toggles the empty view and replaces the adapter contents. Edit-mode taps forward the item to the
 * view model; other taps return its url as the activity result and close the activity.
 */
package com.fennodor.tanmi.view.page.collect

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.mvvm.BaseVMFragment

/**
 * 收藏列表Fragment，负责展示收藏内容并支持编辑状态下的批量管理。
 */
class CollectFragment : BaseVMFragment<CollectHistoryViewModel>(), View.OnClickListener {

    override fun setLayoutResourceID(): Int = R.layout.fragment_collect

    private val inputSearch: EditText by lazy { findViewById(R.id.edit_search) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recycle_main) }
    private val emptyView: ConstraintLayout by lazy { findViewById(R.id.empty) }
    private val adapter: CollectAdapter by lazy { CollectAdapter() }

    override fun initData() {
        super.initData()
        recyclerView.adapter = adapter
        // Loading before observing loses nothing, because LiveData hands its latest value to an
        // observer when that observer becomes active.
        viewModel.loadCollects()
        observeData()
    }

    override fun initView() {

    }

    override fun initViewModel() {
        hostActivity?.let {
            // The view model comes from the host activity's store, so it lives as long as that
            // activity rather than this fragment. With no activity attached, viewModel is not
            // assigned here.
            viewModel = ViewModelProvider(it)[CollectHistoryViewModel::class.java]
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    /**
     * 订阅ViewModel的收藏数据并设置列表点击回调。
     */
    private fun observeData() {
        // An empty list shows the empty view, but it is still passed to the adapter so that stale
        // rows are cleared.
        viewModel.collectLiveData.observe(this) { list ->
            if (list.isEmpty()) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }
            adapter.setItems(list)
        }
        adapter.clickListener = { data ->
            if (data.editor) {
                viewModel.updateCollectSelection(data)
            } else {
                // The caller reads the chosen address from the "url" extra together with
                // RESULT_OK, and finishing the activity delivers it.
                activity?.let {
                    // 非编辑模式下将选中的收藏地址返回给浏览页面。
                    it.setResult(Activity.RESULT_OK, Intent().putExtra("url", data.url))
                    it.finish()
                }
            }
        }
    }

    private val hostActivity: CollectHistoryActivity?
        get() = activity as CollectHistoryActivity?

}
