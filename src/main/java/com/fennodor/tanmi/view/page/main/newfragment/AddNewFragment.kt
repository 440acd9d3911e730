/*
 * A fragment that lists the open pages of either the normal or the private set, shown as a
 * two-column grid or as a single list. The user can switch the style or the mode, pick a page,
 * close one, ask for a new page or go back. initView routes every button to onClick. initData
 * syncs the mode buttons, installs the layout chosen by Settings.fragmentStyle, fills the list and
 * registers a back handler that asks mainFragment to remove this fragment. Both adapters are
 * always fed the current set, so a style switch only changes which one the RecyclerView shows.
 */
package com.fennodor.tanmi.view.page.main.newfragment

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.base.mvvm.BaseVMFragment
import com.fennodor.tanmi.database.Settings
import com.fennodor.tanmi.view.page.main.MainActivity
import com.fennodor.tanmi.view.page.main.MainFragment
import com.fennodor.tanmi.view.page.main.MainViewModel
import com.od.log.AppLogger

class AddNewFragment(val mainFragment: MainFragment) : BaseVMFragment<MainViewModel>(),
    View.OnClickListener {

    /**
     * Each view is looked up once, on first access, and the lazy delegate caches it afterwards.
     */
    val mParentGroup by lazy { findViewById<ConstraintLayout>(R.id.parentGroup) }
    val mGroupTop by lazy { findViewById<ConstraintLayout>(R.id.groupTop) }
    val mBtnNormal by lazy { findViewById<TextView>(R.id.btnNormal) }
    val mBtnPrivate by lazy { findViewById<TextView>(R.id.btnPrivate) }
    val mBtnSwitchStyle by lazy { findViewById<TextView>(R.id.btnSwitchStyle) }

    val mViewPager by lazy { findViewById<ViewPager2>(R.id.viewPager) }
    val mRecycleView by lazy { findViewById<RecyclerView>(R.id.recycleView) }

    val mGroupBottom by lazy { findViewById<LinearLayout>(R.id.groupBottom) }
    val mBtnCloseAll by lazy { findViewById<TextView>(R.id.btnCloseAll) }
    val mBtnAddNew by lazy { findViewById<TextView>(R.id.btnAddNew) }
    val mBtnBack by lazy { findViewById<TextView>(R.id.btnBack) }

    /**
     * Null while the fragment is not attached; a host that is not a MainActivity makes the cast
     * throw.
     */
    private val mainActivity: MainActivity?
        get() = activity as MainActivity?

    val mLinearAdapter by lazy { FragmentLinearAdapter() }
    val mGlidAdapter by lazy { FragmentGlidAdapter() }
    /**
     * Built for the two-column grid; the offset is the dimen_20x dimension in pixels, truncated to
     * an Int.
     */
    val itemDecoration by lazy { CustomItemDecoration(2, resources.getDimension(R.dimen.dimen_20x).toInt()) }

    class CustomItemDecoration(private val spanCount: Int, private val offset: Int) :
        RecyclerView.ItemDecoration() {
        /**
         * With spanCount 2, positions 0, 2 and 4 get a left inset of +offset and positions 1, 3
         * and 5 get -offset, while top, right and bottom stay 0.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The first column shifts right by the offset, the other one shifts left by it
            outRect.set(if (parent.getChildAdapterPosition(view) % spanCount == 0) offset else offset * -1, 0, 0, 0)
        }
    }

    override fun setLayoutResourceID(): Int {
        return R.layout.fragment_pager
    }

    /**
     * The mode state is set first, then the layout manager and adapter are installed, and then the
     * list is reloaded. All three steps read viewModel, so it must already be set.
     */
    override fun initData() {
        refreshBrowsingMode()
        switchFragmentStyle()
        refreshList()
        AppLogger.log("initDullScreen init AddNewFragment")
        // Throws if the fragment is not attached to an activity at this point.
        TMApplication.instance.initDullScreen(mainActivity!!)
        //返回键栈退出
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // Registered with this fragment as lifecycle owner, so it only takes back presses
                // while the fragment is started and is dropped when the fragment is destroyed.
                override fun handleOnBackPressed() {
                    AppLogger.log("onBackPressedCallback")
                    mainFragment.removeAddNewFragment()
                }
            })
    }

    override fun initView() {
        mBtnAddNew.setOnClickListener(this)
        mBtnBack.setOnClickListener(this)
        mBtnSwitchStyle.setOnClickListener(this)
        mBtnNormal.setOnClickListener(this)
        mBtnPrivate.setOnClickListener(this)
    }

    /**
     * Scoping to the activity gives this fragment the same MainViewModel instance as MainActivity.
     * The base implementation is used only when no MainActivity is attached.
     */
    override fun initViewModel() {
        val activity = mainActivity
        if (activity != null) {
            viewModel = ViewModelProvider(activity).get(MainViewModel::class.java)
            return
        }
        super.initViewModel()
    }

    /**
     * Only the set matching Settings.isPrivateBrowsing reaches the adapters. A set whose LiveData
     * value is still null is skipped. After loading, the view scrolls back to the first item.
     */
    fun refreshList() {
        viewModel.normalPages.value?.let {
            if (Settings.isPrivateBrowsing) return@let
            mLinearAdapter.updateItems(it)
            mGlidAdapter.updateItems(it)
            mRecycleView.scrollToPosition(0)
        }
        viewModel.privatePages.value?.let {
            if (!Settings.isPrivateBrowsing) return
            mLinearAdapter.updateItems(it)
            mGlidAdapter.updateItems(it)
            mRecycleView.scrollToPosition(0)
        }
    }

    /**
     * A null view gives a null id, which matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAddNew -> {
                mainFragment.closeAddNewAndRefresh()
            }

            R.id.btnBack -> {
                mainFragment.removeAddNewFragment()
            }

            R.id.btnSwitchStyle -> {
                // Toggles between 0 (grid) and 1 (list); any other stored value becomes 1 on the
                // next tap.
                Settings.fragmentStyle = if (Settings.fragmentStyle == 0) 1 else 0;
                switchFragmentStyle()
            }

            R.id.btnNormal -> {
                // Tapping the mode that is already active changes nothing.
                if (!Settings.isPrivateBrowsing) return
                Settings.isPrivateBrowsing = false
                refreshBrowsingMode()
            }

            R.id.btnPrivate -> {
                if (Settings.isPrivateBrowsing) return
                Settings.isPrivateBrowsing = true
                refreshBrowsingMode()
            }
        }
    }

    /**
     * Updates the adapter data but not the layout. When the current pages are null, both adapters
     * are emptied.
     */
    fun refreshBrowsingMode() {
        mBtnNormal.isSelected = !Settings.isPrivateBrowsing
        mBtnPrivate.isSelected = Settings.isPrivateBrowsing
        mLinearAdapter.updateItems(viewModel.getCurrentPages().value ?: ArrayList())
        mGlidAdapter.updateItems(viewModel.getCurrentPages().value ?: ArrayList())
    }

    /**
     * Style 0 installs the grid and any other value installs the list. The callbacks are
     * reinstalled on every switch. The !! reads require both page lists to be loaded before this
     * runs.
     */
    fun switchFragmentStyle() {
        if (Settings.fragmentStyle == 0) {
            val manager = GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false)
            manager.reverseLayout = true
            mRecycleView.layoutManager = manager
            mRecycleView.addItemDecoration(itemDecoration)
            mRecycleView.adapter = mGlidAdapter
            mGlidAdapter.updateItems(if (Settings.isPrivateBrowsing) viewModel.privatePages.value!! else viewModel.normalPages.value!!)
            mGlidAdapter.setItemClickCallback { position, data ->
                mainFragment.selectPage(position)
            }
            // The adapter has already dropped the row locally; this removes the page from
            // whichever set is active.
            mGlidAdapter.setDeleteCallback {
                if (Settings.isPrivateBrowsing) {
                    viewModel.deletePrivateFragment(it)
                } else {
                    viewModel.deleteNormalFragment(it)
                }
            }
        } else {
            // Combined with reverseLayout, this keeps the list anchored at the end.
            val manager = LinearLayoutManager(getActivity())
            manager.reverseLayout = true
            manager.stackFromEnd = true
            mRecycleView.layoutManager = manager
            mRecycleView.removeItemDecoration(itemDecoration)
            mRecycleView.adapter = mLinearAdapter
            mLinearAdapter.updateItems(if (Settings.isPrivateBrowsing) viewModel.privatePages.value!! else viewModel.normalPages.value!!)
            mLinearAdapter.setItemClickCallback { position, data ->
                mainFragment.selectPage(position)
            }
            mLinearAdapter.setDeleteCallback {
                if (Settings.isPrivateBrowsing) {
                    viewModel.deletePrivateFragment(it)
                } else {
                    viewModel.deleteNormalFragment(it)
                }
            }
        }
    }
}
