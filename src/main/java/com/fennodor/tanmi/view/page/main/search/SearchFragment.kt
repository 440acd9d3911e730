/*
 * The search page shown inside MainFragment. It wires up the back, search, engine-picker and
 * clear-history controls, lists saved history and hot words, and passes the query text to
 * mainFragment.searchMessage. Tapping a history or hot item fills the input box and performs a
 * click on the search button, so every search goes through the same onClick branch. The view model
 * is taken from the host activity, so hotWords comes from the activity-scoped MainViewModel. The
 * engine icon is read from Settings.searchEngine at setup and again whenever the engine dialog
 * calls back.
 */
package com.fennodor.tanmi.view.page.main.search

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.base.mvvm.BaseVMFragment
import com.fennodor.tanmi.database.Settings
import com.fennodor.tanmi.model.entity.local.GlobalData
import com.fennodor.tanmi.view.page.main.MainActivity
import com.fennodor.tanmi.view.page.main.MainFragment
import com.fennodor.tanmi.view.page.main.MainViewModel
import com.od.log.AppLogger

class SearchFragment(
    private val mainFragment: MainFragment
) : BaseVMFragment<MainViewModel>(), View.OnClickListener {


    private val parentGroup: ConstraintLayout by lazy {
        findViewById(R.id.groupSearch)
    }
    /**
     * Each view is looked up on first access and then cached by lazy.
     */
    private val btnBack: ImageView by lazy {
        findViewById(R.id.btn_back)
    }
    private val inputSearch: EditText by lazy {
        findViewById(R.id.input_search)
    }
    private val btnSearchEngine: ImageView by lazy {
        findViewById(R.id.btn_search_engine)
    }
    private val btnSearch: TextView by lazy {
        findViewById(R.id.btn_search)
    }

    //  搜索历史控件
    private val searchHistoryGroup: LinearLayout by lazy {
        findViewById(R.id.groupSearchHistory)
    }
    private val labelSearchHistory: TextView by lazy {
        findViewById(R.id.labelSearchHistory)
    }
    private val btnClearHistory: ImageView by lazy {
        findViewById(R.id.btn_clear_search_history)
    }
    private val historyRecyclerView: RecyclerView by lazy {
        findViewById(R.id.recyclerViewSearchHistory)
    }

    //  热搜控件
    private val labelHotSearch: TextView by lazy {
        findViewById(R.id.labelHotSearch)
    }
    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.recyclerViewSearch)
    }

    private val hotAdapter: SearchHotAdapter by lazy {
        SearchHotAdapter()
    }
    private val historyAdapter: SearchHistoryAdapter by lazy {
        SearchHistoryAdapter()
    }

    /**
     * `as MainActivity?` yields null only when there is no activity; a host of any other type
     * makes the cast throw.
     */
    private val mainActivity: MainActivity?
        get() {
            return activity as MainActivity?
        }

    override fun setLayoutResourceID(): Int {
        return R.layout.page_search
    }

    /**
     * Scoping to MainActivity shares one MainViewModel, and with it hotWords, between the activity
     * and this fragment. Without an activity it falls back to super.initViewModel().
     */
    override fun initViewModel() {
        mainActivity?.let {
            viewModel = ViewModelProvider(it).get(MainViewModel::class.java)
        } ?: let {
            super.initViewModel()
        }
    }

    override fun initView() {
        btnBack.setOnClickListener(this)
        btnSearch.setOnClickListener(this)
        btnSearchEngine.setOnClickListener(this)
        btnClearHistory.setOnClickListener(this)
        // Registered with this fragment as lifecycle owner, so it intercepts back presses only
        // while the fragment is started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AppLogger.log("onBackPressedCallback")
                mainFragment.removeSearchFragment()
            }

        })
        // Shows the stored engine before the user ever opens the picker.
        updateEngineIcon()
    }

    override fun initData() {
        super.initData()
        historyRecyclerView.adapter = historyAdapter
        // A null history hides the whole section, and no click listener is attached to the history
        // adapter. A non-null empty list still shows the section.
        if (GlobalData.searchHistory == null) {
            searchHistoryGroup.visibility = View.GONE
        } else {
            historyAdapter.setItems(GlobalData.searchHistory!!)
            // Reuses the search button's click path, so a picked entry is searched exactly like
            // typed text.
            historyAdapter.onItemClickListener = {
                inputSearch.setText(it)
                btnSearch.performClick()
            }
        }

        recyclerView.adapter = hotAdapter
        // Observed with the fragment as owner, so each new hot-word list replaces the adapter
        // contents while the fragment is active.
        viewModel.hotWords.observe(this) {
            hotAdapter.setItems(it!!)
        }
        hotAdapter.onItemClickListener = {
            inputSearch.setText(it)
            btnSearch.performClick()
        }

        AppLogger.log("initDullScreen: init SearchFragment")
        TMApplication.instance.initDullScreen(mainActivity!!)

    }


    /**
     * Dispatches on the clicked view's id. The search branch sends the input text as it stands.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                mainFragment.removeSearchFragment()
            }
            R.id.btn_search -> {
                mainFragment.searchMessage(inputSearch.text.toString())
            }
            R.id.btn_search_engine -> {
                showSearchEngineDialog()
            }
            R.id.btn_clear_search_history -> {
                // Only hides the section; the adapter's rows are left as they were.
                GlobalData.clearSearchHistory()
                searchHistoryGroup.visibility = View.GONE
            }
        }
    }

    /**
     * The callback re-reads the setting into the icon whenever the dialog invokes it.
     */
    private fun showSearchEngineDialog() {
        val dialog = SearchEnginDialog()
        dialog.showNow(requireActivity().supportFragmentManager, "search_engine_dialog")
        dialog.setCallback {
            updateEngineIcon()
        }
    }

    /**
     * Settings.searchEngine holds a SearchEngine ordinal, so reordering the enum changes which
     * icon a saved value maps to. A value matching no entry leaves the current icon in place.
     */
    private fun updateEngineIcon() {
        val index = Settings.searchEngine
        when (index) {
            SearchEngine.BAIDU.ordinal -> {
                btnSearchEngine.setImageResource(R.drawable.search_baidu)
            }
            SearchEngine.S360.ordinal -> {
                btnSearchEngine.setImageResource(R.drawable.search_360)
            }
            SearchEngine.WUZHUI.ordinal -> {
                btnSearchEngine.setImageResource(R.drawable.search_wu)
            }
            SearchEngine.BING.ordinal -> {
                btnSearchEngine.setImageResource(R.drawable.search_bing)
            }
            SearchEngine.KUAKE.ordinal -> {
                btnSearchEngine.setImageResource(R.drawable.search_quark)
            }
            SearchEngine.GOOGLE.ordinal -> {
                btnSearchEngine.setImageResource(R.drawable.search_g)
            }
        }
    }


}
