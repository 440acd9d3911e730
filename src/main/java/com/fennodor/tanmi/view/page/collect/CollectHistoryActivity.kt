/*
 * Hosts the two-page collect/history screen: a ViewPager2 with the collect page at index 0 and the
 * history page at index 1, a pair of header tabs, and a bottom bar for editing. initData attaches
 * the pager, keeps the tab highlight in step with the selected page, and opens the page named by
 * the launch intent. initView routes every button to onClick, which switches pages, toggles edit
 * mode, and sends select-all or delete to the view model for the page that is showing.
 */
package com.fennodor.tanmi.view.page.collect

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.fennodor.tanmi.R
import com.fennodor.tanmi.TMApplication
import com.fennodor.tanmi.base.mvvm.BaseVMActivity
import com.fennodor.tanmi.model.entity.local.Extra

class CollectHistoryActivity : BaseVMActivity<CollectHistoryViewModel>(), View.OnClickListener {

    private val parentGroup: ConstraintLayout by lazy { findViewById(R.id.cl_parent) }
    private val btnBack: ImageView by lazy { findViewById(R.id.btn_back) }
    private val btnCollect: TextView by lazy { findViewById(R.id.btn_collect) }
    private val btnHistory: TextView by lazy { findViewById(R.id.btn_history) }
    private val btnSetting: ImageView by lazy { findViewById(R.id.btn_setting) }
    private val viewPager: ViewPager2 by lazy { findViewById(R.id.viewpager) }
    private val bottomGroup: LinearLayout by lazy { findViewById(R.id.bottom_group) }
    private val btnAllPick: TextView by lazy { findViewById(R.id.btn_pickAll) }
    private val btnDelete: TextView by lazy { findViewById(R.id.btn_delete) }
    private val btnFinish: TextView by lazy { findViewById(R.id.btn_finish) }
    private val pagerAdapter: CollectHistoryPagerAdapter by lazy { CollectHistoryPagerAdapter(this) }

    override fun setLayoutResourceID(): Int = R.layout.activity_collect_history
    override fun initData() {
        super.initData()
        viewPager.adapter = pagerAdapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Only positions 0 and 1 change the tabs, and each branch selects one tab and clears
            // the other so that exactly one stays highlighted.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        btnCollect.isSelected = true
                        btnHistory.isSelected = false
                    }
                    1 -> {
                        btnCollect.isSelected = false
                        btnHistory.isSelected = true
                    }
                }
            }
        })
        // A missing extra opens the collect page at index 0.
        val initialPage = intent.getIntExtra(Extra.pagerPosition, 0)
        // The adapter is set first so the requested page is clamped to 0..1. The page opens
        // without animation, after the callback so its tab is marked.
        viewPager.setCurrentItem(initialPage, false)
        TMApplication.instance.bindActivity(this)
    }

    override fun initView() {
        btnBack.setOnClickListener(this)
        btnCollect.setOnClickListener(this)
        btnHistory.setOnClickListener(this)
        btnSetting.setOnClickListener(this)
        btnAllPick.setOnClickListener(this)
        btnDelete.setOnClickListener(this)
        btnFinish.setOnClickListener(this)
    }

    override fun initObserver() {
        super.initObserver()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                finish()
            }

            R.id.btn_collect -> {
                // Tab taps scroll with animation, and onPageSelected then moves the tab highlight,
                // so the highlight is never set here directly.
                viewPager.setCurrentItem(0,true)
            }

            R.id.btn_history -> {
                viewPager.setCurrentItem(1,true)
            }

            R.id.btn_setting ->{
                // The settings button's own selected state serves as the edit-mode flag. Each tap
                // flips it, shows or hides the bottom bar to match, and passes the new value to
                // the view model.
                btnSetting.isSelected = !btnSetting.isSelected
                if (btnSetting.isSelected){
                    bottomGroup.visibility = View.VISIBLE
                } else{
                    bottomGroup.visibility = View.GONE
                }
                viewModel.setEditMode(btnSetting.isSelected)
            }

            R.id.btn_pickAll -> {
                // Any page other than 0 is treated as history, so select-all and delete apply to
                // the page being shown.
                if (viewPager.currentItem == 0) {
                    viewModel.setAllCollectSelected(true)
                } else {
                    viewModel.setAllHistorySelected(true)
                }
            }

            R.id.btn_delete -> {
                if (viewPager.currentItem == 0) {
                    viewModel.deleteSelectedCollects()
                } else {
                    viewModel.deleteSelectedHistories()
                }
            }

            R.id.btn_finish -> {
                // Finish clears the settings highlight and hides the bottom bar. It then drops the
                // selection on both pages, not only on the current one.
                btnSetting.isSelected = false
                bottomGroup.visibility = View.GONE
                // 取消两个子页面的全选状态。
                viewModel.setAllCollectSelected(false)
                viewModel.setAllHistorySelected(false)
            }
        }
    }

}
