/*
 * Shows browsing history in a list with an empty-state placeholder, using the
 * CollectHistoryViewModel scoped to its host activity. initData relies on initViewModel having
 * already assigned that shared instance. It then attaches the adapter, loads the history and
 * starts observing. Clicking an entry does one of two things. In edit mode it records the
 * selection. Otherwise it returns the entry's url to the caller as the activity result and closes
 * the activity.
 */
package com.fennodor.tanmi.view.page.collect

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.mvvm.BaseVMFragment

class HistoryFragment : BaseVMFragment<CollectHistoryViewModel>(), View.OnClickListener {
    /**
     * The views are looked up lazily on first use, so they must not be touched before the layout
     * exists.
     */
    private val editSearch: EditText by lazy { findViewById(R.id.edit_search) }
    private val emptyView: ConstraintLayout by lazy { findViewById(R.id.layout_empty) }
    private val emptyImage: ImageView by lazy { findViewById(R.id.iv_empty) }
    private val emptyValue: TextView by lazy { findViewById(R.id.tv_empty) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) }

    private val adapter: HistoryAdapter by lazy { HistoryAdapter() }
    override fun setLayoutResourceID(): Int {
        // Reuses the favourites layout; only the search hint set in initData marks it as history.
        return R.layout.fragment_favorites
    }

    override fun initData() {
        super.initData()
        editSearch.hint = getString(R.string.search_history)
        recyclerView.adapter = adapter
        viewModel.loadHistories()

        initObservers()
    }

    override fun initView() {
    }

    private fun getCollectHistoryActivity(): CollectHistoryActivity? {
        return activity as CollectHistoryActivity?
    }

    private fun initObservers() {
        // The fragment is the lifecycle owner, so updates stop while it is not active.
        viewModel.historyLiveData.observe(this) { historyList ->
            if (historyList.isEmpty()) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }
            // Empty lists are passed on as well, so rows left from earlier data are cleared.
            adapter.setItems(historyList)
        }

        adapter.setOnItemClickListener {
            // The adapter has already toggled the flag; this only copies it into the view model's
            // matching entry.
            if (it.editor) {
                viewModel.updateHistorySelection(it)
                return@setOnItemClickListener
            }
            activity?.let { activity ->
                activity.setResult(Activity.RESULT_OK, Intent().apply {
                    // The caller reads the chosen address under the "url" key.
                    putExtra("url", it.url)
                })
                activity.finish()
            }
        }
    }

    override fun initViewModel() {
        // Scoping to the activity means every fragment using the same activity gets one shared
        // instance; if there is no activity, nothing is assigned.
        getCollectHistoryActivity()?.let {
            viewModel = ViewModelProvider(it)[CollectHistoryViewModel::class.java]
        }
    }

    override fun onClick(view: View?) {
    }
}
